// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** An Audience Network native from the second placement. */
public class ObjRecyclerViewFacebook2 extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 101;
    }
}
