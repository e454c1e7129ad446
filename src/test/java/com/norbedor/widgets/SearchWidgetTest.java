package com.norbedor.widgets;

import static com.norbedor.HostSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norbedor.*;
import com.norbedor.search.SearchActivity;
import com.norbedor.utility.ReportingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetTest {
    @Test
    public void widgetOpensSearchExpandedAndPlacingAndRemovalAreTracked() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        List<String> installs = tracked("widget_install"), uninstalls = tracked("widget_uninstall");
        SharedPreferences prefs = context.getSharedPreferences("com.norbedor", 0);
        AtomicInteger told = new AtomicInteger();
        Activity openScreen = Robolectric.buildActivity(Activity.class).get();
        ReportingConfig.subscribe(openScreen, changed -> told.incrementAndGet());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(SearchWidget.class, R.layout.widget_search);
        TextView bar = widgets.getViewFor(id).findViewById(R.id.widget_search_bar);
        assertEquals(context.getString(R.string.widget__search), bar.getText().toString());
        assertTrue(prefs.getLong("add_widget__install_date", 0) > 0);
        assertEquals(1, awaitTracked("widget_install", installs).size());
        assertEquals(1, told.get());

        // A tap starts the router as launched from the widget, which opens search expanded.
        bar.performClick();
        RouterActivityTest.registerRouterModules();
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, shadowOf(router).getNextStartedActivity()).setup();
        assertEquals(View.GONE, search.get().findViewById(R.id.search__slogan).getVisibility());
        assertTrue(search.get().findViewById(R.id.edt_search).hasFocus());

        // Removed: the id goes (the shadow has no call for it), and the system tells the provider.
        AppWidgetProvider provider = widgets.getAppWidgetProviderFor(id);
        ((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).remove(id);
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(0, prefs.getLong("add_widget__install_date", 0));
        assertEquals(1, awaitTracked("widget_uninstall", uninstalls).size());
        assertEquals(2, told.get());
        ReportingConfig.unsubscribe(openScreen);
        search.pause().stop().destroy();
    }
}
