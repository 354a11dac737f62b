// Stand-in for the maker's library com.ravencorp.ravenesslibrary (not served): written from its callers, called members only.
package com.ravencorp.ravenesslibrary.divers;

/** What MessageSender sends through; its caller hands an implementation in. */
public interface MessageClient {
    void send(String message) throws Exception;
}
