package com.dorratia.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.KeyHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Announces a replaced (updated) package by name.
 */
public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new KeyHolder(intent.getData().getSchemeSpecificPart()));
    }
}
