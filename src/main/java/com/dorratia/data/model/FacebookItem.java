package com.dorratia.data.model;

import com.facebook.ads.NativeAd;

/**
 * Ad row holding one Facebook native ad.
 */
public class FacebookItem extends AdItem {

    public final NativeAd ad;

    public FacebookItem(int type, NativeAd ad) {
        super(type);
        this.ad = ad;
    }
}
