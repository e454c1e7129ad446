/*
 * Adds real widget pinning on top of BasicPinStrategy by calling the platform pin request.
 */
package com.norbedor.onboarding;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;

public class FullPinStrategy extends BasicPinStrategy {

    public FullPinStrategy(Context context, AppWidgetManager appWidgetManager) {
        super(context, appWidgetManager);
    }


    @Override
    public boolean requestPin(PendingIntent onSuccess) {
        // Passes no extras and the caller's onSuccess, which WelcomePresenter sends as null. A
        // false result makes PinHelper run the failure callback.
        boolean pinned = appWidgetManager.requestPinAppWidget(widgetComponent, null, onSuccess);
        if (!pinned) {
            new AssertionError("requestPinAppWidget failed while request pin app widget is supported");
        }
        return pinned;
    }

    @Override
    public boolean isPinSupported() {
        // Returns the platform's answer on whether the launcher accepts pin requests. When it is
        // false, PinHelper skips requestPin entirely.
        boolean supported = appWidgetManager.isRequestPinAppWidgetSupported();
        if (!supported) {
            new AssertionError("request pin app widget is unsupported");
        }
        return supported;
    }

    @Override
    public String getName() {
        return "full";
    }
}
