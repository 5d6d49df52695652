/*
 * Looks up the platform status bar height and, on KitKat and later, makes the status bar
 * translucent and sizes a placeholder view to that height.
 */
package com.jw.wushiguang.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 获取系统状态栏高度（像素），没有该资源时为0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the height at
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 沉浸式状态栏：4.4以上让状态栏半透明、内容延伸到状态栏下面，并把占位的statusBar
     * 设为状态栏的高度，使页面内容从状态栏下方开始。4.4以下状态栏不能透明，占位不变。
     */
    public static void setStatusBar(Activity activity, View statusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The placeholder must already have layout params, i.e. be inflated in a layout.
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = getStatusBarHeight(activity);
            statusBar.setLayoutParams(params);
        }
    }
}
