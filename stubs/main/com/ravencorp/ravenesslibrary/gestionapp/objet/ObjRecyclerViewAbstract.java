// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * A row of the mixed list. Ad rows carry their network's ad in adNative; itemType gives the view
 * type ItemAdapter builds: 110 AdMob, 100 and 101 Audience Network, 102 self-promotion, 103 the
 * update-app card, 0 content.
 */
public abstract class ObjRecyclerViewAbstract {
    public Object adNative = null;

    public abstract int itemType();

    public boolean isAd() {
        return itemType() >= 100;
    }
}
