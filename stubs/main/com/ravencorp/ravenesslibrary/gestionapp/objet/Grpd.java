// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/** The consent pages' settings and texts, part of ParamGestionApp. */
public class Grpd {
    public boolean ENABLED = false;
    public boolean ENABLE_REFUSE = true;
    public String TITRE1 = "";
    public String DESCRIPTION1 = "";
    public String BT_REFUSE = "";
    public String BT_ACCEPT = "";
    public String READ_MORE = "";
    public String TITRE2 = "";
    public String DESCRIPTION2 = "";
    public String BT_CONFIRM = "";
    public String ADS_NETWORK_TRACKING = "";
}
