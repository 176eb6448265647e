/*
 * Refreshes notifications for pinned packages that are still installed. For each one it builds a
 * fresh AppInfo and shows the notification again.
 */
package app.tasks;

import app.helper.AppInfoLoader;
import app.helper.ClearDataHelper;
import app.helper.notification.NotificationHelper;
import app.prefs.AppDataStore;

import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.AppInfo;

import java.util.Set;

public class ScanCacheTask extends Task {

    /**
     * Set by the caller before the task runs. When false, only notifications that are already
     * showing get refreshed.
     */
    public boolean showAllPinned;

    @Override
    protected void execute() {
        ClearDataApplication app = ClearDataApplication.getInstance();
        Set<String> set = AppDataStore.getPinned( app );
        // A null set is treated as having no pinned packages, so the task does nothing.
        if ( set == null ) {
            return;
        }
        for ( String packageName : set
        ) {
            // Pinned packages that are no longer installed are skipped but stay in the pinned set.
            if ( ClearDataHelper.isPackageInstalled( app, packageName ) ) {
                AppInfo info = AppInfoLoader.createAppInfo( app, packageName );
                // Unless showAllPinned is set, only notifications that are already shown get
                // refreshed.
                if ( showAllPinned || NotificationHelper.isNotificationShown( ClearDataApplication.getInstance(), packageName ) ) {
                    NotificationHelper.showNotification( app, info );
                }
            }
        }
    }

}
