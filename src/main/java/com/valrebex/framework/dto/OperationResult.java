/*
 * Carries the outcome of an operation as an integer code that starts at SUCCESS, message text
 * built up over several calls, an untyped result object, and optional tags for the message kind,
 * points, error info and tracking type. Callers fill it through the setters and later readers pull
 * the same values back; no setter checks its input.
 */
package com.valrebex.framework.dto;

import com.valrebex.handler.SDKAnalyticsHandler;

public class OperationResult {


    /**
     * Codes are plain ints, so setOperationalCode accepts any value and not only these constants.
     */
    public static final int SUCCESS = 0x0000;
    public static final int ERROR = 0x0002;
    public static final int VIDEO_COMPLETED_25P = 0x0028;
    public static final int VIDEO_COMPLETED_50P = 0x0032;
    public static final int VIDEO_COMPLETED_75P = 0x003c;



    private int operationalCode = SUCCESS;
    /**
     * Final and only ever appended to, so messages accumulate for the life of the object.
     */
    private final StringBuffer message = new StringBuffer();
    private Object result = null;
    private OPERATIONAL_RESULT_MESSAGES resultMessages;
    private int points;
    private ERROR_TYPE errorInfo;
    private SDKAnalyticsHandler.TRACKING_TYPE trackingType;

    public static enum OPERATIONAL_RESULT_MESSAGES {
        AD_VIEW_LOADED,
        AD_VIEW_CLOSED,
        AD_FAILED,
        POINTS_REVEALED,
        SUCCESSFUL_SHARED_ON_FACEBOOK,
        SUCCESSFUL_SHARED_ON_GOOGLEPLUS,
        SUCCESSFUL_SHARED_ON_TWITTER,
    }

    public String getMessage() {
        return message.toString();
    }

    public int getOperationalCode() {
        return operationalCode;
    }

    /**
     * Appends rather than replaces, adding a newline after the text whenever the buffer is
     * non-empty: setMessage("a") then setMessage("b") yields "a\nb\n", while setMessage("") on an
     * empty buffer adds nothing.
     */
    public void setMessage(String message) {
        this.message.append(message);
        if (this.message.length() > 0)
            this.message.append("\n");
    }

    public void setOperationalCode(int opCode) {
        this.operationalCode = opCode;
    }

    /**
     * Typed as Object, so readers must cast; the rules executor expects a BusinessRules here.
     */
    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public OPERATIONAL_RESULT_MESSAGES getResultMessages() {
        return resultMessages;
    }

    public void setResultMessages(OPERATIONAL_RESULT_MESSAGES resultMessages) {
        this.resultMessages = resultMessages;
    }

    public int getPoints() {
        return points;
    }

    public ERROR_TYPE getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ERROR_TYPE errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public SDKAnalyticsHandler.TRACKING_TYPE getTrackingType() {
        return trackingType;
    }

    public void setTrackingType(SDKAnalyticsHandler.TRACKING_TYPE type) {
        this.trackingType = type;
    }
}
