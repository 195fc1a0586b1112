/*
 * Forwards each tag, message and optional throwable unchanged to android.util.Log. It has one
 * overload pair per level, debug and error.
 */
package com.calvitia.piano.util;

import android.util.Log;

/**
 * The app's logging, over android.util.Log.
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
