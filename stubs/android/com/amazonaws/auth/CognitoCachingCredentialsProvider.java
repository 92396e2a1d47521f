/*
 * Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: the Cognito identity service cannot
 * be had here, and the S3 stand-in needs no credentials, so it keeps nothing.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    /**
     * All arguments are ignored, unlike the SDK, which gets and caches Cognito credentials with
     * them.
     */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
