package com.jw.wushiguang.utils;

public class SystemUtil {

    private static long lastClickTime;

    /**
     * True when this call comes less than interval milliseconds after the last call that passed;
     * only passing calls restart the window.
     */
    public static boolean isFastDoubleClick(int interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
