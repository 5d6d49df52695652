/*
 * Wraps a Context to test whether any permission in a set is currently denied.
 */
package com.jw.wushiguang.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限的工具类
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context instead of the caller's, so holding a checker does not
        // keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * 判断权限集合，任何一个权限没有授予时返回true
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns at the first denied permission; an empty argument list loops zero times and
            // returns false.
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
