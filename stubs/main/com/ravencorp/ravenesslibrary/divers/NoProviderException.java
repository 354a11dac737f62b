// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

public class NoProviderException extends Exception {
    public NoProviderException(String message) {
        super(message);
    }
}
