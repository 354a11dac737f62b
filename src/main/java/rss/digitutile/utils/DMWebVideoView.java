package rss.digitutile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article screen's web view; it records whether a video may go to native fullscreen by
 * itself.
 */
public class DMWebVideoView extends WebView {
    /**
     * Off until the setter is called.
     */
    private boolean allowAutomaticNativeFullscreen = false;

    public DMWebVideoView(Context context) {
        super(context);
    }

    /**
     * The constructor with attributes is the one used when the view is inflated from a layout.
     */
    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowAutomaticNativeFullscreen(boolean allow) {
        this.allowAutomaticNativeFullscreen = allow;
    }
}
