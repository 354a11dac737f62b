// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;

/** The font holder under the name some callers use; see FontHelper. */
public class StyleHelper extends FontHelper {
    public StyleHelper(AssetManager assets) {
        super(assets);
    }
}
