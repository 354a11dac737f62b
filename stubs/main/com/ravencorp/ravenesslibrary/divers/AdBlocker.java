// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Tells ad hosts from others by a small host list; a blocked request gets an empty answer. */
public class AdBlocker {
    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net", "googlesyndication.com", "googleadservices.com", "adservice.google.com",
            "pagead2.googlesyndication.com", "ads.yahoo.com", "adnxs.com", "taboola.com", "outbrain.com",
            "criteo.com", "scorecardresearch.com", "moatads.com", "amazon-adsystem.com", "adform.net",
            "smartadserver.com", "pubmatic.com", "rubiconproject.com", "openx.net"));

    /** True when the URL's host is a listed host or one of its subdomains. */
    public boolean isBlocked(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        while (host != null && host.contains(".")) {
            if (AD_HOSTS.contains(host.toLowerCase())) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public android.webkit.WebResourceResponse createEmptyResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}
