/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushConfig): holds the debug
 * switch that makes the stand-in log what it does.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static boolean isDebug() {
        return debug;
    }
}
