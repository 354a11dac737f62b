// Stand-in for the Google Mobile Ads SDK (not served): a full-screen interstitial. loadAd ends in
// onAdFailedToLoad(3) ("no fill") on the main looper, unless a test granted an interstitial fill
// (MobileAds.testInterstitialFills): then onAdLoaded, isLoaded() is true, and show() reports
// onAdOpened (nothing is displayed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, which throws IllegalStateException without an ad unit id, adUnitId goes
     * unchecked here.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.takeInterstitialFill();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                // Read at delivery time: callers may set the listener right after loadAd.
                AdListener listener = adListener;
                if (listener == null) return;
                if (filled) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdOpened();
    }
}
