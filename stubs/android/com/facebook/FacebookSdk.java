/*
 * Stand-in for the Facebook SDK's FacebookSdk: the Facebook service cannot be had here, so the
 * start-up only keeps the application context; the sign-in and share stand-ins need no app id.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context sApplicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        sApplicationContext = applicationContext.getApplicationContext() != null
                ? applicationContext.getApplicationContext() : applicationContext;
    }

    public static boolean isInitialized() {
        return sApplicationContext != null;
    }
}
