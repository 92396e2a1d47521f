/*
 * Stand-in for the AWS SDK's Region: the region an AmazonS3Client stand-in is set to (the S3
 * stand-in stores on this machine whatever the region, so it keeps no name).
 */
package com.amazonaws.regions;

public final class Region {

    private Region() {
    }

    /**
     * The argument is ignored, unlike the SDK, which returns the object for that region.
     */
    public static Region getRegion(Regions region) {
        return new Region();
    }
}
