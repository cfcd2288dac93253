package com.taltator.norravia.core.utils;

import android.util.Log;

/**
 * SDK log. Nothing is written until OPEN_LOG is on (init sets both flags from APP_DEBUG).
 */
public class LogUtil {
    private static final String TAG = "TaltatorSDK";

    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;

    public static void d(String msg) {
        if (OPEN_LOG && DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        if (OPEN_LOG) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (OPEN_LOG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (OPEN_LOG) Log.e(TAG, String.valueOf(msg));
    }
}
