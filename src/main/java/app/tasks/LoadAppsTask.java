/*
 * Enumerates installed apps and posts one ItemHolder per app on the default EventBus, each tagged
 * with a user, system or launcherless system type. A preference read in onPreExecute decides the
 * scan. When it is set, every installed application is posted. Otherwise only packages that own a
 * launcher activity are posted. The app's own package is skipped in both cases. A final
 * TASK_FINISH ItemHolder tells subscribers the scan is done.
 */
package app.tasks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.model.ItemHolder;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;
import com.dorratia.data.model.AppInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.List;

public class LoadAppsTask extends Task {

    /**
     * Read from the system apps preference in onPreExecute, defaulting to false, so only launcher
     * apps are loaded unless the user opted in.
     */
    private boolean includeSystemApps;

    /**
     * A package that can't be found counts as a system app here, so loadLauncherApps marks it
     * TYPE_SYSTEM_APP.
     */
    private Boolean isUserApp( PackageManager packageManager, String packageName ) {
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo( packageName, 0 );
            return ( appInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 0;
        } catch ( PackageManager.NameNotFoundException e ) {
            Log.e( "GetApplications", "isUserApp()", e );
            return false;
        }
    }

    /**
     * Matches activities declaring MAIN with LAUNCHER, meaning those that appear in a home screen
     * launcher.
     */
    private List<ResolveInfo> queryLauncherActivities( PackageManager packageManager ) {
        Intent intent = new Intent( Intent.ACTION_MAIN, null );
        intent.addCategory( Intent.CATEGORY_LAUNCHER );
        return packageManager.queryIntentActivities( intent, 0 );
    }

    /**
     * Collecting names into a set collapses packages that have several launcher activities into
     * one entry, which loadAllApps then tests against.
     */
    private HashSet getLauncherPackages( PackageManager packageManager ) {
        HashSet<String> listOfPackages = new HashSet<>();
        for ( ResolveInfo appInfo : queryLauncherActivities( packageManager )
        ) {
            listOfPackages.add( appInfo.activityInfo.packageName );
        }
        return listOfPackages;
    }

    /**
     * Classifies each package: non-system is TYPE_USER_APP, system with a launcher activity is
     * TYPE_SYSTEM_APP, and system without one is TYPE_SYSTEM_APP_NO_LAUNCHER. The type is stored in
     * the holder's appType field.
     */
    private void loadAllApps( PackageManager packageManager ) {
        HashSet<String> launchAppsPackageNames = getLauncherPackages( packageManager );
        ItemHolder apkApp;
        // Each installed application is visited once. The system flag is read straight from its
        // ApplicationInfo, with no extra lookup.
        for ( ApplicationInfo appInfo : packageManager.getInstalledApplications( PackageManager.GET_META_DATA ) ) {
            String packageName = appInfo.packageName;
            apkApp = new ItemHolder( packageName );
            if ( ( appInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0 ) {
                if ( launchAppsPackageNames.contains( packageName ) ) {
                    apkApp.appType = AppInfo.TYPE_SYSTEM_APP;
                } else {
                    apkApp.appType = AppInfo.TYPE_SYSTEM_APP_NO_LAUNCHER;
                }
            } else {
                apkApp.appType = AppInfo.TYPE_USER_APP;
            }
            // skip this app itself
            if ( !TextUtils.equals( packageName, "com.dorratia.data" ) ) {
                EventBus.getDefault().post( apkApp );
            }
        }
    }

    /**
     * The preference chosen in onPreExecute decides between a full scan and a launcher-only scan.
     */
    private void loadApps() {
        PackageManager packageManager = ClearDataApplication.getInstance().getApplicationContext().getPackageManager();
        if ( includeSystemApps ) {
            loadAllApps( packageManager );
        } else {
            loadLauncherApps( packageManager );
        }
    }

    /**
     * The loop runs once per launcher activity, not once per package. A package with two launcher
     * activities is therefore posted twice, and getApplicationInfo is queried once for each.
     */
    private void loadLauncherApps( PackageManager packageManager ) {
        ItemHolder apkApp;
        for ( ResolveInfo appInfo : queryLauncherActivities( packageManager )
        ) {
            String packageName = appInfo.activityInfo.packageName;
            apkApp = new ItemHolder( packageName );
            if ( isUserApp( packageManager, packageName ) ) {
                apkApp.appType = AppInfo.TYPE_USER_APP;
            } else {
                apkApp.appType = AppInfo.TYPE_SYSTEM_APP;
            }
            // The app's own package is again left out.
            if ( !TextUtils.equals( packageName, "com.dorratia.data" ) ) {
                EventBus.getDefault().post( apkApp );
            }
        }
    }

    @Override
    protected void execute() {
        loadApps();
    }

    @Override
    protected void onPreExecute() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ClearDataApplication.getInstance() );
        includeSystemApps = prefs.getBoolean( ClearDataApplication.getInstance()
                .getString( R.string.system_apps_key ), false );
    }

    @Override
    protected void onPostExecute() {
        // This is posted after every app event from execute, so subscribers can treat it as the
        // end of the list. When execute throws, Task.run skips this step.
        EventBus.getDefault().post( new ItemHolder( "TASK_FINISH" ) );
    }
}
