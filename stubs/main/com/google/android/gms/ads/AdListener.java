// Stand-in for the Google Mobile Ads SDK (not served): ad event callbacks. Every method is empty;
// callers override the ones they care about.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    /** 3 means "no fill": the stand-ins report it for every load a test has not filled. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
