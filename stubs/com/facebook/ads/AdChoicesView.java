/*
 * Stand-in for the Facebook Audience Network's AdChoicesView, not the real SDK: an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
