// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** An Audience Network native from the first placement. */
public class ObjRecyclerViewFacebook1 extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 100;
    }
}
