/*
 * Runs the main screen: a horizontal favorites strip above a vertical app list with
 * pull-to-refresh, filled one app at a time. onResume submits LoadAppsTask to the application's
 * executor; public handlers such as onNewApp and onPackageAdded then place each app in the list
 * and may add it to favorites. A "TASK_FINISH" name hides the progress bar. Card clicks either
 * bind the app to a pending home-screen widget or run the card's action. On each resume one
 * Appnext native ad is requested and inserted into the list by onAdsLoaded. The view is inflated
 * once and cached in rootView, so setup runs only on the first onCreateView.
 */
package app.main

import android.appwidget.AppWidgetManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cards.AppListAdapter
import app.cards.FavoriteAdapter
import app.managers.FavoritesManager
import app.helper.AppInfoLoader
import app.helper.AppSorter
import app.helper.AppWidgetUpdater
import app.helper.BackgroundRunner
import app.helper.ClearDataHelper
import app.helper.ClearDataHelper.ActionType as Action
import app.helper.notification.NotificationHelper
import app.model.AppEntry
import app.model.ItemHolder
import app.model.LabelPair
import app.model.TextHolder
import app.prefs.AppDataStore
import app.tasks.LoadAppsTask
import app.ui.base.BaseFragment
import app.ui.dialog.ConfirmDialog
import app.ui.dialog.RemoveFavoriteDialog
import com.appnext.appnextsdk.API.AppnextAPI
import com.appnext.appnextsdk.API.AppnextAd
import com.appnext.appnextsdk.API.AppnextAdRequest
import com.dorratia.data.R
import com.dorratia.data.activities.PresenterActivity
import com.dorratia.data.application.ClearDataApplication
import com.dorratia.data.model.AppInfo
import com.dorratia.data.model.AppnextItem
import com.dorratia.data.model.BaseItem
import com.dorratia.data.model.app.AppItemList
import java.util.Collections

/**
 * Acts as its own swipe-refresh listener and as the Appnext ad listener, so refresh gestures and
 * ad results come back to this fragment.
 */
class MainFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, com.facebook.ads.NativeAdListener, AppnextAPI.AppnextAdListener {

    private lateinit var appListRecyclerView: RecyclerView
    /**
     * Null until the first onCreateView, then kept, so later view creations return the same
     * hierarchy and adapters.
     */
    private var rootView: View? = null
    /**
     * Sorting works on the adapter's items, while search reset and removal also touch its
     * currentItems.
     */
    private var appListAdapter: AppListAdapter? = null
    private var favoritesManager: FavoritesManager? = null
    /**
     * Created in onCreate, recreated by loadAds if it is null, and released in onDestroy.
     */
    private var appnextApi: AppnextAPI? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var favoritesAdapter: FavoriteAdapter? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate()")
        setHasOptionsMenu(true)
        // Created before any view exists because the package and favorites handlers go through it.
        favoritesManager = FavoritesManager(activity)
        // Registers device hashes as test devices with the Facebook ad settings.
        com.facebook.ads.AdSettings.addTestDevice("66C25B656B2FBB004F9E5817E1211015")
        com.facebook.ads.AdSettings.addTestDevice("7dab31d472694c13662b6bd2344707ba")
        com.facebook.ads.AdSettings.addTestDevice("682c65327a9f219be4dde737ebecd45b")
        initAppnext()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView()")
        // Setup runs only when no view is cached; later calls skip it and return the existing
        // rootView.
        if (rootView == null) {
            Log.d(TAG, "onCreateView() view is null")
            rootView = inflater.inflate(R.layout.fragment_main, container, false)
            setupSwipeRefresh()
            setupFavorites()
            setupAppList()
            // Stays visible and indeterminate until onNewApp or onNewAppFiltered receives the
            // "TASK_FINISH" name.
            progressBar = rootView?.findViewById<View>(R.id.progressBarAppList) as ProgressBar
            progressBar!!.visibility = View.VISIBLE
            progressBar!!.isIndeterminate = true
            progressBar!!.indeterminateDrawable.setColorFilter(ContextCompat.getColor(progressBar!!.context, R.color.purple300), PorterDuff.Mode.SRC_IN)
        }
        return rootView
    }

    private fun setupAppList() {
        // The backing list is synchronized, so each single list operation locks on the list.
        appListAdapter = AppListAdapter(activity, Collections.synchronizedList(ArrayList<BaseItem>()))

        appListRecyclerView = rootView?.findViewById<View>(R.id.recyclerViewAppList) as RecyclerView
        val layoutManager = LinearLayoutManager(activity)
        appListRecyclerView.layoutManager = layoutManager
        appListRecyclerView.adapter = appListAdapter
        appListRecyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun setupFavorites() {
        val favoriteItems = AppItemList()
        favoritesAdapter = FavoriteAdapter(favoriteItems)

        val recyclerView = rootView?.findViewById<View>(R.id.recyclerViewFavorites) as RecyclerView
        // Horizontal and not reversed, so favorites scroll sideways in adapter order.
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = favoritesAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun setupSwipeRefresh() {
        swipeRefresh = rootView?.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefresh?.apply {
            // this@MainFragment is needed because inside apply a plain this refers to the layout.
            setOnRefreshListener(this@MainFragment)
            setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // Runs on every resume, so the list is reloaded each time the fragment comes back to the
        // foreground.
        ClearDataApplication.getInstance().executorService.execute(LoadAppsTask())
        showLicenseDialog()
        loadAds()
    }

    private fun showLicenseDialog() {
        // The dialog appears only when all three hold: installed from an update, license not yet
        // updated, and a stored version code of 0.
        if (ClearDataHelper.isInstalledFromUpdate(context) && !AppDataStore.isLicenseUpdated(context)
            && AppDataStore.getVersionCode(context) == 0) {
            val dialog = ConfirmDialog()
            // Skipped when no activity is attached, since the dialog needs its fragment manager.
            activity?.supportFragmentManager?.let { fragmentManager ->
                dialog.configure(1, getString(R.string.license_update),
                    getString(R.string.license_update_message), getString(R.string.accept), getString(R.string.read))
                dialog.show(fragmentManager, "BasicDialogFragment")
            }
        }
    }

    private fun initAppnext() {
        appnextApi = AppnextAPI(activity, "YOUR_APPNEXT_PLACEMENT_ID")
        appnextApi?.apply {
            // With the fragment as listener, results arrive in onAdsLoaded or onError.
            setCreativeType("static")
            setAdListener(this@MainFragment)
        }
    }

    private fun loadAds() {
        Log.d(TAG, "loadFacebookAd()")
        // Any exception is logged and swallowed, so a failed ad request never interrupts onResume.
        try {
            if (!ClearDataHelper.isOnline()) {
                Log.d(TAG, "can't load ads, there is no network")
                return
            }
            // No ad is requested while the user is choosing an app for a widget.
            if (isChoosingWidget()) {
                Log.d(TAG, "choose widget, don't display ads")
                return
            }
            if (appnextApi == null) {
                initAppnext()
            }
            // Asks for a single ad; onAdsLoaded reads only the first one.
            appnextApi?.loadAds(AppnextAdRequest().setCount(1))
        } catch (e: Exception) {
            Log.e(TAG, "loadFacebookAd() has failed", e)
        }
    }

    /**
     * Reports true when no activity is attached, which also stops ads and sends card clicks to
     * configureWidget. A pending widget id of -1 means no widget is being set up, so it returns
     * false.
     */
    private fun isChoosingWidget(): Boolean {
        val presenterActivity = activity as PresenterActivity?
        return if (presenterActivity == null) {
            true
        } else presenterActivity.getPendingWidgetId()!! != -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Appnext API together with the fragment.
        appnextApi?.finish()
    }

    fun searchApp(text: String) {
        appListAdapter?.let { adapter ->
            try {
                // Empty text restores pinned order both in items, through sortBy, and in
                // currentItems; other text goes to the adapter's filter.
                if (TextUtils.isEmpty(text)) {
                    sortBy(AppSorter.SortOrder.PINNED)
                    val items = adapter.currentItems
                    AppSorter.sortApps(items, AppSorter.SortOrder.PINNED)
                    adapter.setItems(items)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.filter.filter(text)
                }
            } catch (e: NullPointerException) {
                Log.e(TAG, "searchApp() failed", e)
            }
        }
    }

    fun onPackageRemoved(packageName: String) {
        // Removal runs first, so the refill in refreshFavorites, which scans currentItems, cannot
        // pick the removed package.
        removeApp(packageName)
        refreshFavorites(packageName)
    }

    fun onPackageChanged(packageName: String) {
        // Forgets the package and takes it out of favorites without refilling the strip.
        favoritesManager?.apply {
            forgetPackage(packageName)
            removeFavorite(favoritesAdapter, packageName)
        }
    }

    fun sortBy(sortByAction: AppSorter.SortOrder) {
        appListAdapter?.let {
            val items = it.items
            // Sorts in place, redraws the whole list and scrolls back to the top.
            AppSorter.sortApps(items, sortByAction)
            it.setItems(items)
            it.notifyDataSetChanged()
            appListRecyclerView.smoothScrollToPosition(0)
        }
    }

    fun onFavoritesLongClick(favoritesLongClickEvent: LabelPair) {
        val count = AppDataStore.getAppCount(context, favoritesLongClickEvent.getFirst())
        val size = favoritesAdapter?.source?.size ?: 0
        // The remove dialog opens only when the strip holds more than 4 favorites and the stored
        // count for the app is above 0. With 5 favorites and a count of 3 it shows; with 4
        // favorites nothing happens.
        if (size > 4 && count > 0) {
            val removeOverlayDialog = RemoveFavoriteDialog()
            removeOverlayDialog.setItem(favoritesLongClickEvent)
            activity?.supportFragmentManager?.let { removeOverlayDialog.show(it, "RemoveFromFavoritesDialogFragment") }
        }
    }

    fun onNewApp(newAppEvent: ItemHolder) {
        Log.d(TAG, "handleNewApp() " + newAppEvent.name)
        // "TASK_FINISH" marks the end of loading rather than a package name.
        if (newAppEvent.name == "TASK_FINISH") {
            progressBar?.visibility = View.GONE
        } else {
            val appInfo = AppInfoLoader.createAppInfo(activity, newAppEvent.name)
            appInfo.appType = newAppEvent.appType
            Log.d(TAG, appInfo.toString())
            // The card goes in at its pinned-sorted position, and the favorites manager then
            // decides whether the app also joins the strip.
            appListAdapter?.addCardSortedByPinned(appListRecyclerView, appInfo)
            favoritesManager?.addPackageIfNeeded(favoritesAdapter, newAppEvent)
        }
    }

    fun onNewAppFiltered(newAppEvent: ItemHolder, query: String) {
        if (newAppEvent.name == "TASK_FINISH") {
            progressBar?.visibility = View.GONE
        } else {
            val appInfo = AppInfoLoader.createAppInfo(activity, newAppEvent.name)
            appInfo.appType = newAppEvent.appType
            Log.d(TAG, appInfo.toString())
            // Same as onNewApp, but uses the insert variant that takes the active search query.
            appListAdapter?.addCardSortedByPinnedSearchExpanded(appListRecyclerView, appInfo, query)
            favoritesManager?.addPackageIfNeeded(favoritesAdapter, newAppEvent)
        }
    }

    fun onPackageAdded(packageAddedEvent: TextHolder) {
        val targetPackage = packageAddedEvent.text
        // A reinstalled app that was pinned gets its notification shown again.
        if (AppDataStore.isPinned(context, targetPackage)) {
            NotificationHelper.showNotification(context, AppInfoLoader.createAppInfo(context, targetPackage))
        }
        val app = AppInfoLoader.createAppInfo(activity, targetPackage)
        appListAdapter?.let {
            // Relies on AppInfo equality so an app already listed is not added twice.
            if (!it.items.contains(app)) {
                it.addCardSortedByPinned(appListRecyclerView, app)
            }
        }
    }

    fun onCardClick(cardClickEvent: AppEntry) {
        val packageName = cardClickEvent.packageName
        // While a widget is pending, a tap picks that app for the widget instead of running the
        // card action.
        if (isChoosingWidget()) {
            configureWidget(packageName)
        } else {
            performAction(getAppForCard(cardClickEvent), cardClickEvent)
        }
    }

    // Card source: 2 = app list, 3 = favorites
    private fun getAppForCard(appEntry: AppEntry): BaseItem? {
        // Any other source value returns null; the index must be valid for the chosen list.
        var baseItem: BaseItem? = null
        when (appEntry.source) {
            2 -> baseItem = appListAdapter?.items?.get(appEntry.index)
            3 -> baseItem = favoritesAdapter?.source?.getItem(appEntry.index)
        }
        return baseItem
    }

    private fun performAction(item: BaseItem?, appEntry: AppEntry) {
        val packageName = appEntry.packageName
        when (appEntry.action) {
            Action.UNINSTALL -> ClearDataHelper.uninstallApplication(activity, packageName)
            Action.LAUNCH -> ClearDataHelper.launchApplication(activity, packageName)
            Action.APP_INFO -> ClearDataHelper.launchAppInfo(activity, packageName)
            Action.EXPAND -> toggleExpand(appEntry)
            // Toggles the pin: reads the stored state, cancels or shows the notification, then
            // stores the inverse and updates the card. If the app was pinned, the notification is
            // cancelled and false is stored.
            Action.PIN_NOTIFICATION -> {
                val isPinned = AppDataStore.isPinned(activity?.applicationContext, packageName)
                if (isPinned) {
                    NotificationHelper.cancelNotification(activity?.applicationContext, packageName)
                } else {
                    val appInfo = AppInfoLoader.createAppInfo(context, packageName)
                    appInfo.appType = appEntry.appType
                    NotificationHelper.showNotification(activity, appInfo)
                }
                AppDataStore.setPinned(activity, packageName, !isPinned)
                appListAdapter?.setPinned(appEntry.index, !isPinned)
                appListAdapter?.notifyItemChanged(appEntry.index)
            }
        }
    }

    private fun toggleExpand(card: AppEntry) {
        ClearDataHelper.toggleExpand(context, card, appListAdapter, appListRecyclerView)
    }

    /**
     * Acts only when the activity exists and its pending widget id is neither null nor -1.
     */
    private fun configureWidget(targetPackage: String) {
        val presenterActivity = activity as PresenterActivity?
        if (presenterActivity != null) {
            val widgetId = presenterActivity.getPendingWidgetId()
            if (widgetId != null && widgetId != -1) {
                // The package is stored for the widget id before the views are built, so later
                // widget updates can find it.
                AppDataStore.setWidgetPackage(context, widgetId, targetPackage)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val views = RemoteViews(context?.packageName, R.layout.widget_layout)
                AppWidgetUpdater.updateWidget(context, appWidgetManager, views, targetPackage, widgetId)
                appWidgetManager.updateAppWidget(widgetId, views)
                // Finishing the activity ends widget setup once the widget has been updated.
                presenterActivity.finish()
            }
        }
    }

    // After removal, refill favorites with the first listed app that is not yet a favorite
    private fun refreshFavorites(packageName: String) {
        // Read before the removal, so the check below compares against the earlier favorites.
        val favorites = AppDataStore.getFavorites(activity)
        favoritesManager?.removeFavorite(favoritesAdapter, packageName)
        // Refills only below 4 favorites. With 4 favorites and one removed, 3 remain and one app
        // is added.
        if ((favoritesAdapter?.source?.size ?: 0) < 4) {
            val items = appListAdapter?.currentItems
            for (item in items ?: emptyList()) {
                // Type 2 items are the AppInfo entries, and the break means at most one favorite
                // is added.
                if (item.type == 2) {
                    val appPackage = (item as AppInfo).packageName
                    if (!favorites!!.contains(appPackage)) {
                        favoritesManager?.addOrUpdateFavorite(favoritesAdapter, appPackage)
                        break
                    }
                }
            }
        }
    }

    private fun removeApp(packageName: String) {
        val app = AppInfoLoader.createAppInfo(activity, packageName)
        // Matching depends on AppInfo equality with a freshly built instance for the package.
        if (appListAdapter != null && appListAdapter?.items?.contains(app) == true) {
            val position = appListAdapter?.items?.lastIndexOf(app)
            position?.let {
                appListAdapter?.items?.removeAt(position)
                // notifyItemRemoved animates only that row instead of redrawing the whole list.
                appListAdapter?.notifyItemRemoved(position)
                val currentItems = appListAdapter?.currentItems
                if (currentItems?.contains(app) == true) {
                    // Also removed from currentItems so a search reset does not bring the app
                    // back.
                    appListAdapter?.currentItems?.remove(app)
                }
            }
        }
    }

    override fun onRefresh() {
        BackgroundRunner().execute(LoadAppsTask())
        // The spinner is cleared right away rather than when the tasks finish; the reload and the
        // scan then run in the background.
        swipeRefresh?.isRefreshing = false
        val scanTask = BackgroundRunner().createScanTask(true)
        BackgroundRunner().execute(scanTask)
    }

    fun clearSearch() {
        // An empty query makes the adapter's filter show every app again.
        appListAdapter?.filter?.filter("")
    }

    override fun onAdsLoaded(arrayList: ArrayList<AppnextAd>) {
        val appnextAd = arrayList[0]
        appListAdapter?.let {
            var shouldLoad = false
            // Inserts only when the list has exactly one item, or its second item is not of type 4
            // (the ad type). With an ad already at index 1 nothing is added; an empty list gets no
            // ad.
            when {
                it.items.size == 1 -> shouldLoad = true
                it.items.size > 1 -> if (it.items[1]?.type != 4) {
                    shouldLoad = true
                }
            }
            if (shouldLoad) {
                val item = AppnextItem(4, appnextAd)
                it.insertAdItem(item)
            }
        }
    }

    override fun onError(s: String) {
        Log.e(TAG, "Appnext load error: $s")
    }

    fun reportAdClicked() {
        // Passes the adapter's current native ad to the Appnext API to report the click.
        appnextApi?.adClicked(appListAdapter?.getNativeAd())
    }

    fun reportPrivacyClicked() {
        // Reports privacy clicks in the same way, through the adapter's current native ad.
        appnextApi?.privacyClicked(appListAdapter?.getNativeAd())
    }

    companion object {
        private const val TAG = "MainFragment"

        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}
