/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, as the ad SDK (com.valrebex Util)
 * calls it: the same installed-package check as the GoogleApiAvailability stand-in.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
