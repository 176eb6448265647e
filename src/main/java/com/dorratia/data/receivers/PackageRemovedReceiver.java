package com.dorratia.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.PackageCacheTask;

import com.dorratia.data.application.ClearDataApplication;

/**
 * Cleans up after a removed package on the background executor; the task then announces it.
 */
public class PackageRemovedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        ClearDataApplication.getInstance().execute(new PackageCacheTask(packageName));
    }
}
