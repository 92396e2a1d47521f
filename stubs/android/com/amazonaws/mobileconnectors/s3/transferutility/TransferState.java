/*
 * Stand-in for the AWS SDK's TransferState: the states the TransferUtility stand-in reports.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only three of the SDK's transfer states exist here.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
