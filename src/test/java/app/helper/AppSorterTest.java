/*
 * Sorts three app cards and one ad row with AppSorter under each SortOrder and checks the
 * resulting titles, expecting the ad row in second place every time.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import app.helper.AppSorter.SortOrder;

import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.AppnextItem;
import com.dorratia.data.model.BaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSorterTest {

    private static AppInfo app(String name, long size, long data, long cache, long installed, boolean pinned) {
        AppInfo app = new AppInfo(2, name, "com." + name, null, installed, pinned);
        app.appSize = size;
        app.dataSize = data;
        app.cacheSize = cache;
        return app;
    }

    /** Sorts b, c, a and an ad row given last; "+" marks the ad row in the result. */
    private static String sorted(SortOrder order) {
        // Cards b, c and a have app/data/cache sizes 10/50/2, 30/1/3 and 20/3/1, install times 1,
        // 2 and 3, and only c is pinned; their totals are 62, 34 and 24.
        List<BaseItem> list = new ArrayList<>(Arrays.asList(
                app("b", 10, 50, 2, 1, false),
                app("c", 30, 1, 3, 2, true),
                app("a", 20, 3, 1, 3, false),
                new AppnextItem(4, null)));
        StringBuilder out = new StringBuilder();
        for (BaseItem item : AppSorter.sortApps(list, order)) {
            out.append(item instanceof AppnextItem ? "+" : item.getTitle());
        }
        return out.toString();
    }

    @Test
    public void eachOrderSortsTheAppsAndKeepsTheAdRowSecond() {
        // Sizes and install times sort highest first (app size 30, 20, 10 gives c, a, b; install
        // time 3 puts a first), names sort A to Z, and PINNED puts c first while b stays before a
        // as given.
        assertEquals("c+ab", sorted(SortOrder.APP_SIZE));
        assertEquals("b+ac", sorted(SortOrder.DATA_SIZE));
        assertEquals("c+ba", sorted(SortOrder.CACHE_SIZE));
        assertEquals("b+ca", sorted(SortOrder.TOTAL_SIZE));
        assertEquals("a+bc", sorted(SortOrder.APP_NAME));
        assertEquals("a+cb", sorted(SortOrder.DATE));
        assertEquals("c+ba", sorted(SortOrder.PINNED));
    }
}
