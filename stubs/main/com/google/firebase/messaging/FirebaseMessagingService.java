// Stand-in for the Firebase Cloud Messaging SDK (not served): base service for receiving push
// messages and token changes. Nothing is ever pushed; subclasses override the callbacks, and
// tests (or the app start) call them directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A new token was issued for this install. */
    public void onNewToken(String token) {
    }

    /** A push message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
