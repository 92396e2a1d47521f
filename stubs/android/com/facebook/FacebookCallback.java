/*
 * Stand-in for the Facebook SDK's FacebookCallback: how the sign-in and share stand-ins report
 * their outcome to the app.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
