/*
 * Stand-in for GCM's InstanceID (play-services-gcm is not served), as RegistrationIntentService
 * calls it: getToken answers a random token made once per sender and scope and kept in this
 * stand-in's SharedPreferences file; with Play services absent (the package
 * "com.google.android.gms" not installed) it throws IOException, as the real service cannot be
 * reached then.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid.InstanceID";

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context;
    }

    /** The token lives in the app's SharedPreferences, so each instance answers the same. */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * @param authorizedEntity the sender id the token is for
     * @param scope            what the token allows, e.g. GoogleCloudMessaging.INSTANCE_ID_SCOPE
     * @param extras           options; not used by the stand-in
     * @return the token for this sender and scope, the same on every call
     * @throws IOException when Play services are not installed
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext)
                != ConnectionResult.SUCCESS) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(key, null);
            if (token == null) {
                // Two UUIDs without their dashes make a 64-hex-digit token, where real tokens are
                // issued by the server and can be replaced.
                token = UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
