// Stand-in for the Google Mobile Ads SDK (not served): the media (image or video) of a native
// ad. It carries nothing; it only lets a native ad hand its media to a MediaView.
package com.google.android.gms.ads;

public interface MediaContent {
}
