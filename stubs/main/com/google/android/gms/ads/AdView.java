// Stand-in for the Google Mobile Ads SDK (not served): a banner view. loadAd never fetches
// anything: the listener gets onAdFailedToLoad(3) ("no fill") on the main looper, or onAdLoaded
// when a test granted a banner fill (MobileAds.testBannerFills).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the SDK, which throws when ad size or unit id is unset, nothing is checked.
     */
    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.takeBannerFill();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read at delivery time, so one set after loadAd still hears it.
                AdListener listener = adListener;
                if (listener == null) return;
                if (filled) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.NO_FILL);
            }
        });
    }
}
