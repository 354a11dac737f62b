// Stand-in for the Google Mobile Ads SDK (not served): loader for native ads. loadAds hands out
// the ads a test queued in MobileAds.testNativeAds (at most the number asked for), one
// onUnifiedNativeAdLoaded each, on the main looper; with nothing queued the AdListener gets
// onAdFailedToLoad(3) ("no fill").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pending;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /**
     * Unlike the SDK, the request is ignored and nothing is fetched. Only queued test ads are
     * delivered.
     */
    public void loadAds(AdRequest request, int maxAds) {
        final List<UnifiedNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < maxAds; i++) {
            UnifiedNativeAd ad = MobileAds.takeNativeAd();
            if (ad == null) break;
            ads.add(ad);
        }
        if (ads.isEmpty()) {
            pending++;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.NO_FILL);
                }
            });
            return;
        }
        pending += ads.size();
        for (final UnifiedNativeAd ad : ads) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(ad);
                }
            });
        }
    }

    /** True while some ad of a loadAds call has not been delivered yet. */
    public boolean isLoading() {
        return pending > 0;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        /**
         * Context and ad unit id are ignored here.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
