/*
 * Finds the home-screen instances of a widget provider class and asks either one instance or all
 * of them to refresh, by notifying collection data and sending the provider an update broadcast.
 */
package com.evterel.lib.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class AppWidget {

    private AppWidget() { /* static-only */ }

    /**
     * Any failure from the manager yields an empty array, so callers see no widgets rather than an
     * exception.
     */
    private static int[] getAllWidgetIds(AppWidgetManager appWidgetManager, Context context, Class<?> appWidget) {

        try {
            return appWidgetManager.getAppWidgetIds(new ComponentName(context, appWidget));
        }
        catch (Exception ignore) {}

        return new int[0];
    }

    public static void updateWidgets(Context context, Class<?> appWidget, Integer widgetId) {
        // The intent names the provider class, so only that provider receives the update
        // broadcast.
        Intent updateIntent = new Intent(context.getApplicationContext(), appWidget);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = (widgetId == null) ? getAllWidgetIds(appWidgetManager, context, appWidget) : new int[] { widgetId };

        // Collection data is refreshed only in a widget view whose id is android.R.id.list; a
        // collection view with any other id is not reached by this call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            appWidgetManager.notifyAppWidgetViewDataChanged(widgetIds, android.R.id.list);

        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(updateIntent);
    }

    public static void updateWidgets(Context context, Class<?> appWidget) {
        updateWidgets(context, appWidget, null);
    }

    public static boolean hasWidget(Context context, Class<?> appWidget) {
        return getAllWidgetIds(AppWidgetManager.getInstance(context), context, appWidget).length > 0;
    }

}
