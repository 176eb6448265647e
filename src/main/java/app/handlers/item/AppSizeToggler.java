/*
 * Reads an app's code, cache and data sizes into an AppInfo by calling PackageManager's hidden
 * getPackageSizeInfo through reflection. A Stub observer copies the sizes when the query succeeds.
 * Expanding and collapsing rows works as in ExpandableItemToggler. A fair semaphore with one
 * permit is made for each call and taken before the query, and the observer releases it only on
 * success.
 */
package app.handlers.item;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.cards.AppListAdapter;
import app.model.AppEntry;

import com.dorratia.data.model.AppInfo;

import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

public class AppSizeToggler extends ExpandableItemToggler {

    public static final String TAG = "AppSizeToggler";

    @Override
    public void toggleExpand(Context context, AppEntry entry, AppListAdapter adapter,
                             RecyclerView recyclerView) {
            super.toggleExpand(context, entry, adapter, recyclerView);
    }

    @Override
    public void loadAppSize(Context context, String packageName, final AppInfo appInfo) {
        // Each call makes its own semaphore, so it does not order separate loadAppSize calls; its
        // single permit means acquirePermit succeeds at once without blocking.
        final Semaphore semaphore = new Semaphore(1, true);
        acquirePermit(semaphore);
        Log.d(TAG, "getAppSize() packageName : " + packageName);
        PackageManager packageManager = context.getPackageManager();
        Method getPackageSizeInfo = null;

        // getPackageSizeInfo is a hidden API, so it is called through reflection
        try {
            getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", new
                    Class[]{String.class, IPackageStatsObserver.class});

            getPackageSizeInfo.invoke
                    (packageManager, new Object[]{packageName, new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                            // On failure the size fields keep their old values and the permit is
                            // not released.
                            if (succeeded) {
                                appInfo.appSize = pStats.codeSize;
                                appInfo.cacheSize = pStats.cacheSize;
                                appInfo.dataSize = pStats.dataSize;
                                semaphore.release();
                            }
                        }
                    }});

        } catch (Exception e) {
            // Catches a missing method (NoSuchMethodException) and errors thrown inside the call,
            // which reflection wraps in InvocationTargetException; the AppInfo is then left
            // unchanged.
            Log.e(TAG, "getAppSize() failed" , e);
        }
    }

    private void acquirePermit(Semaphore semaphore) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // The interrupt is only printed, and catching it clears the thread's interrupt flag.
            e.printStackTrace(System.err);
        }
    }
}
