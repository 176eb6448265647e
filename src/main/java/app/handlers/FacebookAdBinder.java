/*
 * Fills a Facebook ad row by copying the ad's call-to-action text into the holder's button and
 * adding an AdChoicesView for the same ad.
 */
package app.handlers;

import android.content.Context;

import com.dorratia.data.model.FacebookItem;

import app.holders.AdChoicesViewHolder;

public class FacebookAdBinder {

    public void bindFacebookAd(Context context, FacebookItem item, AdChoicesViewHolder viewHolder) {

        viewHolder.adCallToAction.setText
                (item.ad.getAdCallToAction());

        com.facebook.ads.AdChoicesView adOptionsView = new com.facebook.ads.AdChoicesView
                (context, item.ad, true);

        // Index 0 puts the view first in the layout, and each call adds one more view to it.
        viewHolder.adChoicesLayout.addView(adOptionsView, 0);

    }
}
