/*
 * Singleton that only holds the whiteboard view set last; setting it again replaces the earlier
 * view.
 */
package com.drabefen.manager.robotPen;

import com.drabefen.manager.share.WhiteBoardView;

/**
 * 智能笔的点转到白板上。笔设备本身不在这里，只记下要画到的白板视图。
 */
public class RobotPenWbPointConverter {

    private static final RobotPenWbPointConverter instance = new RobotPenWbPointConverter();

    private WhiteBoardView whiteBoardView;

    public static RobotPenWbPointConverter getInstance() {
        return instance;
    }

    public void setWhiteBoardView(WhiteBoardView whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }
}
