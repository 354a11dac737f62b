// Stand-in for the Firebase Cloud Messaging SDK (not served): a push message, made from its data
// map (by a test or the app). x() gives the message id, generated when the message is made.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class RemoteMessage {

    private final Map<String, String> data;
    private final String messageId = UUID.randomUUID().toString();

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The message id. */
    public String x() {
        return messageId;
    }

    @Override
    public String toString() {
        return "RemoteMessage[" + messageId + "] " + data;
    }
}
