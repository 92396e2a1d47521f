/*
 * Stand-in for the Facebook SDK's CallbackManager: the app forwards its activity results to it.
 * The sign-in and share stand-ins open no Facebook screen for a result (they answer by posting to
 * the main thread, or open the browser), so no activity result is ever theirs.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return true when the result belonged to a Facebook screen and was handled
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, where the SDK's manager hands Facebook results on to the
                    // callbacks registered with it.
                    return false;
                }
            };
        }
    }
}
