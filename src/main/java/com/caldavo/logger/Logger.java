/*
 * Static pass-throughs to Log at error, info and debug level, each taking a tag and message; there
 * are no warn or verbose variants.
 */
package com.caldavo.logger;

import android.util.Log;

/**
 * Wrapper around android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
