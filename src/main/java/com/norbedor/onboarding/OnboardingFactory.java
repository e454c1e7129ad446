/*
 * Builds the onboarding screens' collaborators from ServiceModule: the video controller with its
 * event tracker, the welcome presenter, and the pin strategy.
 */
package com.norbedor.onboarding;

import android.content.Context;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.factory.Marker;

class OnboardingFactory implements Marker {
    private final ServiceModule appModule;

    OnboardingFactory(ServiceModule appModule) {
        this.appModule = appModule;
    }

    public VideoContract createVideoController(VideoContract.ActivityHost activityHost, Context context) {
        return new VideoController(activityHost, new VideoEventTracker(appModule.createTracker(context)));
    }

    public OnboardingPresenter createWelcomePresenter(WelcomeView welcomeView, Context context) {
        return new WelcomePresenter(welcomeView, appModule.createWidgetManager(context));
    }

    /**
     * Returns the same kind of object that createWelcomePresenter hands to WelcomePresenter. A new
     * one is created on each call.
     */
    public final PinStrategy createPinStrategy(Context context) {
        return appModule.createWidgetManager(context);
    }
}
