// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

/** The rating dialog's view of the settings; SettingsTable implements it. */
public interface BaseSettings {
    void markRated();
}
