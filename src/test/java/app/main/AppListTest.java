/*
 * Drives PresenterActivity end to end under Robolectric. Packages are installed through
 * AppListHarness and the activity is started; the tests then read the app list's adapter rows,
 * click card buttons, answer the usage-access dialog, and inspect notifications, favorites and the
 * state stored in AppDataStore. The helpers below wait for the progress bar to go away, and scroll
 * a card into view and lay it out before returning its view holder.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.AppListAdapter;
import app.cards.FavoriteAdapter;
import app.holders.AppViewHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;
import com.dorratia.data.activities.NotificationReceiverActivity;
import com.dorratia.data.activities.PresenterActivity;
import com.dorratia.data.model.AppInfo;
import com.dorratia.data.model.BaseItem;
import com.dorratia.data.model.app.AppItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** The app list of PresenterActivity, its cards, favorites and pinned notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    /**
     * Package names the tests install; the favorites test expects BROWSER and FACEBOOK to be among
     * the saved favorites.
     */
    private static final String ALPHA = "com.example.alpha", BETA = "com.example.beta",
            GAMMA = "com.example.gamma", SYS = "com.example.sys", HIDDEN = "com.example.hidden",
            BROWSER = "com.example.browser", FACEBOOK = "com.facebook.katana";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    private final ShadowNotificationManager notifications =
            shadowOf(app.getSystemService(NotificationManager.class));
    private ActivityController<PresenterActivity> controller;

    /**
     * Before each test the first run is marked done and the active network is cleared; offline, no
     * ad row is inserted, so packages() can cast every row to AppInfo.
     */
    @Before
    public void firstRunDone() {
        AppDataStore.markFirstTimeDone(app);
        // offline: no ad row among the cards
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    @Test
    public void listShowsLauncherAppsAsCardsPinnedFirstAndSystemAppsOnSetting() {
        // The third argument marks a system app and the fourth a launcher entry: Alpha is a user
        // app, Sys a system app with a launcher entry, and Hidden a system app without one; only
        // Sys is pinned.
        AppListHarness.install(ALPHA, "Alpha", false, true);
        AppListHarness.install(SYS, "Sys", true, true);
        AppListHarness.install(HIDDEN, "Hidden", true, false);
        AppDataStore.setPinned(app, SYS, true);
        start();
        assertTrue(controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragmentMainContainer) instanceof MainFragment);
        // Pinned Sys comes before Alpha, and Hidden is left out while the system-apps setting is
        // off.
        assertEquals(Arrays.asList(SYS, ALPHA), packages());
        AppViewHolder card = card(ALPHA);
        assertEquals("Alpha", card.appLabel.getText().toString());
        assertEquals(ALPHA, card.packageNameView.getText().toString());
        assertNotNull(card.appIcon.getDrawable());

        // Turning the setting on and pausing then resuming reloads the list, which now includes
        // Hidden while pinned Sys stays first.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.system_apps_key), true).commit();
        controller.pause().resume();
        AppListHarness.waitFor(() -> packages().contains(HIDDEN));
        assertEquals(SYS, packages().get(0));
    }

    @Test
    public void favoritesHoldBrowserFacebookAndLoadedAppsThenCountLaunches() {
        // Browser answers http VIEW intents through this filter; with Facebook and three more apps
        // installed, the first load saves four favorites that include both, and the favorites row
        // shows exactly that set.
        AppListHarness.install(BROWSER, "Browser", false, true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(new ComponentName(BROWSER, BROWSER + ".Main"), web);
        AppListHarness.install(FACEBOOK, "Facebook", false, true);
        for (String pkg : Arrays.asList(ALPHA, BETA, GAMMA)) {
            AppListHarness.install(pkg, pkg, false, true);
        }
        start();
        Set<String> saved = AppDataStore.getFavorites(app);
        assertEquals(4, saved.size());
        assertTrue(saved.containsAll(Arrays.asList(BROWSER, FACEBOOK)));
        Set<String> row = new HashSet<>();
        for (AppItem item : ((FavoriteAdapter) ((RecyclerView) controller.get()
                .findViewById(R.id.recyclerViewFavorites)).getAdapter()).getSource()) {
            row.add(item.packageName);
        }
        assertEquals(saved, row);

        // Takes whichever of Alpha, Beta and Gamma was left out of favorites; a launch and a clear
        // on its card count as two, which brings it into favorites while the set stays at four.
        String other = Stream.of(ALPHA, BETA, GAMMA).filter(p -> !saved.contains(p)).findFirst().get();
        card(other).launchButton.performClick();
        card(other).clearButton.performClick();
        assertEquals(2, AppDataStore.getAppCount(app, other));
        assertTrue(AppDataStore.getFavorites(app).contains(other));
        assertEquals(4, AppDataStore.getFavorites(app).size());
    }

    @Test
    public void chevronShowsSizesWithUsageAccess() {
        // Usage access is granted and storage stats are set to code 3 MB, cache 512 KB and data 40
        // MB plus the cache; the card is expected to show Data: 40 MB, so the cache is taken out
        // of the data size.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppListHarness.install(ALPHA, "Alpha", false, true);
        StorageStats stats = new StorageStats();
        stats.codeBytes = 3L << 20;
        stats.cacheBytes = 512L << 10;
        stats.dataBytes = (40L << 20) + stats.cacheBytes;
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(
                StorageManager.UUID_DEFAULT, ALPHA, Process.myUserHandle(), stats);
        start();
        // Tapping the chevron shows the details, with the 512 KB cache printed in KB rather than
        // MB.
        card(ALPHA).chevronButton.performClick();
        AppViewHolder card = card(ALPHA);
        assertEquals(View.VISIBLE, card.detailsLayout.getVisibility());
        assertEquals("App: 3 MB", card.codeSizeView.getText().toString());
        assertEquals("Data: 40 MB", card.dataSizeView.getText().toString());
        assertEquals("Cache: 512 KB", card.cacheSizeView.getText().toString());
    }

    @Test
    public void chevronWithoutUsageAccessAsksForItDenyDoesNothingOkOpensSettings() {
        // Without usage access the chevron opens BasicDialogFragment; Deny starts nothing and the
        // details stay hidden.
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppListHarness.install(ALPHA, "Alpha", false, true);
        start();
        card(ALPHA).chevronButton.performClick();
        clickDialogButton(R.id.buttonNegative);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, card(ALPHA).detailsLayout.getVisibility());

        card(ALPHA).chevronButton.performClick();
        // A rotation recreates the dialog with its texts and its answer.
        controller.recreate();
        // Lets the recreated activity restore the dialog before its title is read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.app_usage_title), ((TextView) ((DialogFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag("BasicDialogFragment")).getDialog()
                .findViewById(R.id.textViewDialogTitle)).getText().toString());
        // OK opens the usage access settings; once access is granted, PresenterActivity is
        // expected to be started again without a further tap, so the test waits for that next
        // started activity.
        clickDialogButton(R.id.buttonPositive);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        AppListHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PresenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardButtonsLaunchShowInfoAndUninstallOrToastForUnknownPackage() {
        AppListHarness.install(ALPHA, "Alpha", false, true);
        start();
        AppViewHolder card = card(ALPHA);
        // Launch starts the package's Main activity; clear and a tap on the card both open its app
        // details, and delete asks to uninstall it, each through a package: URI.
        card.launchButton.performClick();
        assertEquals(new ComponentName(ALPHA, ALPHA + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());
        for (View view : Arrays.asList(card.clearButton, card.itemView)) {
            view.performClick();
            Intent info = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
            assertEquals("package:" + ALPHA, info.getDataString());
        }
        card.deleteButton.performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + ALPHA, delete.getDataString());

        // Once the package is gone, clear starts nothing and shows the package-not-found toast
        // instead.
        pm.removePackage(ALPHA);
        card.clearButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.package_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinPostsNotificationWhoseActionsWorkAndPinAgainCancelsIt() {
        AppListHarness.install(ALPHA, "Alpha", false, true);
        start();
        // Holds the row object itself, so the checks below can see the pin change the card in
        // place.
        AppInfo item = (AppInfo) ((AppListAdapter) list().getAdapter()).items.get(0);
        // Pinning stores the pin, updates the card and its icon, and posts one ongoing
        // notification.
        card(ALPHA).pinButton.performClick();
        assertTrue(AppDataStore.isPinned(app, ALPHA));
        assertTrue(item.isPinned);
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_pin_off_grey600_18dp,
                shadowOf(card(ALPHA).pinButton.getDrawable()).getCreatedFromResId());
        // Expected action order is app details, uninstall, launch; each action's saved intent is
        // fed to NotificationReceiverActivity, which must start an intent with that action that
        // names Alpha.
        String[] actions = {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.ACTION_DELETE, Intent.ACTION_MAIN};
        assertEquals(actions.length, n.actions.length);
        for (int i = 0; i < actions.length; i++) {
            Robolectric.buildActivity(NotificationReceiverActivity.class,
                    shadowOf(n.actions[i].actionIntent).getSavedIntent()).setup();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            assertTrue(started.toUri(0).contains(ALPHA));
        }

        // A second tap unpins the app, cancels its notification and restores the pin icon.
        card(ALPHA).pinButton.performClick();
        assertFalse(AppDataStore.isPinned(app, ALPHA));
        assertFalse(item.isPinned);
        assertEquals(0, notifications.size());
        assertEquals(R.drawable.ic_pin_grey600_18dp,
                shadowOf(card(ALPHA).pinButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void swipeRefreshReloadsListAndRepostsPinnedNotifications() {
        for (String pkg : Arrays.asList(ALPHA, BETA, GAMMA)) {
            AppListHarness.install(pkg, pkg, false, true);
        }
        // Two pinned apps give two notifications after the first load.
        AppDataStore.setPinned(app, ALPHA, true);
        AppDataStore.setPinned(app, BETA, true);
        start();
        AppListHarness.waitFor(() -> notifications.size() == 2);
        // With every notification cleared and Sys newly installed, a refresh on the main fragment
        // must reload the list with Sys and post both pinned notifications again, titled "Clear "
        // plus the package.
        app.getSystemService(NotificationManager.class).cancelAll();
        AppListHarness.install(SYS, "Sys", true, true);
        ((MainFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("main_fragment")).onRefresh();
        AppListHarness.waitFor(() -> packages().contains(SYS) && notifications.size() == 2);
        Set<String> titles = new HashSet<>();
        for (Notification n : notifications.getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        assertEquals(new HashSet<>(Arrays.asList("Clear " + ALPHA, "Clear " + BETA)), titles);
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package, which decides whether
        // the chevron shows sizes or asks for access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void start() {
        // Starts with no intent and waits until the list's progress bar is gone, that is, until
        // the first load has finished.
        controller = AppListHarness.start(PresenterActivity.class, null);
        AppListHarness.waitFor(() -> controller.get().findViewById(R.id.progressBarAppList).getVisibility() == View.GONE);
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.recyclerViewAppList);
    }

    /**
     * Casts every row to AppInfo, which holds because no ad row is inserted while offline.
     */
    private List<String> packages() {
        List<String> packages = new ArrayList<>();
        for (BaseItem item : ((AppListAdapter) list().getAdapter()).items) {
            packages.add(((AppInfo) item).packageName);
        }
        return packages;
    }

    /** The laid-out card of a package, scrolled into view. */
    private AppViewHolder card(String pkg) {
        // Scrolling and then a second of main looper time lay the row out, so
        // findViewHolderForAdapterPosition can return its holder.
        int position = packages().indexOf(pkg);
        list().scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (AppViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    private void clickDialogButton(int id) {
        // Idles the looper before the click so the dialog fragment is showing, and after it so the
        // click's result is handled.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("BasicDialogFragment"))
                .getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
