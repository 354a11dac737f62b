// Stand-in for the Google Mobile Ads SDK (not served): a native ad's assets. The SDK never makes
// one (no ad is served); a test builds one, e.g. new UnifiedNativeAd("Title", "Body", "Install"),
// or subclasses it to return an icon / images / media, and queues it in MobileAds.testNativeAds.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {

    /** Receives each native ad an AdLoader hands out. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** An image asset: its drawable and where it came from. */
    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        public Image(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final String headline;
    private final String body;
    private final String callToAction;

    public UnifiedNativeAd() {
        this(null, null, null);
    }

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    /** No icon unless a subclass provides one. */
    public Image getIcon() {
        return null;
    }

    /** No images unless a subclass provides them. */
    public List<Image> getImages() {
        return Collections.emptyList();
    }

    /** No media unless a subclass provides it. */
    public MediaContent getMediaContent() {
        return null;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
