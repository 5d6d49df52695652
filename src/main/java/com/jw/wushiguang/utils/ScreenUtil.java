/*
 * Reads the pixel width and height from the system display metrics through Resources.getSystem(),
 * so no Context is needed.
 */
package com.jw.wushiguang.utils;

import android.content.res.Resources;

public class ScreenUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWith() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
