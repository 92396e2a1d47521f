/*
 * Stand-in for Google Play services' AdvertisingIdClient, as the ad SDK (com.valrebex Util) calls
 * it: with Play services absent it throws GooglePlayServicesNotAvailableException; when they are
 * installed it answers an advertising id kept in the app's own SharedPreferences file "adid"
 * (a random UUID made once) and the limit-ad-tracking flag kept beside it (false unless set).
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS_NAME = "adid";
    private static final String KEY_ID = "id";
    private static final String KEY_LIMIT_AD_TRACKING = "limit_ad_tracking";

    private AdvertisingIdClient() {
    }

    /**
     * Must be called off the main thread, as the real client blocks while it asks Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo must not be called on the main thread");
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        // The id belongs to this app alone and lives until its data is cleared, unlike the real
        // one, which Play services share among apps and the user can reset.
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id, prefs.getBoolean(KEY_LIMIT_AD_TRACKING, false));
        }
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
