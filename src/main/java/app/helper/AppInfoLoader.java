/*
 * Builds list models and widget bitmaps for one package from PackageManager data and AppDataStore
 * values. createAppInfo fills a type-2 AppInfo with name, icon, install time and pin state, then
 * hands it to the API-specific size loader. createSummaryItem builds a type-3 AppItem carrying the
 * stored clear count. loadAppIcon turns the package icon into a Bitmap that RemoteViews can hold.
 */
package app.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.prefs.AppDataStore;
import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.app.AppItem;

public class AppInfoLoader {
	/**
	 * Builds a type-2 AppInfo. A missing package gives a null icon and the null name from
	 * getAppName instead of an exception.
	 */
	public static AppInfo createAppInfo(Context context, String pack) {
		Drawable appIcon = null;

		String appName = ClearDataHelper.getAppName(context, pack);
		try {
			PackageManager manager = context.getPackageManager();
			appIcon = manager.getApplicationIcon(pack);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean isPinned = AppDataStore.isPinned(context, pack);

		AppInfo appInfo = new AppInfo(2,
					appName,
					pack,
					appIcon,
					ClearDataHelper.getFirstInstallTime(context, pack),
					isPinned);

		// The size fields are not passed to the constructor; they are set on this object by the
		// implementation that ApiSelector picks.
		ClearDataHelper.loadAppSize(context, pack, appInfo);

		return appInfo;
	}

	public static AppItem createSummaryItem(Context context, String pack) {
		Drawable appIcon = null;
		String appName = ClearDataHelper.getAppName(context, pack);
		try {
			PackageManager manager = context.getPackageManager();
			appIcon = manager.getApplicationIcon(pack);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The count is read per package from AppDataStore. A missing package still gets an item,
		// with a null name and a null icon.
		int clearCount = AppDataStore.getAppCount(context, pack);
		return new AppItem(3,
									appName,
									appIcon,
									pack,
									clearCount);

	}


	/**
	 * Package-private so that AppWidgetUpdater can use it. Returns null when the package is not
	 * found.
	 */
	static Bitmap loadAppIcon(Context context, String pack) {
		Bitmap appIcon = null;
		Drawable drawable = null;
		try {
			drawable = context.getPackageManager().getApplicationIcon(pack);
			if (drawable instanceof BitmapDrawable) {
				// The drawable's own bitmap is returned as is, so it is shared with the drawable
				// rather than copied.
				appIcon = ((BitmapDrawable)drawable).getBitmap();
			} else {
				// Adaptive and other icons are drawn at their own size; one without a size gets 1x1.
				appIcon = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
						Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(appIcon);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIcon;
	}
}
