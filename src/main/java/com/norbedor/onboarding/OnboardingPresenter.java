/*
 * Marker type for presenters that OnboardingFactory returns.
 */
package com.norbedor.onboarding;

public interface OnboardingPresenter {
}
