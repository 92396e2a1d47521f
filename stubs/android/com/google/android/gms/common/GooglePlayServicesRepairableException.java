/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by the
 * AdvertisingIdClient stand-in because the ad SDK catches it; the stand-in never needs a repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
