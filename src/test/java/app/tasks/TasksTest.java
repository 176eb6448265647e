/*
 * Runs background tasks synchronously on the test thread and records what they post on EventBus:
 * the app loader with and without the system-apps setting, the wait that returns to
 * PresenterActivity once usage access is granted, and a scan that reposts pinned notifications.
 * The test object registers on EventBus before each test and unregisters after, so posted only
 * fills during that test.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.helper.BackgroundRunner;
import app.model.ItemHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;
import com.dorratia.data.activities.PresenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries read "name:appType" in delivery order.
     */
    private final List<String> posted = new ArrayList<>();

    /** Only what the task run here posts, not late posts of other tests' background loads. */
    @Subscribe
    public void on(ItemHolder event) {
        // Tasks run here post on the main thread; posts arriving on other threads come from other
        // loads and are skipped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            posted.add(event.name + ":" + event.appType);
        }
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** Launcher apps by default, all apps with the system-apps setting; this app never. */
    @Test
    public void loadAppsClassifiesAppsSkipsItselfAndFinishes() {
        AppListHarness.install("com.example.a.user", "U", false, true);
        AppListHarness.install("com.example.b.sys", "S", true, true);
        // A system app without a launcher activity, hidden by default.
        AppListHarness.install("com.example.c.hidden", "H", true, false);
        new LoadAppsTask().run();
        // By default the user app is type 0 and the system launcher app type 1, the hidden app and
        // this app never appear, and TASK_FINISH comes last.
        assertEquals("[com.example.a.user:0, com.example.b.sys:1, TASK_FINISH:0]", posted.toString());
        posted.clear();
        // commit() writes synchronously, so the next run already reads the system-apps setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.system_apps_key), true).commit();
        new LoadAppsTask().run();
        // With the setting on, the hidden app is posted as type 4 before TASK_FINISH.
        assertEquals("[com.example.a.user:0, com.example.b.sys:1, com.example.c.hidden:4, TASK_FINISH:0]",
                posted.toString());
    }

    /** Robolectric grants usage access by default. */
    @Test
    public void launchWaitReturnsToListOnceUsageAccessIsGranted() {
        // Run synchronously; with usage access granted, it starts PresenterActivity and posts
        // TASK_FINISH.
        new LaunchWaitTask().run();
        assertEquals(PresenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[TASK_FINISH:0]", posted.toString());
    }

    @Test
    public void scanReshowsInstalledPinnedAppsOnlyAndKeepsTheRestPinned() {
        AppListHarness.install("com.example.user", "U", false, true);
        // com.example.gone is pinned but never installed.
        AppDataStore.setPinned(app, "com.example.gone", true);
        AppDataStore.setPinned(app, "com.example.user", true);
        new BackgroundRunner().createScanTask(true).run();
        // Only the installed pinned app gets a notification, but the uninstalled one stays pinned
        // and no ItemHolder is posted.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(AppDataStore.isPinned(app, "com.example.gone"));
        assertTrue(posted.isEmpty());
    }
}
