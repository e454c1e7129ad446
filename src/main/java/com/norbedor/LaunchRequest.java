/*
 * Bundles the launching intent, its context and the holder of ServiceModule, plus a PinStrategy
 * created once in the constructor from that module. It answers whether this launch came from the
 * widget and whether widgets are present.
 */
package com.norbedor;

import android.content.Context;
import android.content.Intent;

import com.norbedor.onboarding.PinStrategy;

class LaunchRequest implements AppSearchMarker {
    final ServiceHolder component;
    final Intent intent;
    final Context context;
    private PinStrategy widgetManager;

    LaunchRequest(ServiceHolder component, Intent intent, Context context) {
        this.component = component;
        this.intent = intent;
        this.context = context;
        // Built once per request from the context given here, so both queries below reuse the same
        // instance.
        this.widgetManager = component.service.createWidgetManager(context);
    }

    public boolean isLaunchedFromWidget() {
        // Reads the extra that RouterActivity.createLaunchIntent sets to true; any other intent,
        // or one without it, counts as not from the widget.
        return this.intent.getBooleanExtra("IS_LAUNCH_FROM_WIDGET", false);
    }

    public boolean isWidgetAdded() {
        return this.widgetManager.hasWidgets();
    }
}
