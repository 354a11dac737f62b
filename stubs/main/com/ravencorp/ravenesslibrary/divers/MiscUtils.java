// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

public class MiscUtils {
    /** Seconds since the epoch, the unit DateHelper.getTimestamp uses. */
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
