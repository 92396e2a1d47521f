package com.valrebex.vast.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.valrebex.framework.common.Logger;
import com.valrebex.util.Util;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * <P> Class which encapsulate geo location parameters </P>
 * <P> Class name : (@link AdRequestLocationInfo) </P>
 *
 */
public class AdRequestLocationInfo {

	/**
	 * Returned by the country lookup when neither the SIM nor the network gives a two-letter code.
	 */
	private static final String NO_VALUE = "";

    /**
     * Used for system services and permission checks, so it must stay valid for the life of this
     * object.
     */
    private Activity            mActivity;

    private Location            mLocation;

    private List<Address>       mAddresses;

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String        TAG = getClass().getName();

    private float               longitude = 0;

    private float               latitude = 0;

    private static final int    COUNTRY_CODE_LENGTH = 2;

    /**
     * <P> AdRequestLocationInfo constructor. </P> **
     * 
     * @param mContext is a reference to activity context
     */
    public AdRequestLocationInfo(Activity mContext){
        
        // The location and address are read once here and never refreshed, so an instance reflects
        // the device at construction time.
        mActivity = mContext;
        
        // Created before the permission check, but only used when both location permissions are
        // granted.
        Geocoder mGeocoder = new Geocoder(mActivity.getBaseContext(), Locale.getDefault());
        
        String access_fine_location = Manifest.permission.ACCESS_FINE_LOCATION;
        String access_coarse_location = Manifest.permission.ACCESS_COARSE_LOCATION;
        
        // check permissions
        if (Util.hasPermission(access_coarse_location, mActivity)
                && Util.hasPermission(access_fine_location, mActivity)) {

            // Can still be null when both permissions are held, if no provider has a last known
            // fix.
            mLocation = getLocationByProvider();
            
            if (mLocation!=null) {
                try{
                    // Only one result is asked for, because getCountry reads just the first
                    // address. On IOException mAddresses stays null and getCountry falls back to
                    // the telephony lookup.
                    mAddresses = mGeocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                } catch (IOException e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            // With either permission missing, latitude and longitude stay 0 and the country comes
            // from telephony alone.
            mLocation = null;
        }
    }

    /**
     * <P> Method used to get location info from service manager </P> **
     * 
     * @return mLocation The location, or null if none is available
     */
    private Location getLocationByProvider() {

        // Network is tried before GPS, which is asked when network has no fix. Only a cached last
        // known fix is read, so the value may be stale. With neither provider enabled, null is
        // returned.
        Location location = null;

        LocationManager locationManager =
                (LocationManager) this.mActivity.getSystemService(Context.LOCATION_SERVICE);

        try {
            // getting network status
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (IllegalArgumentException e) {
            // On this exception the error is logged and null is returned.
            Logger.e(TAG, e.getMessage());
        }

        return location;
    }

    /**
     * <P> Method used to get the user's current location data. </P> **
     * 
     * @return latitude The latitude
     */
    public float getLatitude() {

        if(mLocation!=null){
            // Narrows the double to a float, which keeps about seven significant digits, e.g.
            // 37.4219983 becomes roughly 37.422. Returns 0 when there is no location.
            latitude = Float.parseFloat(String.valueOf(mLocation.getLatitude()));
        }
        return latitude;
    }

    /**
     * <P> Method used to get the user's current location data. </P> **
     * 
     * @return longitude The user's longitude
     */
    public float getLongitude() {

        if(mLocation!=null){
            // Same float narrowing as getLatitude, and also 0 when there is no location.
            longitude = Float.parseFloat(String.valueOf(mLocation.getLongitude()));
        }
        return longitude;
    }

    /**
     * <P> Method used to the user's current country code from iso3166 format. </P> **
     *  <P>  The user's current country code </P> **
     * @return ISO3166 alpha-2 It is not a country name or an arbitrary string
     * but a two-letter code abbreviated ISO 3166 Alpha-2
     */
    public String getCountry() {

        // The geocoder address is preferred. Telephony is used only when the geocoder gave no
        // address.
        if(mAddresses!=null && mAddresses.size()>0){
            return mAddresses.get(0).getCountryCode();
        }

        return getUserCountryCode();
    }

    /**
     * @return ISO3166 alpha-2
     */
    private String getUserCountryCode()
    {
        String country = NO_VALUE;

        TelephonyManager manager = (TelephonyManager) this.mActivity.getSystemService(
                Context.TELEPHONY_SERVICE );

        // Get device country ISO ( by SIM or Network )
        String countryISO = manager.getSimCountryIso();

        // Only exact two-letter codes are accepted. Lower-casing with Locale.US keeps locale case
        // rules, such as the Turkish dotless i, out of the code.
        if (countryISO != null && countryISO.length() == COUNTRY_CODE_LENGTH)
        {
            country = countryISO.toLowerCase( Locale.US );
        }
        else if( manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA )
        {
            // Fall back to the network country
            countryISO = manager.getNetworkCountryIso();

            if (countryISO != null && countryISO.length() == COUNTRY_CODE_LENGTH)
            {
                country = countryISO.toLowerCase( Locale.US );
            }
        }

        return country;
    }

}
