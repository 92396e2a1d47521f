/*
 * Stand-in for the AWS SDK's Regions: the regions the app uses (the S3 stand-in stores files
 * on this machine, whatever the region).
 */
package com.amazonaws.regions;

public enum Regions {
    AP_NORTHEAST_1
}
