package com.dorratia.data.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.helper.AppWidgetUpdater;
import app.prefs.AppDataStore;

import com.dorratia.data.R;
import com.dorratia.data.activities.MainActivity;

/**
 * A widget with a stored package shows that app. One without opens the app to pick one; the
 * widget id is the request code, so each widget keeps its own extra.
 */
public class AppWidgetReceiver extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            String packageName = AppDataStore.getWidgetPackage(context, appWidgetId);
            if (packageName != null) {
                AppWidgetUpdater.updateWidget(context, appWidgetManager, views, packageName, appWidgetId);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("PICK_APP_FOR_WIDGET_EXTRA", appWidgetId);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }
}
