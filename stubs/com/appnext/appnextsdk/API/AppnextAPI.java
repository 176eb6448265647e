/*
 * Stand-in for the Appnext ad service's AppnextAPI, not the real SDK. It reaches no server: a
 * load answers with plain ads made here, and clicks are only logged. As the network service does,
 * it answers from its own thread after about a round trip's wait (ANSWER_DELAY_MS), then on the
 * main thread.
 */
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class AppnextAPI {

    private static final String TAG = "AppnextAPI";
    private static final long ANSWER_DELAY_MS = 1000;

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
     * Answers on the main thread, after ANSWER_DELAY_MS, with as many plain ads as the request
     * asks for. No answer comes after finish().
     */
    public void loadAds(AppnextAdRequest request) {
        Log.i(TAG, "loadAds() placement = " + placementId + ", creative type = " + creativeType
                + ", count = " + request.getCount());
        final ArrayList<AppnextAd> ads = new ArrayList<>();
        for (int i = 1; i <= request.getCount(); i++) {
            ads.add(new AppnextAd("Sample ad " + i, "A plain ad from the stand-in ad service.", "Install"));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdsLoaded(ads);
                        }
                    }
                });
            }
        }, TAG);
        network.setDaemon(true);
        network.start();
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
