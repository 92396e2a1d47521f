/*
 * Stand-in for Google Play services' ConnectionResult: only the status codes that the app and the
 * ad SDK compare against (the stand-in answers SUCCESS or SERVICE_MISSING, nothing else).
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    /** Play services are installed and usable. */
    public static final int SUCCESS = 0;

    /** Play services are not installed on the device. */
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
