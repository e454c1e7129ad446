/*
 * Detects whether any SearchWidget is already placed on the home screen. It inherits the no-op pin
 * behaviour of NoPinStrategy, so it reports widgets but never pins one itself.
 */
package com.norbedor.onboarding;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.norbedor.widgets.SearchWidget;

public class BasicPinStrategy extends NoPinStrategy {
    final AppWidgetManager appWidgetManager;
    final ComponentName widgetComponent;

    public BasicPinStrategy(Context context, AppWidgetManager appWidgetManager) {
        this.appWidgetManager = appWidgetManager;
        widgetComponent = new ComponentName(context, SearchWidget.class);
    }

    @Override
    public boolean hasWidgets() {
        // Asks for the ids of every widget instance of this provider. A length above zero means at
        // least one widget is placed.
        return appWidgetManager.getAppWidgetIds(widgetComponent).length > 0;
    }

    @Override
    public String getName() {
        return "basic";
    }
}
