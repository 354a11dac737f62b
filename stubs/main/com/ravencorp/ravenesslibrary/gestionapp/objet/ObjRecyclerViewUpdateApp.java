// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** The update-app card (the ParamGestionApp). */
public class ObjRecyclerViewUpdateApp extends ObjRecyclerViewAbstract {
    @Override
    public int itemType() {
        return 103;
    }
}
