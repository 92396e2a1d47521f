/*
 * Lazily creates one SharedPreferences holder for the whole process. getInstance is synchronized,
 * so concurrent first calls build it only once, and later calls return that instance whatever
 * context they pass.
 */
package com.caldavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's one preferences file.
 */
public class PrefManager {

    private static final String PREF_NAME = "caldavo_prefs";
    private static PrefManager instance = null;
    private SharedPreferences prefs;

    private PrefManager(Context context) {
        // The application context is used, so an activity passed to the first call is not held.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
