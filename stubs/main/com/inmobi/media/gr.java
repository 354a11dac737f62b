// Stand-in for the InMobi SDK (not served; obfuscated name com.inmobi.media.gr): the SDK's logger.
// a(level, tag, message) writes to android.util.Log; levels: 1 error, 2 debug, anything else
// verbose.
package com.inmobi.media;

import android.util.Log;

public final class gr {

    private gr() {
    }

    public static void a(byte level, String tag, String message) {
        int priority;
        switch (level) {
            case 1:
                priority = Log.ERROR;
                break;
            case 2:
                priority = Log.DEBUG;
                break;
            default:
                priority = Log.VERBOSE;
                break;
        }
        Log.println(priority, tag, message);
    }
}
