// Stand-in for the Google Mobile Ads SDK (not served): a banner size. It only remembers the width
// (in dp) it was asked for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Unlike the SDK, no height is computed.
        return new AdSize(widthDp);
    }

    @Override
    public String toString() {
        return "AdSize[width=" + widthDp + "dp, anchored adaptive]";
    }
}
