/*
 * Reads the display width from system resources, so callers need no Context.
 */
package com.jw.wushiguang.utils;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
