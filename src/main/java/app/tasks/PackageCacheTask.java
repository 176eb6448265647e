/*
 * Clears the state held for a single package name. A pinned package first has its notification
 * cancelled. FavoritesManager is then told to forget the package. Finally a ValueHolder with the
 * name is posted on the EventBus.
 */
package app.tasks;

import app.managers.FavoritesManager;
import app.helper.notification.NotificationHelper;
import app.model.ValueHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.application.ClearDataApplication;

import org.greenrobot.eventbus.EventBus;

public class PackageCacheTask extends Task {

    private final String packageName;

    public PackageCacheTask( String pkg ) {
        packageName = pkg;
    }

    @Override
    protected void execute() {
        ClearDataApplication app = ClearDataApplication.getInstance();
        // Only pinned packages are checked for a notification to cancel, because ScanCacheTask
        // shows notifications for pinned packages only.
        if ( AppDataStore.isPinned( app, packageName ) ) {
            NotificationHelper.cancelNotification( app, packageName );
        }
        FavoritesManager manager = new FavoritesManager( app );
        manager.forgetPackage( packageName );
    }

    @Override
    protected void onPostExecute() {
        // broadcast an event with package name
        EventBus.getDefault().post( new ValueHolder( packageName ) );
    }

}
