// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/** The ad and consent manager's view of the settings; SettingsTable implements it. */
public interface BddParam {
    boolean isAdsRemoved();
    long getTimeLeftRemoveAdsReward();
    long getRemoveAdsRewardTimestampMax();
    ParamGestionApp getParamGestionApp();
    void saveParamGestionApp(ParamGestionApp params);
    int getNbLaunch();
    void registerLaunch();
    int getNbLaunchWithoutClick();
    void resetNbLaunchWithoutClick();
    boolean isRated();
    boolean isGrpdAnswered();
    void setGrpdAccepted(boolean accepted);
}
