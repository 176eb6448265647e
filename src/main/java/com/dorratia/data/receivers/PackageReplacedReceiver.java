package com.dorratia.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.KeyHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Announces a replaced (updated) package by name, this app's own when the intent has no data.
 */
public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // MY_PACKAGE_REPLACED carries no package: URI; the replaced package is this app.
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : context.getPackageName();
        EventBus.getDefault().post(new KeyHolder(packageName));
    }
}
