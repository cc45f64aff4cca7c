/*
 * Turns touch events into whiteboard marks and page changes. A down inside the page starts a mark
 * at a board point, found by inverting the inherited boardMatrix, and moves extend that mark. A
 * second finger throws the mark away and tracks the first pointer's sideways travel. On release,
 * travel beyond a quarter of the view width calls changePage.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可标注的白板视图：单指在页面上画标注，双指横扫翻页（往左下一页，往右上一页）。
 * 按在页面外的触摸不处理，留给下面的视图。
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {

    /**
     * 笔宽，像素
     */
    private final float penWidth;

    private WhiteBoard.Mark currentMark;
    private final Matrix viewToBoard = new Matrix();
    private final float[] point = new float[2];

    /**
     * 双指横扫：跟踪的手指和它的起止横坐标，-1 表示没有在扫
     */
    private int swipePointerId = -1;
    private float swipeStartX;
    private float swipeLastX;

    /**
     * @param penWidthDp 笔宽，dp
     */
    public MarkZoomWbView(Context context, int penWidthDp) {
        super(context);
        // Turned into pixels once; for example, 3 dp at density 2.0 gives 6 px.
        penWidth = penWidthDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshed on each down, so the inverse below matches the matrix at touch time.
                updateBoardMatrix();
                toBoard(event.getX(), event.getY());
                // Returning false for a touch outside the page leaves the whole gesture to other
                // handlers. On the 1280x960 board, a board point of (1300, 10) is rejected.
                if (point[0] < 0 || point[1] < 0 || point[0] > whiteBoard.getWidth() || point[1] > whiteBoard.getHeight()) {
                    return false;
                }
                // The pixel width is divided by boardScale; for example, 6 px with boardScale 2
                // gives a stroke 3 board units wide.
                currentMark = whiteBoard.addMark(point[0], point[1], penWidth / boardScale);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 第二个手指按下：这一笔作废，改为翻页手势
                if (currentMark != null) {
                    whiteBoard.getMarks().remove(currentMark);
                    currentMark = null;
                    invalidate();
                }
                // Only the first two-finger start is recorded; a third finger does not restart the
                // swipe.
                if (swipePointerId < 0) {
                    swipePointerId = event.getPointerId(0);
                    swipeStartX = event.getX(0);
                    swipeLastX = swipeStartX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentMark != null) {
                    toBoard(event.getX(), event.getY());
                    currentMark.lineTo(point[0], point[1]);
                    invalidate();
                } else if (swipePointerId >= 0 && event.findPointerIndex(swipePointerId) >= 0) {
                    swipeLastX = event.getX(event.findPointerIndex(swipePointerId));
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a one-finger stroke swipePointerId is -1, so the page check fails whatever
                // old values dx is built from.
                float dx = swipeLastX - swipeStartX;
                if (swipePointerId >= 0 && Math.abs(dx) > getWidth() / 4f) {
                    // For example, in a view 800 px wide, a swipe from 600 to 300 gives dx = -300.
                    // That is beyond 200, so the next page is chosen.
                    changePage(whiteBoard.getCurrentPage() + (dx < 0 ? 1 : -1));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the stroke and reset swipe tracking; a mark cut short by
                // cancel stays on the page.
                currentMark = null;
                swipePointerId = -1;
                break;
        }
        return true;
    }

    private void toBoard(float x, float y) {
        // If boardMatrix cannot be inverted, Matrix.invert leaves viewToBoard as it was and the
        // point is mapped with the earlier inverse.
        boardMatrix.invert(viewToBoard);
        point[0] = x;
        point[1] = y;
        viewToBoard.mapPoints(point);
    }
}
