/*
 * Posts, cancels and detects a per-package pinned notification whose Info, Uninstall and Launch
 * actions route through NotificationReceiverActivity. Each package maps to one int derived from a
 * CRC32 of its name. That int is both the notification id and the request code of every
 * PendingIntent for the package, so a package holds a single notification, and its action intents
 * are told apart only by their action strings. showNotification makes sure the channel exists
 * before building, then notifies and logs a pin event. cancelNotification removes the same id.
 */
package app.helper.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import app.helper.AnalyticsLogger;
import app.helper.ClearDataHelper;

import com.dorratia.data.R;
import com.dorratia.data.activities.NotificationReceiverActivity;
import com.dorratia.data.activities.PresenterActivity;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.AppInfo;

import java.util.zip.CRC32;

public class NotificationHelper {
	// Derives a stable notification id from the package name
	private static int getNotificationId(String pack) {
		CRC32 crc32 = new CRC32();
		crc32.update(pack.getBytes());
		// The cast keeps the low 32 bits of the unsigned CRC, so ids can be negative; for example,
		// a CRC of 0xFFFFFFFF becomes -1. getBytes uses the platform default charset.
		return (int) crc32.getValue();
	}

	public static void createChannel(Context context) {
		// Channels exist only from Android O on; on older versions NotificationCompat ignores the
		// channel id given to the builder.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		NotificationManager notificationManager =
								(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationChannel mChannel =
									new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);

		mChannel.setDescription("Channel description");

		// Creating a channel with an existing id is allowed, which is why showNotification can
		// call this before every post.
		notificationManager.createNotificationChannel(mChannel);
	}

	public static void showNotification(Context context, AppInfo app) {
		// The notification defaults to ongoing, so it cannot be swiped away, when the preference
		// has never been set.
		boolean isOngoing = PreferenceManager.getDefaultSharedPreferences(ClearDataApplication.getInstance()).getBoolean(context.getString(R.string.ongoing_notification_key), true);
		PendingIntent appInfoIntent = createAppInfoIntent(context, app.packageName);

		createChannel(context.getApplicationContext());

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context.getApplicationContext(), "default");

		mBuilder.setSmallIcon(R.drawable.broom_white);
		mBuilder.setContentTitle(context.getString(R.string.notification_title, app.appName));
		mBuilder.setTicker(context.getString(R.string.notification_title, app.appName));
		mBuilder.setContentText(context.getString(R.string.notification_content));
		mBuilder.setOngoing(isOngoing);

		mBuilder.addAction(R.drawable.info_gray, context.getString(R.string.info), appInfoIntent);
		mBuilder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.purple500));

		// A system app without a launcher gets only the info action and the options tap.
		if(app.appType != AppInfo.TYPE_SYSTEM_APP_NO_LAUNCHER) {
			PendingIntent uninstallIntent = createUninstallIntent(context, app.packageName);
			PendingIntent launchIntent = createLaunchIntent(context, app.packageName);
			mBuilder.addAction(R.drawable.ic_delete_grey600_24dp, context.getString(R.string.uninstall), uninstallIntent);
			mBuilder.addAction(R.drawable.ic_play_grey600_24dp, context.getString(R.string.launch), launchIntent);
		}

		PendingIntent optionsIntent = createOptionsIntent(context, app.packageName);
		// Tapping the body opens PresenterActivity with TAP_FOR_MORE_OPTIONS set.
		mBuilder.setContentIntent(optionsIntent);

		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mNotificationManager != null) {
			// Notifying with the same id replaces an existing pin for this package instead of
			// adding a second notification.
			mNotificationManager.notify(getNotificationId(app.packageName), mBuilder.build());
			new AnalyticsLogger().logClick("pin");
		}
	}

	public static void cancelNotification(Context context, String pack) {
		NotificationManager mNotificationManager =
						(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mNotificationManager != null) {
			// Cancels by the same CRC id. The unpin event is logged even when no such notification
			// is showing.
			mNotificationManager.cancel(getNotificationId(pack));
			new AnalyticsLogger().logClick("unpin");
		}
	}

	public static PendingIntent createAppInfoIntent(Context context, String pack) {
		final Intent intent = new Intent(context, NotificationReceiverActivity.class);
		intent.setAction("com.dorratia.data.APP_INFO_ACTION");
		// NO_HISTORY keeps NotificationReceiverActivity out of the back stack once the user leaves
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("PACKAGE_EXTRA_KEY", pack);
		intent.putExtra("ACTION_TYPE_EXTRA_KEY", ClearDataHelper.ActionType.APP_INFO);

		// The info, launch and uninstall intents share a request code but differ in action, so
		// they stay distinct PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of a matching
		// intent that already exists.
		return PendingIntent.getActivity(context.getApplicationContext(), getNotificationId(pack), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent createLaunchIntent(Context context, String pack) {
		Intent launchIntent = new Intent(context, NotificationReceiverActivity.class);
		launchIntent.setAction("com.dorratia.data.LAUNCH_ACTION");
		launchIntent.putExtra("PACKAGE_EXTRA_KEY", pack);
		launchIntent.putExtra("ACTION_TYPE_EXTRA_KEY", ClearDataHelper.ActionType.LAUNCH);

		return PendingIntent.getActivity(context.getApplicationContext(), getNotificationId(pack), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent createOptionsIntent(Context context, String pack) {
		Intent optionsIntent = new Intent(context, PresenterActivity.class);
		optionsIntent.putExtra("TAP_FOR_MORE_OPTIONS", true);

		// This one is built from the given context, and its intent has no action. Options intents
		// for different packages therefore differ only by request code.
		return PendingIntent.getActivity(context, getNotificationId(pack), optionsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent createUninstallIntent(Context context, String pack) {
		Intent uninstallIntent = new Intent(context, NotificationReceiverActivity.class);
		uninstallIntent.setAction("com.dorratia.data.UNINSTALL_ACTION");
		uninstallIntent.putExtra("PACKAGE_EXTRA_KEY", pack);
		uninstallIntent.putExtra("ACTION_TYPE_EXTRA_KEY", ClearDataHelper.ActionType.UNINSTALL);

		return PendingIntent.getActivity(context.getApplicationContext(), getNotificationId(pack), uninstallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isNotificationShown(Context context, String pack) {
		NotificationManager mNotificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// getActiveNotifications needs API 23 and lists only this app's posted notifications.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (StatusBarNotification notification : mNotificationManager.getActiveNotifications()) {
				if (notification.getId() == getNotificationId(pack))
					return true;
			}

			return false;
		} else {
			// Before M, check whether the info action's pending intent still exists: a match needs
			// its component and action, as createAppInfoIntent sets them.
			Intent intent = new Intent(context, NotificationReceiverActivity.class);
			intent.setAction("com.dorratia.data.APP_INFO_ACTION");
			intent.putExtra("PACKAGE_EXTRA_KEY", pack);
			PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
					getNotificationId(pack),
					intent,
					PendingIntent.FLAG_NO_CREATE);

			if (pendingIntent != null)
				return true;
		}

		return false;
	}
}
