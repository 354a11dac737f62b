// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** An AdMob native. */
public class ObjRecyclerViewAdmob extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 110;
    }
}
