/*
 * Answers two layout questions: the orientation of a context and whether the device is
 * phone-sized.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 屏幕方向与设备类型
 */
public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 最小宽度小于 600dp 视为手机
     */
    public static boolean isPhone() {
        // Reads system resources, so no context is needed.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }
}
