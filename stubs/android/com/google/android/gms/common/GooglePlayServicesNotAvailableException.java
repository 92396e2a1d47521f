/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException: thrown by the
 * AdvertisingIdClient stand-in when the Play services package is not installed.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services are not available (code " + errorCode + ")");
    }
}
