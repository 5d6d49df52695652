/*
 * Reports the SDK version as a fixed string, logging each call.
 */
package com.elvetia.lib;

import com.elvetia.lib.util.FOSAWLogger;

/**
 * SDK 信息
 *
 */
public final class FOSElvetia {
    public synchronized static String getSDKVersion() {
        FOSAWLogger.logD("getSDKVersion()");
        return "1.2.0";
    }
}
