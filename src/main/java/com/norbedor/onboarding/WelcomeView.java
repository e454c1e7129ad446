/*
 * Marker type for the view that WelcomePresenter drives.
 */
package com.norbedor.onboarding;

public interface WelcomeView {
}
