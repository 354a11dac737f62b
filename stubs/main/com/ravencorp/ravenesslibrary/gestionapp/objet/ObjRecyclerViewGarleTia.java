// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** A self-promotion native (an AdConfig). */
public class ObjRecyclerViewGarleTia extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 102;
    }
}
