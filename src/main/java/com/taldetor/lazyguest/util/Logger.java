/*
 * Thin wrappers that pass a tag and a message straight to android.util.Log at error, info and
 * debug level.
 */
package com.taldetor.lazyguest.util;

import android.util.Log;

public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
