/*
 * Sorts a mixed list of rows in place and returns that same list. Any AppnextItem is kept out of
 * the ordering and then placed at index 1. Name order is ascending. Every other order compares o2
 * to o1, so larger sizes, later install times and pinned items come first; for PINNED, true sorts
 * ahead of false.
 */
package app.helper;

import com.dorratia.data.model.AdItem;
import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.AppnextItem;
import com.dorratia.data.model.BaseItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSorter {
	public static List<BaseItem> sortApps(List<BaseItem> list, final SortOrder order) {
		// A one-element array lets the anonymous comparator record the ad it met, because a
		// captured local variable must be final.
		final AdItem[] holder = new AdItem[1];
		holder[0] = null;

		Collections.sort(list, new Comparator<BaseItem>() {
			@Override
			public int compare(BaseItem o1, BaseItem o2) {
				if(o1 == null || o2 == null)
					return 0;

				// An AppnextItem compares as lower, which pushes it to the front; the block after
				// the sort then moves it.
				if (o1 instanceof AppnextItem) {
					holder[0] = (AppnextItem) o1;
					return -1;
				} else if (o2 instanceof AppnextItem) {
					holder[0] = (AppnextItem) o2;
					return 1;
				} else {
					switch(order) {
						case APP_NAME:
							return o1.getTitle().compareTo(o2.getTitle());
						case DATE:
							// Every order except APP_NAME casts both items to AppInfo, so apart
							// from the ad the list is expected to hold AppInfo rows.
							return ((AppInfo)o2).firstInstallTime.compareTo(((AppInfo)o1).firstInstallTime);
						case APP_SIZE:
							return ((AppInfo)o2).appSize.compareTo(((AppInfo)o1).appSize);
						case DATA_SIZE:
							return ((AppInfo)o2).dataSize.compareTo(((AppInfo)o1).dataSize);
						case CACHE_SIZE:
							return ((AppInfo)o2).cacheSize.compareTo(((AppInfo)o1).cacheSize);
						case TOTAL_SIZE:
							return ((AppInfo)o2).getTotalSize().compareTo(((AppInfo)o1).getTotalSize());
						case PINNED:
							return ((AppInfo)o2).isPinned.compareTo(((AppInfo)o1).isPinned);
					}

					return 0;
				}
			}
		});

		// Move the ad item to the second position of the list
		if(holder[0] != null) {
			list.remove(holder[0]);
			list.add(1, holder[0]);
		}

		return list;
	}
	public enum SortOrder {
		APP_SIZE,
		DATA_SIZE,
		CACHE_SIZE,
		TOTAL_SIZE,
		APP_NAME,
		DATE,
		PINNED
	}
}
