/*
 * Stand-in for the Facebook SDK's LoginResult: what the LoginManager stand-in hands to
 * FacebookCallback.onSuccess.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
