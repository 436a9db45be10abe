/*
 * Static wrappers over android.util.Log. The warning form and the first error form log only a
 * throwable's stack trace, and the error form passes an empty message.
 */
package com.galnofen.wmall.util;

import android.util.Log;

/**
 * Logging under the tag "wmall" unless one is given.
 */
public class L {
    private static final String TAG = "wmall";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
