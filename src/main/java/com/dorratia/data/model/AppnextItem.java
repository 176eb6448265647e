package com.dorratia.data.model;

import com.appnext.appnextsdk.API.AppnextAd;

/**
 * Ad row holding one Appnext ad.
 */
public class AppnextItem extends AdItem {

    public final AppnextAd ad;

    public AppnextItem(int type, AppnextAd ad) {
        super(type);
        this.ad = ad;
    }
}
