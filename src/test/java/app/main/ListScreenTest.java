/*
 * Checks PresenterActivity's toolbar menu (search, sort, settings, share, rate us, contact us,
 * terms), removing a favorite by long press, and how the list, notifications and favorites follow
 * package broadcasts. The @Before installs three launcher apps, marks the first run done, goes
 * offline and denies usage access, all before any test calls start(). start() fills the controller
 * and activity fields, and settle() then holds the main looper until the app's executor stays
 * idle. Helpers read results back from views and system shadows: cards() from the adapter's items,
 * favorites() from the laid-out favorite rows, notifications() from the shadow
 * NotificationManager.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.AppListAdapter;
import app.holders.FavoriteViewHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;
import com.dorratia.data.activities.PresenterActivity;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.BaseItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The options menu of the app list, the removal of a favorite and the package broadcasts, run on
 * PresenterActivity after the first run, offline (no ad row) and without usage access, over apps
 * the test installs.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until start() runs, so every helper that touches the activity needs start() first;
     * after controller.recreate() the activity field must be read again.
     */
    private ActivityController<PresenterActivity> controller;
    private PresenterActivity activity;

    @Before
    public void installAppsAfterFirstRun() {
        // Install order Charlie, Alpha, Bravo is the order LOADED expects before any sort is
        // picked; all three are non-system launcher apps.
        AppListHarness.install("com.a", "Charlie", false, true);
        AppListHarness.install("com.b", "Alpha", false, true);
        AppListHarness.install("com.c", "Bravo", false, true);
        AppDataStore.markFirstTimeDone(app);
        // A null active network makes the device offline, which keeps the ad row out of the list
        // so the adapter items are only app cards.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // MODE_IGNORED denies usage-stats access for this app's own uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    /**
     * Registers a fake activity in package pkg that the package manager resolves for intent; once
     * checkActivities(true) is on, only intents registered this way can be started.
     */
    private void resolve(Intent intent, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    private void start() {
        // A null intent starts PresenterActivity directly; visible() attaches the window so the
        // toolbar menu and lists can be built and laid out.
        controller = AppListHarness.start(PresenterActivity.class, null).visible();
        activity = controller.get();
        settle();
    }

    /**
     * Runs the main looper until the app's executor has had no task in flight for a while (a task
     * just handed to a worker is briefly uncounted), so all their EventBus posts are delivered.
     */
    private void settle() {
        ThreadPoolExecutor ex = (ThreadPoolExecutor) ClearDataApplication.getInstance().getExecutorService();
        int[] quiet = {0};
        // quiet[0] counts consecutive polls with completed == submitted tasks and drops to 0
        // whenever a task is in flight; the wait ends on the 11th quiet poll in a row, and waitFor
        // fails after 10 s if that never happens.
        AppListHarness.waitFor(() -> (quiet[0] = ex.getCompletedTaskCount() == ex.getTaskCount() ? quiet[0] + 1 : 0) > 10);
    }

    /** The action bar's menu, once built. */
    private Menu menu() {
        // Idling 100 ms gives the toolbar time to inflate its menu before it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private void pick(int itemId) {
        // performIdentifierAction runs the same handler as tapping the item; idling afterwards
        // shows the dialog or commits the fragment change it caused.
        menu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        // The container holds the current screen; these tests see MainFragment, SettingsFragment
        // or LicenceFragment there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
    }

    /** Lays the list out, so its rows have views to touch. */
    private static RecyclerView laidOut(RecyclerView rv) {
        // An exact 1920 by 1920 px size lays out enough rows that findViewHolderForAdapterPosition
        // returns holders instead of null.
        int size = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 1920, 1920);
        return rv;
    }

    /** Titles of the cards the app list shows. */
    private List<String> cards() {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = activity.findViewById(R.id.recyclerViewAppList);
        // Reads the adapter's items directly, so a filter or sort shows up here without a new
        // layout pass.
        for (BaseItem item : ((AppListAdapter) rv.getAdapter()).items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static final List<String> LOADED = Arrays.asList("Charlie", "Alpha", "Bravo");

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void searchFiltersByTitleAndEmptyOrCloseRestores() {
        start();
        assertEquals(LOADED, cards());
        // The search item's action view is the SearchView; opening it with setIconified(false)
        // must come before queries.
        SearchView search = (SearchView) menu().findItem(R.id.search).getActionView();
        search.setIconified(false);
        // "RAV" keeps only Bravo, so matching ignores case; the wait allows filtering to finish
        // asynchronously.
        search.setQuery("RAV", false);
        AppListHarness.waitFor(() -> cards().equals(Arrays.asList("Bravo")));
        search.setQuery("", false);
        // Clearing the query is checked with no wait: the full list is expected back at once.
        assertEquals(LOADED, cards());
        search.setQuery("ha", false);
        // "ha" matches inside Charlie and Alpha, kept in their loaded order.
        AppListHarness.waitFor(() -> cards().equals(Arrays.asList("Charlie", "Alpha")));
        // Collapsing the search view restores all three cards.
        search.setIconified(true);
        AppListHarness.waitFor(() -> cards().equals(LOADED));
    }

    @Test
    public void sortOffersTheSevenOrdersAndPickingOneResorts() {
        start();
        pick(R.id.sort);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SortDialogFragment")).getDialog();
        ListView orders = dialog.getListView();
        String[] names = activity.getResources().getStringArray(R.array.sort_by_array);
        // Seven orders, checked one by one against R.array.sort_by_array so their text and order
        // both match.
        assertEquals(7, orders.getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], orders.getItemAtPosition(i).toString());
        }
        // The position comes from the name "App name" rather than a fixed index; the clicked view
        // may be null.
        orders.performItemClick(null, Arrays.asList(names).indexOf("App name"), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), cards());
        // Picking an order also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsOngoingSwitchRefreshesNotificationsAndBackReturns() {
        // Pinned before start so the first load posts an ongoing notification for com.a.
        AppDataStore.setPinned(app, "com.a", true);
        start();
        assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        pick(R.id.settings);
        SettingsFragment settings = (SettingsFragment) shown();
        assertEquals(activity.getString(R.string.settings), activity.getSupportActionBar().getTitle());
        assertTrue(settings.findPreference(app.getString(R.string.system_apps_key)) instanceof SwitchPreferenceCompat);
        // The preference row at adapter position 1 is clicked; the test expects that toggle to
        // make the notification no longer ongoing.
        laidOut(settings.getListView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The notification refresh runs on the executor, so settle() waits for it before the flag
        // is read.
        settle();
        assertEquals(0, notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);
        // Back leaves Settings and the title returns to clear_data.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof MainFragment);
        assertEquals(activity.getString(R.string.clear_data), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void tosShareRateUsAndContactUsItems() {
        start();
        ShadowActivity screen = shadowOf(activity);
        pick(R.id.share);
        // Share goes out as ACTION_SEND carrying share_message.
        Intent share = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // From here startActivity fails for intents nothing resolves, so the first rate-us pick,
        // with no store registered, is expected to show the play_store_not_found toast.
        shadowOf(app).checkActivities(true);
        pick(R.id.rateUs);
        assertEquals(activity.getString(R.string.play_store_not_found), ShadowToast.getTextOfLatestToast());
        Uri store = Uri.parse("market://details?id=com.dorratia.data");
        // With a handler for the market URI, rate us starts that intent instead.
        resolve(new Intent(Intent.ACTION_VIEW, store), "com.store");
        pick(R.id.rateUs);
        assertEquals(store, screen.getNextStartedActivity().getData());
        // A mailto: handler must be registered before contact us, which sends to the single
        // clear_data_email address.
        resolve(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.mail");
        pick(R.id.contactUs);
        Intent mail = screen.getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{activity.getString(R.string.clear_data_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        pick(R.id.tos);
        // Terms of service swap in LicenceFragment and set its title.
        assertTrue(shown() instanceof LicenceFragment);
        assertEquals(activity.getString(R.string.terms_of_service), activity.getSupportActionBar().getTitle());
    }

    private FavoriteViewHolder favorite(int position) {
        RecyclerView row = laidOut(activity.findViewById(R.id.recyclerViewFavorites));
        // Lays out the favorites row on each call; returns null past the last item, which ends the
        // loop in favorites().
        return position < row.getAdapter().getItemCount()
                ? (FavoriteViewHolder) row.findViewHolderForAdapterPosition(position) : null;
    }

    private Set<String> favorites() {
        Set<String> packages = new TreeSet<>();
        // favorite(i) is called twice per step, laying out twice; the TreeSet drops order, so
        // comparisons ignore row order.
        for (int i = 0; favorite(i) != null; i++) {
            packages.add(favorite(i).packageName);
        }
        return packages;
    }

    /** Long-presses the first favorite; returns the remove dialog, or null when none opens. */
    private AlertDialog longPressFirst() {
        favorite(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        return removeDialog();
    }

    private AlertDialog removeDialog() {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RemoveFromFavoritesDialogFragment");
        // Null when no fragment with that tag exists, as after a long press that opens nothing.
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    @Test
    public void longPressOnOneOfFiveFavoritesRemovesItOnlyOnRemove() {
        AppListHarness.install("com.d", "Delta", false, true);
        AppListHarness.install("com.e", "Echo", false, true);
        for (String pkg : new String[]{"com.a", "com.b", "com.c", "com.d", "com.e"}) {
            // All five apps are installed before they are stored as favorites.
            AppDataStore.addFavoriteApp(app, pkg);
        }
        start();
        assertEquals(5, favorites().size());
        String first = favorite(0).packageName;
        String label = favorite(0).labelView.getText().toString();
        // The negative button cancels: both the rows and the stored favorites stay at five.
        longPressFirst().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, favorites().size());
        assertEquals(5, AppDataStore.getFavorites(app).size());
        // Reopens the dialog so the rotation below has one to restore.
        longPressFirst();
        // A rotation recreates the dialog with its favorite.
        controller.recreate();
        // recreate() builds a new activity instance, so the field is refreshed before any lookup.
        activity = controller.get();
        settle();
        AlertDialog dialog = removeDialog();
        // The restored title is formatted with the label captured before rotation, so the dialog
        // kept the same favorite.
        assertEquals(activity.getString(R.string.remove_from_favorites, label),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button removes it; the rows and the store must then agree at four.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(favorites().contains(first));
        assertEquals(AppDataStore.getFavorites(app), favorites());
        assertEquals(4, favorites().size());
        // With four favorites left, the test expects a long press to open no dialog.
        assertNull(longPressFirst());
    }

    private void broadcast(String action, String pkg) {
        // The package name travels as the URI's scheme-specific part, as in system package
        // broadcasts.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        settle();
    }

    private Set<String> notificationTitles() {
        Set<String> titles = new TreeSet<>();
        for (Notification n : notifications()) {
            // Each notification's EXTRA_TITLE; the TreeSet makes order irrelevant.
            titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        return titles;
    }

    @Test
    public void addedRemovedAndReplacedPackagesUpdateListNotificationsAndFavorites() {
        AppDataStore.setPinned(app, "com.a", true);
        // com.d is pinned before it is installed.
        AppDataStore.setPinned(app, "com.d", true);
        start();
        // Only the installed pinned app, com.a, gets a notification at start.
        assertEquals(Set.of("Clear Charlie"), notificationTitles());
        // No favorite was stored, yet the row is expected to show all three installed apps.
        assertEquals(Set.of("com.a", "com.b", "com.c"), favorites());

        // Installing com.d and announcing it adds its card first and gives the already-pinned app
        // its notification.
        AppListHarness.install("com.d", "Delta", false, true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.d");
        assertEquals("Delta", cards().get(0));
        assertEquals(Set.of("Clear Charlie", "Clear Delta"), notificationTitles());

        // The package leaves the package manager before the broadcast, as it would on a device.
        shadowOf(app.getPackageManager()).removePackage("com.a");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.a");
        // Compared as a set because the order after removal is not checked.
        assertEquals(Set.of("Delta", "Alpha", "Bravo"), Set.copyOf(cards()));
        assertEquals(Set.of("Clear Delta"), notificationTitles());
        assertEquals(Set.of("com.b", "com.c"), AppDataStore.getFavorites(app));
        // The row also shows com.d, which the store does not hold.
        assertEquals(Set.of("com.b", "com.c", "com.d"), favorites());

        // A replaced package drops out of the stored favorites and the row, but its card stays.
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.b");
        assertEquals(Set.of("com.c"), AppDataStore.getFavorites(app));
        assertEquals(Set.of("com.c", "com.d"), favorites());
        assertTrue(cards().contains("Alpha"));

        // This app's own update comes with no package: URI.
        AppDataStore.addFavoriteApp(app, app.getPackageName());
        // This app's own update broadcast carries no data URI; afterwards the stored favorites are
        // expected back to com.c alone.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        settle();
        assertEquals(Set.of("com.c"), AppDataStore.getFavorites(app));

        // While Settings is shown, a removal still reaches the list.
        pick(R.id.settings);
        shadowOf(app.getPackageManager()).removePackage("com.c");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.c");
        activity.onBackPressed();
        // settle() after back lets the pending reload finish before Bravo's absence is checked.
        settle();
        assertFalse(cards().contains("Bravo"));
    }
}
