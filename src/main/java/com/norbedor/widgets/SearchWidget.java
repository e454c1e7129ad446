/*
 * Points every placed search bar at one tap intent that opens the router. Both updates and
 * deletions record the widget install state and then notify the screens subscribed through
 * ReportingConfig.
 */
package com.norbedor.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.norbedor.R;
import com.norbedor.RouterActivity;
import com.norbedor.analytics.AppInstallationTracker;
import com.norbedor.defaults.ServiceModule;
import com.norbedor.utility.AppInstance;
import com.norbedor.utility.ReportingConfig;

/**
 * The home-screen search bar. A tap opens the app as launched from the widget.
 */
public class SearchWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // One PendingIntent with request code 0 serves all widgets. FLAG_UPDATE_CURRENT refreshes
        // its extras, and FLAG_IMMUTABLE stops the sender from filling in the intent.
        PendingIntent onTap = PendingIntent.getActivity(context, 0,
                RouterActivity.createLaunchIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (int appWidgetId : appWidgetIds) {
            // A fresh RemoteViews is made for each id, because an update replaces that widget's
            // whole view.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_search);
            views.setOnClickPendingIntent(R.id.widget_search_bar, onTap);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Runs once per update call, not once per widget.
        onWidgetsChanged(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletion changes no views and only triggers the shared refresh.
        onWidgetsChanged(context);
    }

    /**
     * Records the widget install or uninstall, then tells the open screens.
     */
    private void onWidgetsChanged(Context context) {
        ((AppInstallationTracker) AppInstance.requireInstance().requireModule(ServiceModule.class)
                .createInstallationInfoModel(context)).updateWidgetInstall();
        // Subscribers are called only after updateWidgetInstall has returned.
        ReportingConfig.Companion.notifyWidgetChanged(context);
    }
}
