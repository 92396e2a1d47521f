/*
 * Stand-in for Google Play services' GoogleApiAvailability, as SplashActivity calls it: the answer
 * comes from whether the package "com.google.android.gms" is installed on the device; the error
 * dialog is a plain AlertDialog telling that Play services are missing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    /** The package that Play services are installed under. */
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * @return ConnectionResult.SUCCESS when the Play services package is installed,
     * ConnectionResult.SERVICE_MISSING otherwise
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the package is installed; the real check can also answer codes such
            // as SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** A missing Play services package is something the user can mend by installing it. */
    public boolean isUserResolvableError(int errorCode) {
        // The real check also counts codes such as a needed update or disabled services as
        // resolvable.
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /**
     * @return a dialog telling the user that Play services are missing, or null when the code is
     * not a resolvable error. The stand-in offers no installation, so requestCode is not used.
     */
    public AlertDialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("This app needs Google Play services, which are missing on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
