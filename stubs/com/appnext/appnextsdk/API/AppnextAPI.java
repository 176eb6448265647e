/*
 * Stand-in for the Appnext ad service's AppnextAPI, not the real SDK. It reaches no server: a
 * load answers with plain ads made here, and clicks are only logged.
 */
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class AppnextAPI {

    private static final String TAG = "AppnextAPI";

    private final String placementId;
    private String creativeType;
    private AppnextAdListener adListener;

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setAdListener(AppnextAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main thread with as many plain ads as the request asks for. No answer comes
     * after finish().
     */
    public void loadAds(AppnextAdRequest request) {
        Log.i(TAG, "loadAds() placement = " + placementId + ", creative type = " + creativeType
                + ", count = " + request.getCount());
        final ArrayList<AppnextAd> ads = new ArrayList<>();
        for (int i = 1; i <= request.getCount(); i++) {
            ads.add(new AppnextAd("Sample ad " + i, "A plain ad from the stand-in ad service.", "Install"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdsLoaded(ads);
                }
            }
        });
    }

    public void adClicked(AppnextAd ad) {
        Log.i(TAG, "adClicked() " + (ad != null ? ad.getAdTitle() : null));
    }

    public void privacyClicked(AppnextAd ad) {
        Log.i(TAG, "privacyClicked() " + (ad != null ? ad.getAdTitle() : null));
    }

    public void finish() {
        Log.i(TAG, "finish()");
        adListener = null;
    }

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }
}
