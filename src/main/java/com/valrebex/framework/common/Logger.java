/*
 * A static flag gates the three Android log levels. Logging is off until setLogging(true), and the
 * flag is shared by every caller in the process.
 */
package com.valrebex.framework.common;

import android.util.Log;

/**
 * Log calls of the SDK, written only while logging is on. A null message is logged as "null".
 */
public class Logger {

    private static boolean isLogging = false;

    /**
     * Applies to all later d, e and v calls. Messages sent while logging was off are dropped and
     * not kept.
     */
    public static void setLogging(boolean logging) {
        isLogging = logging;
    }

    public static void d(String tag, String message) {
        if (isLogging) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (isLogging) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void v(String tag, String message) {
        if (isLogging) {
            Log.v(tag, String.valueOf(message));
        }
    }
}
