// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * The app-management parameters, as the management API sends them in JSON. The defaults here
 * apply until parameters were fetched or stored: no loading overlay, no prompts, no ads.
 */
public class ParamGestionApp {
    public boolean LOADING_ENABLE = false;
    public boolean LOADING_BUTTON_NEXT_ENABLE = false;
    public int LOADING_TIMEOUT = 5;
    public int LOADING_TIMEOUT_MIN = 1;

    public Grpd NOTRE_GRPD = new Grpd();

    public boolean UPDATE_APP_SPLASH = false;
    public boolean UPDATE_APP_SPLASH_BLOCK = false;
    public boolean UPDATE_APP_NATIVE = false;
    public String UPDATE_APP_TITRE = "";
    public String UPDATE_APP_MESSAGE = "";
    public String UPDATE_APP_BUTTON = "";
    public String UPDATE_APP_CLOSE = "";
    public String UPDATE_APP_NEW_LINK = "";

    public int RATING_FIRST = 3;
    public int RATING_RECURRENT = 10;
    public boolean REMOVE_ADS = false;
    public int REMOVE_ADS_FIRST = 5;
    public int REMOVE_ADS_RECURRENT = 10;

    public String REGIE_ORDER = "";
    public String REGIE_BANNER = "ADMOB";
    public String REGIE_INTER = "ADMOB";
    public String REGIE_NATIVE = "ADMOB";
    public boolean BANNER_ACTIVATE = false;
    public boolean BANNER_IF_NO_NATIVE_ACTIVATE = false;
    public String BANNIERE_POSITION = "BOTTOM";
    public boolean INTER_ACTIVATE = false;
    public int INTER_FIRST = 3;
    public int INTER_RECURRENT = 5;
    public int INTER_X_SECONDES = 0;
    public boolean NATIVE_ACTIVATE = false;
    public boolean MULTIPLE_NATIVE = false;
    public boolean NATIVE_INTER_ACTIVATE = false;
    public boolean NATIVE_INTER_AT_LAUNCH = false;
    public int POSITION_FIRST_NATIVE = 3;
    public int POSITION_NEXT_NATIVE = 10;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_BANNER = 0;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_INTER = 0;
    public int NB_LAUNCH_MIN_FOR_DISPLAYING_NATIVE = 0;
    public int NB_LAUNCH_WITHOUT_CLICK_PUB = 0;
    public boolean REWARD_ACTIVATE = false;
    public boolean AUTO_PROMO_ACTIVATE = false;

    public String ADMOB_BANNER = "";
    public String ADMOB_INTER = "";
    public String ADMOB_NATIVE = "";
    public int ADMOB_MAX_NATIVE = 1;
    public boolean ADMOB_INTER_AT_LAUNCH = false;
    public String FACEBOOK_BANNER = "";
    public String FACEBOOK_INTER = "";
    public String FACEBOOK_NATIVE = "";
    public String FACEBOOK_BANNER_2 = "";
    public String FACEBOOK_INTER_2 = "";
    public String FACEBOOK_NATIVE_2 = "";
    public boolean FACEBOOK_INTER_AT_LAUNCH = false;
    public String IRON_APP_KEY = "";
    public boolean IRON_BANNER_ENABLED = false;
    public boolean IRON_INTER_ENABLED = false;
    public boolean IRON_INTER_AT_LAUNCH = false;

    public String getRegieBanner() {
        return REGIE_BANNER;
    }

    public String getRegieInter() {
        return REGIE_INTER;
    }

    public String getRegieNative() {
        return REGIE_NATIVE;
    }

    public void setRegieInter(String regie) {
        REGIE_INTER = regie;
    }

    public void setRegieNative(String regie) {
        REGIE_NATIVE = regie;
    }

    public int getPositionNextNative() {
        return POSITION_NEXT_NATIVE;
    }

    /** True when some network is to show an interstitial at launch. */
    public boolean hasAtLaunchGlobal() {
        return ADMOB_INTER_AT_LAUNCH || FACEBOOK_INTER_AT_LAUNCH || IRON_INTER_AT_LAUNCH || NATIVE_INTER_AT_LAUNCH;
    }
}
