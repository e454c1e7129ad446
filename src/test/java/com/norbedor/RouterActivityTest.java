/*
 * Builds the router with two kinds of intent and checks where it sends the user. A plain intent
 * opens the video screen and stores the welcome flag. The widget's launch intent opens search with
 * the from-widget extra set. Every launch first registers ServiceHolder again.
 */
package com.norbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.norbedor.defaults.ServiceModule;
import com.norbedor.onboarding.VideoActivity;
import com.norbedor.search.SearchActivity;
import com.norbedor.utility.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {

    /**
     * RouterActivity registers ServiceHolder when its class loads, once a process on a device.
     * Robolectric keeps the loaded class across tests but builds a new application for each, so
     * the registration is repeated here.
     */
    public static void registerRouterModules() {
        AppInstance app = AppInstance.requireInstance();
        // The factory reads ServiceModule from the same app when it runs, so ServiceModule must be
        // registered by then.
        app.registerModule(ServiceHolder.class, () -> new ServiceHolder(app.requireModule(ServiceModule.class)));
    }

    private Intent launch(Intent intent) {
        registerRouterModules();
        // setup() takes the router through create, start and resume, which is where it routes and
        // finishes.
        RouterActivity activity = Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
        // The router must finish itself rather than stay on the back stack.
        assertTrue(activity.isFinishing());
        // Returns null when nothing was started, and the caller's class-name check then fails.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensVideoAndSetsFlag() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent next = launch(new Intent(context, RouterActivity.class));
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // Reads the same file and key the router writes.
        assertTrue(context.getSharedPreferences("com.norbedor", Context.MODE_PRIVATE)
                .getBoolean("onboarding__welcome_screen_shown2", false));
    }

    @Test
    public void launchFromWidgetOpensSearch() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent next = launch(RouterActivity.createLaunchIntent(context));
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so the check fails if the extra is missing.
        assertTrue(next.getBooleanExtra("EXTRA_IS_FROM_WIDGET", false));
    }
}
