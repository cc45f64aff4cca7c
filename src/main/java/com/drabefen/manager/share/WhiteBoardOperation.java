/*
 * Holds two app-wide layout choices as static state. Each WhiteBoardView reads them while building
 * its matrix in onDraw, and the setters do not trigger a redraw, so a change shows only on the
 * next draw.
 */
package com.drabefen.manager.share;

/**
 * 白板在视图中的摆放方式，所有白板视图共用
 */
public class WhiteBoardOperation {

    /**
     * 0 页宽铺满视图宽，1 页高铺满视图高，2 整页可见
     */
    private static int scaleMode;

    /**
     * 0 页面靠左上，1 页面居中
     */
    private static int offsetMode;

    public static void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public static int getScaleMode() {
        return scaleMode;
    }

    public static void setOffsetMode(int mode) {
        offsetMode = mode;
    }

    public static int getOffsetMode() {
        return offsetMode;
    }
}
