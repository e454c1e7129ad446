/*
 * Launches OnboardingActivity under Robolectric and checks where it sends the user. Without a
 * placed widget it lists the numbered onboarding instructions. Its home button starts the launcher
 * home screen, and its close button finishes it into SearchActivity. With a SearchWidget already
 * placed it goes straight to SearchActivity. start() runs pending main-looper work so that posted
 * steps have happened before the checks.
 */
package com.norbedor.onboarding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norbedor.HostSupport;
import com.norbedor.R;
import com.norbedor.search.SearchActivity;
import com.norbedor.widgets.SearchWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private OnboardingActivity start() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, OnboardingActivity.createIntent(context)).setup().get();
        // Idling the main looper runs work the activity posted during setup, such as the redirect
        // that startedScreen checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String startedScreen(OnboardingActivity activity) {
        // Requires the activity to have finished as well as started the next screen, then returns
        // that screen's class name.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void numberedInstructionsLeadHomeOrToSearch() {
        OnboardingActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.instructions_rv);
        String[] steps = context.getResources().getStringArray(R.array.onboarding__instructions);
        // One row per string in the instructions array; each row's first child holds the 1-based
        // number with a dot, such as 1., and the second holds the step text.
        assertEquals(steps.length, list.getChildCount());
        for (int i = 0; i < steps.length; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals((i + 1) + ".", ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals(steps[i], ((TextView) row.getChildAt(1)).getText().toString());
        }

        // Home is opened with ACTION_MAIN and CATEGORY_HOME rather than a named component, so
        // whichever launcher handles home receives it.
        activity.findViewById(R.id.btn_launch_homescreen).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Reads the next started intent; the home intent was already taken off the queue above.
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(SearchActivity.class.getName(), startedScreen(activity));
    }

    @Test
    public void aPlacedWidgetSkipsTheInstructions() {
        // Placing a widget before start makes the activity skip its list and finish into search.
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(SearchWidget.class, R.layout.widget_search);
        assertEquals(SearchActivity.class.getName(), startedScreen(start()));
    }
}
