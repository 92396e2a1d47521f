/*
 * Runs the app's start-up login and then opens MainActivity. onPostCreate builds a receiver for
 * the local "registrationComplete" broadcast and starts RegistrationIntentService when Play
 * Services are available. The receiver is registered only between onResume and onPause. When the
 * broadcast arrives and the token is marked as sent, the receiver logs in with the stored Facebook
 * id or username and password, or else schedules the guest login. The reply comes back through
 * onSuccess or onError, which the activity receives while it is added as a NetworkManager listener
 * between onStart and onStop. A status of 1, or a status of 0 with user id 0, stores the profile
 * data and opens MainActivity; any other status clears the stored login first.
 */
package com.caldavo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldavo.R;
import com.caldavo.base.BaseAppCompatActivity;
import com.caldavo.logger.Logger;
import com.caldavo.model.LoginModel;
import com.caldavo.model.LoginResponse;
import com.caldavo.model.PostListModel;
import com.caldavo.model.SimilarAppsListModel;
import com.caldavo.network.NetworkManager;
import com.caldavo.network.RequestListener;
import com.caldavo.network.RequestMethod;
import com.caldavo.request.RequestBuilder;
import com.caldavo.services.RegistrationIntentService;
import com.caldavo.utils.PostActions;
import com.caldavo.utils.PrefManager;
import com.caldavo.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class SplashActivity extends BaseAppCompatActivity implements RequestListener {
    /**
     * The stored "login_type" is compared with LOGIN_TYPE_FACEBOOK to choose the Facebook branch,
     * and clearPreferences resets it to LOGIN_TYPE_NORMAL.
     */
    private static final int LOGIN_TYPE_NORMAL = 1;
    private static final int LOGIN_TYPE_FACEBOOK = 2;
    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String TAG = SplashActivity.class.getSimpleName();
    private SharedPreferences prefManager = null;
    /**
     * Holds -1 until performLogin runs. onSuccess and onError act only on this id, and each call
     * to performLogin overwrites it, so only the most recent login reply is handled.
     */
    private int reqIdLogin = -1;
    private NetworkManager networkManager;
    /**
     * Built during construction on the main thread, so the delayed guest login also runs on the
     * main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs 2000 ms after the registration broadcast when no login is stored. It
     * logs in as LOGIN_TYPE_NORMAL with empty credentials and an empty device token.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            performLogin("", "", LOGIN_TYPE_NORMAL, "", "", "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.networkManager = NetworkManager.getInstance();
        prefManager = PrefManager.getInstance(this).getPrefs();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The receiver is created here and registered in onResume. onPostCreate runs before
        // onResume, so the field is set by the time it is registered.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the flag is false, no login is sent and only an error is logged, so the
                // splash stays on screen.
                boolean sentToken = prefManager.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    // Facebook mode needs login_type 2 and a non-empty fb_id. Because && binds
                    // tighter than ||, the next test reads facebookLogin || (user_name set &&
                    // password set). Anything else falls through to the delayed guest login.
                    boolean facebookLogin = prefManager.getInt("login_type", 0) == LOGIN_TYPE_FACEBOOK && !Utils.isEmptyString(prefManager.getString("fb_id", ""));
                    if (facebookLogin || !Utils.isEmptyString(prefManager.getString("user_name", "")) && !Utils.isEmptyString(prefManager.getString("password", ""))) {

                        // A Facebook login stores no username or password: the stored fb_id is
                        // passed as the username, and the stored user_name as the name argument.
                        if (facebookLogin)
                            performLogin(prefManager.getString("fb_id", ""), prefManager.getString("password", ""), prefManager.getInt("login_type", 0), prefManager.getString("user_name", ""), prefManager.getString("fb_email", ""), prefManager.getString("registrationToken", ""));
                        else
                            performLogin(prefManager.getString("user_name", ""), prefManager.getString("password", ""), prefManager.getInt("login_type", 0), "", "", prefManager.getString("registrationToken", ""));
                    } else
                        mHandler.postDelayed(mRunnable, 2000);
                } else {
                    Logger.e(TAG, "NOTIFICATION ERROR :" + getString(R.string.token_error_message));
                }
            }
        };
        // When Play Services are missing, the service is not started, so no broadcast arrives and
        // no login is sent. A fixable error shows Google's dialog, and an unsupported device
        // finishes the activity.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * The login request is built with the stored "language_param", which defaults to "english".
     * The progress indicator is turned off, so the splash layout stays visible while the request
     * runs.
     */
    private void performLogin(String username, String password, int login_type, String fb_name, String fb_email, String deviceToken) {
        networkManager.isProgressVisible(false);
        // The id returned by addRequest is kept so that replies to other requests that reach this
        // listener are ignored.
        reqIdLogin =
                networkManager.addRequest(RequestBuilder.getLoginRequest(username, password, 2, deviceToken, PostActions.USER_TYPE, PostActions.ARTIST_ID, login_type, fb_name, fb_email, prefManager.getString("language_param", "english")), this, TAG, RequestMethod.POST, RequestBuilder.METHOD_LOGIN);
    }

    /**
     * Check if the device supports GooglePlayService
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logger.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListeners in onStop, so replies that arrive after the activity stops
        // are not delivered here.
        this.networkManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.networkManager.removeListeners(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LocalBroadcastManager delivers only to receivers registered at send time, so a
        // "registrationComplete" broadcast sent while the activity is paused does not reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));


    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A guest login still waiting its 2000 ms is not sent once the splash is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onSuccess(int id, String response) {
        try {
            // An empty body, or a reply to any other request, is skipped without a dialog.
            if (!Utils.isEmptyString(response) && id == reqIdLogin) {

                LoginResponse mResponse = new Gson().fromJson(response, LoginResponse.class);
                if (mResponse.getStatus() == 1) {
                    // A successful login records a tracking event with the device type and the
                    // first result's user id and member name, then stores the data.
                    AdjustEvent adjustEvent = new AdjustEvent("n1xt7v");
                    adjustEvent.addCallbackParameter("DeviceType", "Android");
                    // Reads result index 0. An empty result list throws here, the exception is
                    // caught below, and the splash stays open with the error dialog.
                    adjustEvent.addCallbackParameter("UserID", String.valueOf(mResponse.getResult().get(0).getUserID()));
                    adjustEvent.addCallbackParameter("MemberName", mResponse.getResult().get(0).getMemberName());
                    Adjust.trackEvent(adjustEvent); // Track event.
                    storeDataInPreference(mResponse);
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                } else if (mResponse.getStatus() == 0 && mResponse.getResult().get(0).getUserID() == 0) {

                    storeDataInPreference(mResponse);
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                } else {
                    // Any other reply, for example status 0 with user id 5, empties MainActivity's
                    // static post list and clears the stored login. It then opens MainActivity
                    // with FLAG_ACTIVITY_CLEAR_TOP.
                    MainActivity.mPostList.clear();
                    clearPreferences();
                    Intent intent = new Intent(this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            // Parse or navigation failures show the same error dialog as a failed request.
            e.printStackTrace();
            Utils.showMessageDialog(this, getString(R.string.error), getString(R.string.generic_error));
        }
    }

    @Override
    public void onError(int id, String message) {
        if (id == reqIdLogin) Utils.showMessageDialog(this, getString(R.string.error), message);
    }

    /**
     * Every value comes from result index 0 and the top-level lists and profiles of the reply.
     * Each key is written with its own editor and apply().
     */
    public void storeDataInPreference(LoginResponse mResponse) {
        prefManager.edit().putString("user_name", prefManager.getString("user_name", "")).apply();
        prefManager.edit().putString("password", prefManager.getString("password", "")).apply();
        prefManager.edit().putInt("mymusic", mResponse.getResult().get(0).getMymusicStatus()).apply();
        prefManager.edit().putInt("similar_app", mResponse.getResult().get(0).getSimilarappStatus()).apply();
        prefManager.edit().putInt("user_id", mResponse.getResult().get(0).getUserID()).apply();
        prefManager.edit().putBoolean("isPost", true).apply();
        // apply() updates the in-memory preferences at once, so this read sees the user_id just
        // written. "isLogin" is set true only when that id is non-zero.
        if (prefManager.getInt("user_id", 0) != 0) prefManager.edit().putBoolean("isLogin", true).apply();
        prefManager.edit().putInt("artist_user_id", mResponse.getResult().get(0).getArtistUserID()).apply();
        prefManager.edit().putInt("profile_id", mResponse.getResult().get(0).getProfileID()).apply();
        prefManager.edit().putInt("PostRecordCount", mResponse.getRecordCount()).apply();
        // Both profiles are stored as Gson JSON strings under "MemberProfile" and "ArtistProfile".
        String MemberProfile = new Gson().toJson(mResponse.getMemberProfile());
        prefManager.edit().putString("MemberProfile", MemberProfile).apply();
        String ArtistProfile = new Gson().toJson(mResponse.getArtistProfile());
        prefManager.edit().putString("ArtistProfile", ArtistProfile).apply();
        // The TypeToken keeps the List<PostListModel> element type, which Gson needs when it
        // serializes a generic list.
        Type PostList = new TypeToken<List<PostListModel>>() {
        }.getType();
        String strPostList = new Gson().toJson(mResponse.getPostList(), PostList);
        prefManager.edit().putString("PostList", strPostList).apply();
        Type SimilarAppList = new TypeToken<List<SimilarAppsListModel>>() {
        }.getType();
        String strSimilarApp = new Gson().toJson(mResponse.getSimilarApp(), SimilarAppList);
        prefManager.edit().putString("SimilarApp", strSimilarApp).apply();
    }

    /**
     * Resets the login, Facebook and token keys. Because "sentTokenToServer" becomes false, a
     * later splash receiver logs only the token error until the flag is set true again.
     */
    public void clearPreferences() {
        prefManager.edit().putInt("mymusic", 0).apply();
        prefManager.edit().putInt("similar_app", 0).apply();
        prefManager.edit().putInt("login_type", LOGIN_TYPE_NORMAL).apply();
        prefManager.edit().putString("fb_id", "").apply();
        prefManager.edit().putString("fb_email", "").apply();
        prefManager.edit().putString("user_name", "").apply();
        prefManager.edit().putString("password", "").apply();
        prefManager.edit().putInt("user_id", 0).apply();
        prefManager.edit().putInt("profile_id", 0).apply();
        prefManager.edit().putBoolean("isLogin", false).apply();
        prefManager.edit().putString("registrationToken", "").apply();
        prefManager.edit().putBoolean("sentTokenToServer", false).apply();
    }
}
