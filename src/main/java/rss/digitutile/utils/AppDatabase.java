/*
 * Opens the library's DatabaseHelper on a file named after the app package plus ".db", so a
 * package com.example.app uses com.example.app.db.
 */
package rss.digitutile.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.DatabaseHelper;

public class AppDatabase extends DatabaseHelper {

    public AppDatabase(Context context) {
        super(context, context.getPackageName() +".db");
    }
}
