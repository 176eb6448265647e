/*
 * Handles taps on notification actions. It reads a package name and an action type from the intent
 * and runs the matching launch, app-info or uninstall helper for that package. It then asks the
 * system to close system dialogs such as the notification shade, and finishes at once.
 */
package com.dorratia.data.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.helper.ClearDataHelper;

public class NotificationReceiverActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            String packageName = i.getStringExtra("PACKAGE_EXTRA_KEY");
            //notification was received
            Log.d("NotificationReceiver", "notification was received");
            switch ((ClearDataHelper.ActionType) i.getSerializableExtra("ACTION_TYPE_EXTRA_KEY")) {
                case LAUNCH:
                    ClearDataHelper.launchApplication(getApplicationContext(), packageName);
                    break;
                case APP_INFO:
                    ClearDataHelper.launchAppInfo(getApplicationContext(), packageName);
                    break;
                case UNINSTALL:
                    ClearDataHelper.uninstallApplication(getApplicationContext(), packageName);
                    break;
                default:
                    break;
            }
            // Sent after the action so the notification panel collapses and the screen just
            // started is visible.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // Runs even for a null intent, so this activity never stays open.
        finish();
    }
}
