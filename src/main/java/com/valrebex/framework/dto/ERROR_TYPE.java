package com.valrebex.framework.dto;

/**
 * Why an ad failed, carried by OperationResult.getErrorInfo().
 */
public enum ERROR_TYPE {
    /** The device has no network. */
    NETWORK_ERROR,
    /** A request failed or its answer could not be read. */
    INTERNAL_ERROR,
    /** The campaign has nothing this device can play. */
    NO_FILL
}
