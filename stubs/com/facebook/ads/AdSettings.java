/*
 * Stand-in for the Facebook Audience Network's AdSettings, not the real SDK. It only logs.
 */
package com.facebook.ads;

import android.util.Log;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
        Log.i("AdSettings", "addTestDevice() " + deviceIdHash);
    }
}
