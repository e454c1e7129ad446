package com.norbedor;

import android.app.Activity;

import com.norbedor.analytics.AppInstallationTracker;
import com.norbedor.onboarding.VideoActivity;
import com.norbedor.search.SearchActivity;
import com.norbedor.utility.prefs.Preference;

/**
 * Updates the welcome-shown flag, then starts either the video onboarding or search.
 */
class OnboardingNavigator {
    private final Preference<Boolean> shownFlag;
    private final Activity activity;
    private final LaunchRequest host;

    /**
     * host must be a LaunchRequest; it is cast here and would throw ClassCastException otherwise.
     */
    OnboardingNavigator(Preference<Boolean> shownFlag, Activity activity, AppSearchMarker host) {
        this.shownFlag = shownFlag;
        this.activity = activity;
        this.host = (LaunchRequest) host;
    }

    public void navigate() {
        long installAge = ((AppInstallationTracker) host.component.service.createInstallationInfoModel(host.context)).getInstallAge();
        // An install age above 30, in whatever unit getInstallAge uses, clears the flag. Otherwise
        // an added widget marks onboarding as done.
        if (installAge > 30L) {
            this.shownFlag.set(false);
        } else if (host.isWidgetAdded()) {
            this.shownFlag.set(true);
        }

        // The video onboarding is shown when explicitly requested, or when the app was not opened
        // from the widget and the welcome screen has not been shown yet.
        boolean showVideo = host.intent.hasExtra("show_welcome") || !host.isLaunchedFromWidget() && !this.shownFlag.get();
        if (showVideo) {
            // Set before starting the video so it is not shown again until the flag is cleared.
            this.shownFlag.set(true);
            activity.startActivity(VideoActivity.createIntent(activity));
            // Zero animations hide the hop through this router activity.
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivity(SearchActivity.createIntent(activity, host.isLaunchedFromWidget()));
            activity.overridePendingTransition(0, 0);
        }
    }
}
