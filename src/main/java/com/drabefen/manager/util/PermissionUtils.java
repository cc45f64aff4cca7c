/*
 * Checks several runtime permissions at once through the support library's ContextCompat.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 所有权限都已授予时返回 true
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        // Stops at the first denied permission; an empty argument list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
