/*
 * Brings the named activity of this app back to the front and clears the isBackDesk flag.
 */
package com.drabefen.manager.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 应用退到桌面后，来电时回到应用
 */
public class ScreenDeskUtil {

    /**
     * 应用是否在后台（桌面）
     */
    public static boolean isBackDesk;

    public static void returnApp(Context context, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, className));
        // NEW_TASK lets a non-activity context start it, and REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        isBackDesk = false;
    }
}
