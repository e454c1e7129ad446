/*
 * Tests WelcomeActivity. Its disclaimer carries tappable terms and privacy links. The add-widget
 * button opens the onboarding instructions when pinning is unsupported; otherwise it waits until a
 * SearchWidget is placed and then moves to search. The underlined title also opens search. setUp
 * builds the shared controller fresh for each test, and started() idles the main looper and reads
 * the next launched screen, returning null when nothing started. The last test drives the pin
 * strategies directly to show that the fallback runs only when pinning is unsupported or refused.
 */
package com.norbedor.onboarding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norbedor.HostSupport;
import com.norbedor.R;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.search.SearchActivity;
import com.norbedor.utility.AppInstance;
import com.norbedor.widgets.SearchWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Robolectric's widget manager shadow, used to toggle pin support and to place widgets the
     * activity listens for.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private ActivityController<WelcomeActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(WelcomeActivity.class, new Intent(context, WelcomeActivity.class)).setup();
    }

    /**
     * Idles first so that launches posted from callbacks, such as a widget being placed, have run;
     * null means nothing was started.
     */
    private String started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void welcomeOffersWidgetAndMovesOnOncePlaced() {
        WelcomeActivity activity = controller.get();
        TextView disclaimer = activity.findViewById(R.id.welcome__disclaimer);
        // The first link span must be the terms of use and the second the privacy policy;
        // LinkMovementMethod makes them respond to taps.
        URLSpan[] links = ((Spanned) disclaimer.getText()).getSpans(0, disclaimer.length(), URLSpan.class);
        assertEquals(context.getString(R.string.legal__terms_of_use_url), links[0].getURL());
        assertEquals(context.getString(R.string.legal__privacy_policy_url), links[1].getURL());
        assertTrue(disclaimer.getMovementMethod() instanceof LinkMovementMethod);

        // Pinning unsupported: the instructions open.
        activity.findViewById(R.id.welcome__btn_add_widget).performClick();
        assertEquals(OnboardingActivity.class.getName(), started());

        // Pinning supported: the screen waits until the widget is placed.
        widgets.setRequestPinAppWidgetSupported(true);
        activity.findViewById(R.id.welcome__btn_add_widget).performClick();
        // With pinning supported the click starts no screen; the move to search happens only once
        // the widget is created.
        assertNull(started());
        widgets.createWidget(SearchWidget.class, R.layout.widget_search);
        assertEquals(SearchActivity.class.getName(), started());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void titleOpensSearchAndDestroyedScreenUnsubscribes() {
        TextView title = controller.get().findViewById(R.id.welcome__btn_close);
        // The close title is drawn underlined so it reads as a link.
        assertTrue((title.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        title.performClick();
        assertEquals(SearchActivity.class.getName(), started());
        assertTrue(controller.get().isFinishing());

        // After destroy, placing a widget must start nothing, which shows the activity no longer
        // listens for widgets.
        controller.pause().stop().destroy();
        widgets.createWidget(SearchWidget.class, R.layout.widget_search);
        assertNull(started());
    }

    @Test
    public void pinFallbackRunsWhenPinningIsUnsupportedOrRefusedOnly() {
        // The strategy the app's ServiceModule creates. With the shadow's default of no pin
        // support, the first request runs the fallback.
        PinStrategy strategy = AppInstance.requireInstance().requireModule(ServiceModule.class).createWidgetManager(context);
        AtomicInteger fallbacks = new AtomicInteger();
        strategy.requestPinThen(fallbacks::incrementAndGet, null);
        assertEquals("unsupported", 1, fallbacks.get());

        widgets.setRequestPinAppWidgetSupported(true);
        // A FullPinStrategy whose requestPin returns false stands for a refused request; it must
        // also run the fallback, raising the count to 2.
        new FullPinStrategy(context, AppWidgetManager.getInstance(context)) {
            @Override
            public boolean requestPin(PendingIntent onSuccess) {
                return false;
            }
        }.requestPinThen(fallbacks::incrementAndGet, null);
        assertEquals("refused", 2, fallbacks.get());

        // With pinning now supported, the app's strategy pins without falling back, and hasWidgets
        // reports the widget it placed.
        strategy.requestPinThen(fallbacks::incrementAndGet, null);
        assertEquals("accepted", 2, fallbacks.get());
        assertTrue(strategy.hasWidgets());
        controller.pause().stop().destroy();
    }
}
