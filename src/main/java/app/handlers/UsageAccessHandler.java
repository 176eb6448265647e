/*
 * Acts on request codes around the system usage-access settings screen. Code 2 runs a
 * LaunchWaitTask through the application and opens that screen for a result with request code 1,
 * the code handled by the first case. Code 1 stores the current version code and marks the license
 * updated. Other codes do nothing.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dorratia.data.application.ClearDataApplication;

import app.helper.ClearDataHelper;
import app.prefs.AppDataStore;
import app.tasks.LaunchWaitTask;

public class UsageAccessHandler {

    public void handleResult(Activity activity, int requestCode) {
        switch (requestCode) {
            case 1:
                AppDataStore.setVersionCode(activity, ClearDataHelper.getVersionCode(activity));
                AppDataStore.markLicenseUpdated(activity);
                break;
            case 2:
                ClearDataApplication.getInstance().execute(new LaunchWaitTask());
                activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 1);
                break;
        }
    }

}
