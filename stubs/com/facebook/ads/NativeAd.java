/*
 * Stand-in for the Facebook Audience Network's NativeAd, not the real SDK. It loads nothing.
 */
package com.facebook.ads;

public class NativeAd {

    public String getAdCallToAction() {
        return "Learn more";
    }
}
