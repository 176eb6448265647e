package app.cards;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.AppInfoLoader;
import app.prefs.AppDataStore;

import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.BaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** With an ad in slot 1, a pinned card goes below it and trades places with an unpinned top
     *  card; unpinned cards are appended and a card already listed is not added again. Each added
     *  card is notified as an inserted row. */
    @Test
    public void pinnedCardsGoAboveUnpinnedOnesAroundTheAdInSlotOne() {
        AppListAdapter adapter = new AppListAdapter(app, new ArrayList<>());
        RecyclerView parent = new RecyclerView(app);
        // The rows a RecyclerView counts from the adapter's notifications.
        int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }
        });
        AppDataStore.setPinned(app, "p1", true);
        AppDataStore.setPinned(app, "p2", true);
        add(adapter, parent, "a");
        adapter.insertAdItem(new BaseItem(4) {
            @Override
            public String getTitle() {
                return "ad";
            }
        });
        for (String pkg : Arrays.asList("p1", "p2", "b", "a")) {
            add(adapter, parent, pkg);
        }
        List<String> titles = new ArrayList<>();
        for (BaseItem item : adapter.items) {
            titles.add(item.type == 4 ? "ad" : ((AppInfo) item).packageName);
        }
        assertEquals(Arrays.asList("p1", "ad", "p2", "a", "b"), titles);
        assertEquals(titles.size(), rows[0]);
    }

    private void add(AppListAdapter adapter, RecyclerView parent, String pkg) {
        adapter.addCardSortedByPinned(parent, AppInfoLoader.createAppInfo(app, pkg));
    }
}
