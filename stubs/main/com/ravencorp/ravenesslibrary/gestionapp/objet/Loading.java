// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** The loading row. */
public class Loading extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 200;
    }
}
