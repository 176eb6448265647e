/*
 * Stand-in for the Facebook Audience Network's NativeAdListener, not the real SDK. The app
 * implements it without overriding anything, so it declares nothing.
 */
package com.facebook.ads;

public interface NativeAdListener {
}
