/*
 * Builds the JSON body of an ad request with four objects: app, device, user and site. Each object
 * is made by its own private builder, which creates a fresh ApplicationInfo, DeviceInfo or
 * AdRequestLocationInfo from the stored context. Each builder catches its own JSONException, logs
 * it and returns whatever it filled so far, so a request object always comes back, possibly with
 * fields missing. The same categories array feeds the site and app category lists, and the site
 * gets a new random cache buster on every call.
 */
package com.valrebex.vast;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valrebex.framework.common.Logger;
import com.valrebex.vast.model.AdRequestLocationInfo;
import com.valrebex.vast.model.ApplicationInfo;
import com.valrebex.vast.model.DeviceInfo;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {

    public static final String DIDSHA_1 = "didsha1";
    public static final String NAME = "name";
    private static final String DEVICE = "device";
    private static final String APPLICATION = "app";
    private static final String GENDER = "gender";
    private static final String YOB = "yob";
    private static final String LAT = "lat";
    private static final String LON = "lon";
    private static final String USER = "user";
    private static final String MAKE = "make";
    private static final String MODEL = "model";
    private static final String OS = "os";
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final String OSV = "osv";
    private static final String CARRIER = "carrier";
    private static final String UA = "ua";
    private static final String IFA = "ifa";
    public static final String CB = "cb";
    public static final String SITE = "site";
    public static final String CAT = "cat";
    public static final String CONTENT_PAGE_URL = "content_page_url";
    public static final String SECTIONCAT = "sect_cat";
    public static final String PRIVACYPOLICY = "privacypolicy";
    public static final String BUNDLE = "bundle";
    public static final String DOMAIN = "domain";
    private static final String VERSION_CODE = "version";
    public static final String STOREURL = "storeurl";
    private static final String CONN_TYPE = "conntype";
    private static final String DEVICE_TYPE = "devicetype";
    public static final String DNT = "dnt";
    private static final String COUNTRY = "country";
    public static final String UNKNOWN = "Unknown";
    private static final String NO_VALUE = "";
    private String TAG = getClass().getName();

    /**
     * Shared by site cat, app cat and app sect_cat. Each use copies it into a new JSONArray, so
     * changing this array changes all three lists.
     */
    private String[] categories = {"IAB-09"};

    private Context mContext;

    /**
     * Every createJsonAdRequest call builds new info objects from this context, so device, app and
     * location values are read again for each request.
     */
    public AdRequestBuilder(Context context) {
        mContext = context;
    }

    /**
     * This method is responsible to create the required json object for making
     * the ad request from the given data with all the fields like site, app,
     * device and user.
     *
     * @return JSONObject for ad request
     */
    public JSONObject createJsonAdRequest() {
        // Keys are filled in app, device, user, site order. A JSONException from any put skips the
        // later ones, but the object built so far is still returned.
        JSONObject adRequest = new JSONObject();
        try {
            adRequest.put(APPLICATION, createJsonObjForApp());
            adRequest.put(DEVICE, createJsonObjForDevice());
            adRequest.put(USER, createJsonObjForUser());
            adRequest.put(SITE, createJsonForSite());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return adRequest;

    }

    private JSONObject createJsonForSite() {
        JSONObject site = new JSONObject();

        // Drawn on every call; with bounds 1 and Integer.MAX_VALUE the value always lies between 1
        // and Integer.MAX_VALUE.
        int cacheBuster = getCacheBuster(MIN_VALUE, MAX_VALUE);
        try {
            site.put(CB, cacheBuster);
            site.put(CAT, createJsonArrayFromStringArray(categories));
            site.put(CONTENT_PAGE_URL, UNKNOWN);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return site;
    }

    private JSONObject createJsonObjForApp() {

        JSONObject app = new JSONObject();

        ApplicationInfo applicationInfo = new ApplicationInfo(mContext);
        try {
            app.put(DOMAIN, applicationInfo.getDomain());
            app.put(BUNDLE, applicationInfo.getBundle());
            app.put(NAME, applicationInfo.getName());
            app.put(PRIVACYPOLICY, applicationInfo.getPrivacyPolicy());
            app.put(STOREURL, applicationInfo.getStoreUrl(mContext));
            app.put(CAT, createJsonArrayFromStringArray(categories));
            app.put(SECTIONCAT, createJsonArrayFromStringArray(categories));
            app.put(VERSION_CODE, applicationInfo.getVersionCode());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return app;
    }

    private JSONObject createJsonObjForDevice() {
        JSONObject device = new JSONObject();
        DeviceInfo deviceInfo = new DeviceInfo(mContext);

        // The context must be an Activity here; any other Context throws ClassCastException, which
        // the JSONException handler below does not catch.
        AdRequestLocationInfo locationInfo = new AdRequestLocationInfo(
                (Activity) mContext);

        try {
            device.put(OS, deviceInfo.getOS());
            device.put(CARRIER, deviceInfo.getCarrier());

            Logger.d(TAG, "latitude is " + locationInfo.getLatitude());
            Logger.d(TAG, "longitude is " + locationInfo.getLongitude());

            // A latitude of exactly 0 is sent as an empty string instead of a number, while any
            // other value, e.g. 51.5, is put as is. Longitude follows the same rule below.
            if (locationInfo.getLatitude() == 0) {
                device.put(LAT, NO_VALUE);
            } else {
                device.put(LAT, locationInfo.getLatitude());
            }

            if (locationInfo.getLongitude() == 0) {
                device.put(LON, NO_VALUE);
            } else {
                device.put(LON, locationInfo.getLongitude());
            }

            device.put(COUNTRY, locationInfo.getCountry());

            device.put(MAKE, deviceInfo.getMake());
            device.put(MODEL, deviceInfo.getModel());
            device.put(OSV, deviceInfo.getOSVersion());
            device.put(CONN_TYPE, deviceInfo.getConnectionType());
            device.put(DEVICE_TYPE, deviceInfo.getDeviceType());
            device.put(DNT, deviceInfo.getLimitAdTracking());
            device.put(DIDSHA_1, deviceInfo.getDeviceID(mContext));
            device.put(IFA, deviceInfo.getIdentifierForAdvertisers());
            device.put(UA, deviceInfo.getUserAgent());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return device;
    }

    /**
     * Every user field is sent as an empty string; these lat and lon keys are separate from the
     * device's lat and lon.
     */
    private JSONObject createJsonObjForUser() {
        JSONObject user = new JSONObject();
        try {
            user.put(GENDER, NO_VALUE);
            user.put(YOB, NO_VALUE);
            user.put(LAT, NO_VALUE);
            user.put(LON, NO_VALUE);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return user;
    }

    /**
     * Returns an empty array for an empty input. The parameter hides the field, so this copies
     * whatever array is passed in.
     */
    private JSONArray createJsonArrayFromStringArray(String[] categories) {
        JSONArray jsonArray = new JSONArray();
        for (String category : categories) {
            jsonArray.put(category);
        }
        return jsonArray;
    }

    /**
     * Picks from min to max inclusive: nextInt(max - min + 1) gives 0 to max - min, and then min
     * is added. For min 1 and max Integer.MAX_VALUE the bound is exactly Integer.MAX_VALUE, giving
     * 1 to Integer.MAX_VALUE. A wider span overflows the bound to zero or below, and nextInt then
     * throws IllegalArgumentException.
     */
    public static int getCacheBuster(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

}
