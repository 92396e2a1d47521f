/*
 * Stand-in for the Facebook SDK's LoginManager: the Facebook sign-in service cannot be had here,
 * so a sign-in answers for ONE stand-in account taken from the Java system properties
 * "facebook.id", "facebook.name" and "facebook.email", read when the sign-in starts. With
 * "facebook.id" unset the sign-in is cancelled. As the real sign-in answers after its own screen,
 * the registered callback is called later, on the main thread.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * The callback of the last registration gets the next sign-in's outcome.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored: the SDK routes the outcome through it from
        // onActivityResult, but here the outcome is posted straight to the callback.
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    private void logIn(Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = mCallback;
        String id = System.getProperty("facebook.id");
        // Every permission asked for is granted; none is ever declined.
        final AccessToken token = TextUtils.isEmpty(id) ? null
                : new AccessToken(id, System.getProperty("facebook.name"),
                System.getProperty("facebook.email"), permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (token == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
