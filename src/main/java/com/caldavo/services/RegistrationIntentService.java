/*
 * Fetches this install's GCM token on the IntentService worker thread and records the outcome in
 * PrefManager's preferences. On success it stores the token and sets sentTokenToServer to true; on
 * any exception it sets only sentTokenToServer to false and keeps the earlier token.
 * registrationComplete is broadcast in both cases, so a listener must read sentTokenToServer to
 * tell success from failure.
 */
package com.caldavo.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.caldavo.R;
import com.caldavo.logger.Logger;
import com.caldavo.utils.PrefManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this install's push token from GCM, stores it as registrationToken, marks
 * sentTokenToServer and tells the splash screen through the local broadcast
 * "registrationComplete". The token travels to the server with the login request.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PrefManager.getInstance(this).getPrefs();
        try {
            // getToken blocks on the network, which is allowed here because onHandleIntent runs
            // off the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Logger.i(TAG, "GCM Registration Token: " + token);
            prefs.edit().putString("registrationToken", token).putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Logger.e(TAG, "Failed to complete token refresh: " + e);
            prefs.edit().putBoolean("sentTokenToServer", false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
