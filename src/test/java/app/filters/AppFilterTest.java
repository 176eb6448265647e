/*
 * Runs the app list adapter's search filter over app cards and one Appnext ad row, then reads the
 * rows left in the adapter back as a string of titles, with "+" standing for the ad row.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cards.AppListAdapter;

import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.AppnextItem;
import com.dorratia.data.model.BaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppFilterTest {
    /**
     * One shared instance that filter recognises by identity to print "+"; it holds no ad.
     */
    private static final BaseItem AD = new AppnextItem(4, null);

    private static BaseItem app(String name) {
        return new AppInfo(2, name, "com." + name, null, 0, false);
    }

    /** Runs the list adapter's filter; "+" marks the ad row. */
    private static String filter(String query, BaseItem... items) throws InterruptedException {
        AppListAdapter adapter = new AppListAdapter(null, Arrays.asList(items));
        // Starts at -1, so the loop below keeps waiting until the filter's listener reports a
        // count.
        int[] shown = {-1};
        adapter.getFilter().filter(query, count -> shown[0] = count);
        // Polls up to 2000 times, 5 ms apart (about 10 s), idling the main looper so the filter's
        // result can be delivered.
        for (int i = 0; i < 2000 && shown[0] < 0; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shown[0] == adapter.getItemCount());
        StringBuilder out = new StringBuilder();
        for (BaseItem item : adapter.items) {
            out.append(item == AD ? "+" : item.getTitle());
        }
        return out.toString();
    }

    @Test
    public void matchesTitlesIgnoringCaseAndSpacesAndKeepsTheAdRowAtIndexOne() throws Exception {
        // Case and outer spaces are ignored, so "  RAV " matches only Bravo and the ad row stays
        // after it; no match drops the ad too, an empty query keeps every row, and an ad given
        // first is not kept.
        assertEquals("Bravo+", filter("  RAV ", app("Alpha"), AD, app("Bravo"), app("Charlie")));
        assertEquals("", filter("zulu", app("Alpha"), AD, app("Bravo")));
        assertEquals("Alpha+Bravo", filter("", app("Alpha"), AD, app("Bravo")));
        assertEquals("Alpha", filter("alpha", AD, app("Alpha"), app("Bravo")));
    }
}
