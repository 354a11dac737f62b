// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

/** The consent pages' view of the settings; SettingsTable implements it. */
public interface ConsentStore {
    void setConsentAccepted(boolean accepted);
    void commitConsent();
    boolean hasConsentChoice();
    boolean isConsentAccepted();
}
