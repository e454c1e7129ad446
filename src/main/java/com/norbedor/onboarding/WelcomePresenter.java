/*
 * Decides the welcome screen's next step from the pin strategy: open search if a widget exists,
 * otherwise try to pin one or fall back to the manual instructions.
 */
package com.norbedor.onboarding;

import com.norbedor.search.SearchActivity;

public class WelcomePresenter implements OnboardingPresenter {
    private final WelcomeView welcomeView;
    private final PinStrategy pinStrategy;

    public WelcomePresenter(WelcomeView welcomeView, PinStrategy widgetManager) {
        this.welcomeView = welcomeView;
        this.pinStrategy = widgetManager;
    }

    /**
     * Opens search through the view's startIntent and then closes the welcome screen.
     */
    private void launchSearch() {
        ((WelcomeActivity) welcomeView).startIntent(context -> SearchActivity.createIntent(context, false));
        ((WelcomeActivity) welcomeView).finish();
    }

    public void onAddWidgetClicked() {

        // Without a widget, try to pin one and show the instructions if that is not possible
        if (!pinStrategy.hasWidgets()) {
            // Passes no success intent. For example, NoPinStrategy reports pinning as unsupported,
            // so the instructions screen opens right away.
            pinStrategy.requestPinThen(() -> ((WelcomeActivity) welcomeView).startIntent(OnboardingActivity::createIntent), null);
        } else {
            launchSearch();
        }
    }

    public void onSearchClicked() {
        launchSearch();
    }

    public void onPinnedResume() {
        // A pin accepted in the meantime makes hasWidgets true, which moves on to search.
        // Otherwise the screen stays.
        if (pinStrategy.hasWidgets()) {
            launchSearch();
        }
    }
}
