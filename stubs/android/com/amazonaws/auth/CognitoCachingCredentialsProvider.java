/*
 * Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: the Cognito identity service cannot
 * be had here, so it only keeps the pool and region it was made for; the S3 stand-in needs no
 * credentials.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public Regions getRegion() {
        return region;
    }
}
