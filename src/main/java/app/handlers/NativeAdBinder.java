/*
 * Binds an Appnext native ad to its row: title, description and button text go to the holder's
 * text views, and the icon view gets the ad's image.
 */
package app.handlers;

import com.dorratia.data.model.AppnextItem;
import com.squareup.picasso.Picasso;

import app.holders.NativeAdViewHolder;

public class NativeAdBinder {

    public void bindNativeAd(AppnextItem item, NativeAdViewHolder viewHolder) {

        viewHolder.adTitle.setText
                (item.ad.getAdTitle());

        viewHolder.adBody.setText(item.ad.getAdDescription());

        viewHolder.adCallToAction.setText
                (item.ad.getButtonText());

        // Picasso fetches the image URL and sets it on adIcon once loaded.
        Picasso.get().load
                (item.ad.getImageURL()).into(viewHolder.adIcon);
    }

}
