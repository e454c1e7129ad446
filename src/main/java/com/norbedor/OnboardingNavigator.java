package com.norbedor;

import android.app.Activity;
import android.content.Intent;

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
    private final AppSearchMarker host;

    /**
     * host must be a LaunchRequest; every read below casts to it and would throw
     * ClassCastException otherwise.
     */
    OnboardingNavigator(Preference<Boolean> shownFlag, Activity activity, AppSearchMarker host) {
        this.shownFlag = shownFlag;
        this.activity = activity;
        this.host = host;
    }

    public void navigate() {
        AppSearchMarker host = this.host;
        boolean hasWidget = ((LaunchRequest) host).isWidgetAdded();
        boolean launchedFromWidget = ((LaunchRequest) this.host).isLaunchedFromWidget();

        host = this.host;
        long installAge = ((AppInstallationTracker) ((LaunchRequest) host).component.service.createInstallationInfoModel(((LaunchRequest) host).context)).getInstallAge();
        // An install age above 30, in whatever unit getInstallAge uses, clears the flag. Otherwise
        // an added widget marks onboarding as done.
        if (installAge > 30L) {
            this.shownFlag.set(false);
        } else if (((LaunchRequest) this.host).isWidgetAdded()) {
            this.shownFlag.set(true);
        }

        // The video onboarding is shown when explicitly requested, or when the app was not opened
        // from the widget and the welcome screen has not been shown yet.
        int showVideo = ((LaunchRequest) this.host).intent.hasExtra("show_welcome") || !((LaunchRequest) this.host).isLaunchedFromWidget() && !this.shownFlag.get() ? 1 : 0;
        Intent intent;
        if (showVideo != 0) {
            // Set before starting the video so it is not shown again until the flag is cleared.
            this.shownFlag.set(true);
            Activity videoHost = this.activity;
            intent = VideoActivity.createIntent(videoHost);
            videoHost.startActivity(intent);
            // Zero animations hide the hop through this router activity.
            videoHost.overridePendingTransition(0, 0);
        } else {
            Activity searchHost = this.activity;
            boolean fromWidget = ((LaunchRequest) this.host).isLaunchedFromWidget();
            intent = SearchActivity.createIntent(searchHost, fromWidget);
            searchHost.startActivity(intent);
            searchHost.overridePendingTransition(0, 0);
        }
    }
}
