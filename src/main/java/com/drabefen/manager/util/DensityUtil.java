package com.drabefen.manager.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2pxOver(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5, which becomes
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
