/*
 * Static package utilities built on PackageManager and on the system intents for app details,
 * launch and uninstall. On a missing package, lookups return fallbacks instead of throwing: 0 for
 * the version, a null name, false, or -1 for the install time. launchAppInfo and launchApplication
 * first record the package with AppDataStore.addFavoriteApp. All three launch methods log a
 * Firebase click on success and log any Throwable instead of rethrowing it. Size loading and row
 * expansion go through ApiSelector, which picks an implementation by API level.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cards.AppListAdapter;
import app.model.AppEntry;
import app.prefs.AppDataStore;
import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.AppInfo;

public class ClearDataHelper {
	/**
	 * Reads this app's own version code by its fixed package name, and returns 0 if the lookup
	 * fails.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.dorratia.data", 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ClearDataHelper", "getVersioCode() failed", e);
		}
		return versionCode;
	}

	public static String getAppName(Context context, String pack) {
		String appName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(pack, PackageManager.GET_META_DATA));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ClearDataHelper", "getAppName() failed", e);
		}
		return appName;
	}

	public static void toggleExpand(Context context, AppEntry entry, AppListAdapter appListAdapter, RecyclerView recyclerView) {
		// A fresh implementation is made on every call, so no state carries between toggles.
		ApiSelector.getPlatformImpl().toggleExpand(context, entry, appListAdapter, recyclerView);
	}

	/**
	 * Only calls loadAppSize on the implementation for this API level.
	 */
	public static void loadAppSize(Context context, String pack, AppInfo appInfo) {
		ApiSelector.getPlatformImpl().loadAppSize(context, pack, appInfo);
	}

	public static boolean isFacebookInstalled(Context context) {
		return isPackageInstalled(context, "com.facebook.katana");
	}

	public static boolean isInstalledFromUpdate(Context context) {
		boolean isUpdate = false;
		try {
			long nFirstInstallTime = context.getPackageManager().getPackageInfo("com.dorratia.data", 0).firstInstallTime;
			long nLastUpdateTime = context.getPackageManager().getPackageInfo("com.dorratia.data", 0).lastUpdateTime;
			// This is true once the app has been updated over an earlier install, because the two
			// times then differ. Equal times mean a fresh install.
			isUpdate = nFirstInstallTime != nLastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ClearDataHelper", "isInstallFromUpdate() failed", e);
		}
		return isUpdate;
	}

	public static boolean isPackageInstalled(Context context, String pack) {
		PackageManager pm = context.getPackageManager();
		try {
			// Any found package returns true; GET_ACTIVITIES only adds detail to the returned
			// info.
			pm.getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Only Wi-Fi and mobile connections count. Any other active network type reports false.
	 */
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ClearDataApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network means offline
		return netInfo != null && (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static void launchAppInfo(Context context, String pack) {
		try {
			AppDataStore.addFavoriteApp(context, pack);
			Intent intent = new Intent();
			// Checked first so that a removed package gets a toast instead of the settings intent.
			if(isPackageInstalled(context, pack)) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", pack, null));
				// NEW_TASK allows the activity to start from a non-activity Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				new AnalyticsLogger().logClick("app_info");
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.package_not_found), Toast.LENGTH_LONG).show();
			}
		} catch(Throwable e) {
			Log.e("ClearDataHelper", "launchAppInfo() failed", e);
		}
	}


	static long getFirstInstallTime(Context context, String pack) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(pack, 0);
			return pInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ClearDataHelper", "getFirstInstallTime() failed", e);
		}
		// -1 marks a missing package, and AppInfoLoader stores that value as the install time.
		return -1;

	}

	public static void launchApplication(Context context, String pack) {
		try {
			AppDataStore.addFavoriteApp(context, pack);
			PackageManager manager = context.getPackageManager();
			// getLaunchIntentForPackage returns null for a package with no launch activity.
			Intent i = manager.getLaunchIntentForPackage(pack);
			context.startActivity(i);
			new AnalyticsLogger().logClick("launch");
		} catch(Throwable e) {
			Log.e("ClearDataHelper", "launchApplication() failed", e);
		}
	}

	public static void uninstallApplication(Context context, String pack) {
		try {
			// The package: URI names the target for ACTION_DELETE, which opens the system
			// uninstall prompt.
			Uri packageURI = Uri.parse("package:" + pack);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(uninstallIntent);
			new AnalyticsLogger().logClick("uninstall");
		} catch(Throwable e) {
			Log.e("ClearDataHelper", "uninstallApplication() failed", e);
		}
	}


	/**
	 * NotificationHelper puts one of these values under ACTION_TYPE_EXTRA_KEY as a Serializable
	 * enum extra.
	 */
	public enum ActionType {
		UNINSTALL,
		LAUNCH,
		PIN_NOTIFICATION,
		APP_INFO,
		EXPAND
	}
}
