/*
 * Stand-in for the Tencent XG push SDK's logger (com.tencent.android.tpush.logging.Logger): writes
 * to logcat.
 */
package com.tencent.android.tpush.logging;

import android.util.Log;

public class Logger {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
