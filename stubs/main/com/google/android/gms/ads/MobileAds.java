// Stand-in for the Google Mobile Ads SDK (not served): SDK entry point, plus the test hooks that
// decide whether a load is filled.
//
// Ads are not served: by default every banner, interstitial and native load ends in
// AdListener.onAdFailedToLoad(3) ("no fill"), posted to the main looper. A test can hand out ads:
//   MobileAds.testBannerFills = 1;         next AdView.loadAd succeeds (onAdLoaded)
//   MobileAds.testInterstitialFills = 1;   next InterstitialAd.loadAd succeeds (isLoaded() true)
//   MobileAds.testNativeAds.add(ad);       next AdLoader.loadAds hands these out (up to its max)
// Each successful load consumes one fill. MobileAds.testReset() clears all of them.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayDeque;
import java.util.Queue;

public class MobileAds {

    /** Test hook: number of upcoming banner loads that succeed. */
    public static int testBannerFills = 0;
    /** Test hook: number of upcoming interstitial loads that succeed. */
    public static int testInterstitialFills = 0;
    /** Test hook: native ads the next native loads hand out, in order. */
    public static final Queue<UnifiedNativeAd> testNativeAds = new ArrayDeque<>();

    private static boolean appMuted;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        // Nothing to initialise: no ad is served.
    }

    /**
     * The SDK mutes ad audio with this; here the flag is stored and never read.
     */
    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    /** Test hook: back to "no fill" for everything. */
    public static void testReset() {
        testBannerFills = 0;
        testInterstitialFills = 0;
        testNativeAds.clear();
    }

    static synchronized boolean takeBannerFill() {
        if (testBannerFills <= 0) return false;
        testBannerFills--;
        return true;
    }

    static synchronized boolean takeInterstitialFill() {
        if (testInterstitialFills <= 0) return false;
        testInterstitialFills--;
        return true;
    }

    static synchronized UnifiedNativeAd takeNativeAd() {
        return testNativeAds.poll();
    }
}
