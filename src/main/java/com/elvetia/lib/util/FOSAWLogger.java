package com.elvetia.lib.util;

import android.util.Log;

/**
 * Logcat output of the face SDK, all under one tag.
 */
public class FOSAWLogger {

    private static final String TAG = "FOSAW";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
