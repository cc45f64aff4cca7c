/*
 * Draws one whiteboard's current page, scaled and placed according to the shared
 * WhiteBoardOperation modes, and broadcasts page changes. onDraw rebuilds boardMatrix from the
 * view size and board size on every frame, so a resize or mode change needs only an invalidate.
 * changePage updates the board, requests a redraw, then notifies each registered callback in the
 * order it was added.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一块白板的当前页，按 WhiteBoardOperation 的方式摆放；翻页时通知 ChangePageCallback
 */
public class WhiteBoardView extends View {

    public interface ChangePageCallback {
        void onChangePage(WhiteBoard whiteBoard, int page);
    }

    protected WhiteBoard whiteBoard = new WhiteBoard();

    /**
     * 白板坐标到视图坐标
     */
    protected final Matrix boardMatrix = new Matrix();
    /**
     * Board-to-view factor, recomputed by updateBoardMatrix before each draw; it stays 1 until the
     * first draw.
     */
    protected float boardScale = 1;

    private final List<ChangePageCallback> changePageCallbacks = new ArrayList<>();

    public WhiteBoardView(Context context) {
        super(context);
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        invalidate();
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void addChangePageCallback(ChangePageCallback callback) {
        changePageCallbacks.add(callback);
    }

    protected void changePage(int page) {
        // Negative pages are ignored with no redraw or callback; no upper bound is checked here.
        if (page < 0) {
            return;
        }
        whiteBoard.setCurrentPage(page);
        invalidate();
        for (ChangePageCallback callback : changePageCallbacks) {
            callback.onChangePage(whiteBoard, page);
        }
    }

    protected void updateBoardMatrix() {
        float scaleX = getWidth() / (float) whiteBoard.getWidth();
        float scaleY = getHeight() / (float) whiteBoard.getHeight();
        switch (WhiteBoardOperation.getScaleMode()) {
            case 0:
                boardScale = scaleX;
                break;
            case 1:
                boardScale = scaleY;
                break;
            default:
                // Any mode other than 0 or 1 fits the whole page, e.g. view 1000x500 and board
                // 2000x2000 give scaleX 0.5 and scaleY 0.25, so the factor is 0.25.
                boardScale = Math.min(scaleX, scaleY);
                break;
        }
        float dx = 0;
        float dy = 0;
        if (WhiteBoardOperation.getOffsetMode() == 1) {
            // Centering splits the leftover space evenly: in the example the page becomes 500x500,
            // so dx = 250 and dy = 0.
            dx = (getWidth() - whiteBoard.getWidth() * boardScale) / 2;
            dy = (getHeight() - whiteBoard.getHeight() * boardScale) / 2;
        }
        // setScale resets the matrix before the translate is appended, so repeated calls don't
        // accumulate, and the offset is applied in view pixels after scaling.
        boardMatrix.setScale(boardScale, boardScale);
        boardMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        updateBoardMatrix();
        // save and restore keep the board transform from leaking into later drawing on this
        // canvas.
        canvas.save();
        canvas.concat(boardMatrix);
        whiteBoard.draw(canvas);
        canvas.restore();
    }
}
