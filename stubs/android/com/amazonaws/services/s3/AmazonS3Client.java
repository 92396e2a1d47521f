/*
 * Stand-in for the AWS SDK's AmazonS3Client: S3 cannot be had here; the client only carries
 * whether it was shut down. The TransferUtility stand-in does the storing, whatever the region.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private volatile boolean shutDown;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /**
     * Ignored here; the SDK's client sends its requests to that region's endpoint.
     */
    public void setRegion(Region region) {
    }

    /** After this the client takes no new transfers. */
    public void shutdown() {
        shutDown = true;
    }

    public boolean isShutDown() {
        return shutDown;
    }
}
