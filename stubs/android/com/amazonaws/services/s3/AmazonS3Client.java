/*
 * Stand-in for the AWS SDK's AmazonS3Client: S3 cannot be had here; the client only carries its
 * region and whether it was shut down. The TransferUtility stand-in does the storing.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private final CognitoCachingCredentialsProvider credentialsProvider;
    private Region region;
    private volatile boolean shutDown;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    /** After this the client takes no new transfers. */
    public void shutdown() {
        shutDown = true;
    }

    public boolean isShutDown() {
        return shutDown;
    }
}
