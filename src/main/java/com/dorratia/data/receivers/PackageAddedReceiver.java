package com.dorratia.data.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.TextHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Announces an installed package by name. The name is the scheme-specific part of the
 * intent's package: URI.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new TextHolder(intent.getData().getSchemeSpecificPart()));
    }
}
