/*
 * Stand-in for the Facebook SDK's FacebookSdk: the Facebook service cannot be had here, so the
 * start-up has nothing to set up; the sign-in and share stand-ins need no app id.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
