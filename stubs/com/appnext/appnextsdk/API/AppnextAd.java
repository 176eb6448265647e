/*
 * Stand-in for the Appnext ad service's AppnextAd, not the real SDK: a plain ad with texts and no
 * image address.
 */
package com.appnext.appnextsdk.API;

public class AppnextAd {

    private final String adTitle;
    private final String adDescription;
    private final String buttonText;

    AppnextAd(String adTitle, String adDescription, String buttonText) {
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.buttonText = buttonText;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Null: the stand-in ads have no image, and an image loader shows its placeholder for null.
     */
    public String getImageURL() {
        return null;
    }
}
