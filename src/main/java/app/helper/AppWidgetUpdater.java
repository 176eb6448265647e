/*
 * Fills one home-screen widget's RemoteViews with a package's icon, label and broom badge, then
 * pushes them to AppWidgetManager under the given widget id. Each setter only records an action;
 * nothing reaches the widget until updateAppWidget runs.
 */
package app.helper;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import app.helper.notification.NotificationHelper;

import com.dorratia.data.R;

public class AppWidgetUpdater {
	public static void updateWidget(Context context,
                                   AppWidgetManager appWidgetManager,
                                   RemoteViews remoteViews,
                                   String packageName,
                                   int appWidgetID) {

		// The bitmap is null when loadAppIcon cannot find the package.
		remoteViews.setImageViewBitmap(R.id.imageViewWidgetAppIcon,
								AppInfoLoader.loadAppIcon(context, packageName));

		remoteViews.setImageViewResource(R.id.imageViewWidgetBroom, R.drawable.broom_white);
		remoteViews.setInt(R.id.imageViewWidgetBroom, "setBackgroundResource", R.drawable.purple_circle);
		remoteViews.setTextViewText(R.id.textViewWidgetAppName,
								ClearDataHelper.getAppName(context, packageName));
		// A color of zero is fully transparent, so the widget root gets no background.
		remoteViews.setInt(R.id.widget, "setBackgroundColor", 0);
		// A tap opens the app's info screen, as the pinned notification's Info action does.
		remoteViews.setOnClickPendingIntent(R.id.widget,
								NotificationHelper.createAppInfoIntent(context, packageName));

		appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
	}
}
