/*
 * Computes the pixel size of a small video block from the screen's shorter side, keeping a 4:3
 * width-to-height ratio.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 小视频块的尺寸：宽高比 4:3；竖屏时一排 4 个横排在底部，横屏时一列 4 个竖排在右侧
 */
public class VideoHelper {

    /**
     * @return {宽, 高}，像素
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean portrait) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Using the shorter side makes the result independent of the current rotation of the
        // metrics.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (portrait) {
            int width = shortSide / 4;
            // Example: shorter side 1080 gives width 270 and height 270*3/4 = 202 with integer
            // division.
            return new int[]{width, width * 3 / 4};
        }
        int height = shortSide / 4;
        // Example: shorter side 1080 gives height 270 and width 270*4/3 = 360.
        return new int[]{height * 4 / 3, height};
    }
}
