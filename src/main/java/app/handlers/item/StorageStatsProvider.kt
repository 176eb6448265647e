/*
 * Gates app-card expansion on usage-stats access and fills an AppInfo with per-package storage
 * sizes from StorageStatsManager. Both toggleExpand and loadAppSize check hasUsageStatsPermission
 * first. Without access, toggleExpand posts a PermissionRequiredEvent on the default EventBus
 * instead of deferring to ExpandableItemToggler, and loadAppSize leaves appInfo unchanged.
 */
package app.handlers.item

import android.Manifest
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.os.storage.StorageManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.AppListAdapter
import app.model.AppEntry
import app.model.PermissionRequiredEvent
import com.dorratia.data.model.AppInfo
import org.greenrobot.eventbus.EventBus

@TargetApi(26)
class StorageStatsProvider : ExpandableItemToggler() {

    companion object {

    }

    override fun toggleExpand(
        context: Context,
        cardClickEvent: AppEntry,
        appListRecycledViewAdapter: AppListAdapter,
        appListRecyclerView: RecyclerView
    ) {
        if (hasUsageStatsPermission(context)) {
            super.toggleExpand(
                context,
                cardClickEvent,
                appListRecycledViewAdapter,
                appListRecyclerView
            )
        } else {
            // The card is not expanded here, so the same tap has no effect until access is
            // granted.
            EventBus.getDefault().post(PermissionRequiredEvent())
        }
    }

    override fun loadAppSize(context: Context, packageName: String, appInfo: AppInfo) {
        if (hasUsageStatsPermission(context)) {
            try {
                val storageStatsManager =
                    context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
                // Queries only the default internal storage volume and the current user.
                val storageStats = storageStatsManager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    packageName,
                    Process.myUserHandle()
                )
                appInfo.appSize = storageStats.appBytes
                appInfo.cacheSize = storageStats.cacheBytes
                // dataBytes includes the cache, so the cache is subtracted to avoid counting it
                // twice; for example, 50 MB of data with 10 MB of cache gives a dataSize of 40 MB.
                appInfo.dataSize = storageStats.dataBytes - appInfo.cacheSize
            } catch (e: Exception) {
                // A failed query throws before any field is assigned, so appInfo keeps its
                // previous sizes.
                e.printStackTrace()
            }
        }

    }

    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode =
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // In the default mode the app op defers to the regular permission check
        return if (mode == AppOpsManager.MODE_DEFAULT) {
            context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        } else {
            // Any mode other than default or allowed, such as ignored or errored, counts as no
            // access.
            mode == AppOpsManager.MODE_ALLOWED
        }
    }
}
