/*
 * Picks the size and expand implementation by API level: StorageStatsProvider on Android O and
 * later, AppSizeToggler before that, as a new instance on each call.
 */
package app.helper;

import android.os.Build;

import app.handlers.item.AppSizeToggler;
import app.handlers.item.ExpandableItemToggler;
import app.handlers.item.StorageStatsProvider;

public final class ApiSelector {
	public static final ExpandableItemToggler getPlatformImpl() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return new StorageStatsProvider();

		return new AppSizeToggler();
	}
}
