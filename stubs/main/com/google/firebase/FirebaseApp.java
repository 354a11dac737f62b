// Stand-in for the Firebase SDK (not served): the app-wide Firebase setup. initializeApp(context)
// only keeps the application context for the other Firebase stand-ins (FirebaseInstanceId).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // Unlike the SDK, a different context replaces the existing app here.
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    /** The app set up by initializeApp; throws IllegalStateException if none was. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
