/*
 * Checks how the router chooses its first screen. The stored welcome flag, the install age taken
 * from the package's first install time, a show_welcome extra and a placed search widget each
 * decide whether the video or the search activity opens.
 */
package com.norbedor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.norbedor.onboarding.VideoActivity;
import com.norbedor.search.SearchActivity;
import com.norbedor.widgets.SearchWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingNavigatorTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences("com.norbedor", 0);
    private final String video = VideoActivity.class.getName(), search = SearchActivity.class.getName();

    /** Robolectric's firstInstallTime is 0 (unset to the app): set it, and drop the recorded date. */
    private void installedDaysAgo(int days) {
        // Writing firstInstallTime on the mutable package info changes what the app reads as its
        // install time; 86,400,000 ms is one day.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - days * 86_400_000L;
        // Without the stored date, the app reads the package install time again instead of a
        // cached value.
        prefs.edit().remove("instance_info__install_date").commit();
    }

    private String launch(boolean shown, Intent intent) {
        // commit, not apply, so the flag is written before the router reads it.
        prefs.edit().putBoolean("onboarding__welcome_screen_shown2", shown).commit();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
        // Only the class name of the started activity is compared, not its extras.
        return shadowOf(router).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void installAgeWidgetAndShowWelcomeChooseVideoOrSearch() {
        RouterActivityTest.registerRouterModules();
        Intent launcher = new Intent(context, RouterActivity.class);
        installedDaysAgo(31); // over 30 days the flag is cleared
        // At 31 days the shown flag no longer keeps the video away.
        assertEquals(video, launch(true, launcher));
        installedDaysAgo(30);
        // At exactly 30 days the flag still holds, so search opens.
        assertEquals(search, launch(true, launcher));
        // The show_welcome extra forces the video even when the flag is set and the install is
        // recent.
        assertEquals(video, launch(true, new Intent(launcher).putExtra("show_welcome", true)));

        // Places a widget for the app's own provider, so the router finds one when it checks.
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(SearchWidget.class, R.layout.widget_search);
        assertEquals(search, launch(false, launcher)); // a placed widget sets the flag
        // The router wrote the flag itself, since launch had set it to false just before.
        assertTrue(prefs.getBoolean("onboarding__welcome_screen_shown2", false));
    }
}
