/*
 * Singleton holding at most one open whiteboard. Opening and closing both go through one setter,
 * which informs the single listener if one is set.
 */
package com.drabefen.manager.share;

/**
 * 会议中当前的白板(一次只开一块)
 */
public class WhiteBoardModel {

    public interface WhiteBoardListener {
        void onCurrentWhiteBoardChanged(WhiteBoard whiteBoard);
    }

    private static final WhiteBoardModel instance = new WhiteBoardModel();

    private WhiteBoard currentWhiteBoard;
    /**
     * One listener only; setListener replaces the earlier one, and null stops callbacks.
     */
    private WhiteBoardListener listener;

    public static WhiteBoardModel getInstance() {
        return instance;
    }

    public void setListener(WhiteBoardListener listener) {
        this.listener = listener;
    }

    /**
     * 没有打开的白板时为 null
     */
    public WhiteBoard getCurrentWhiteBoard() {
        return currentWhiteBoard;
    }

    /**
     * 新建一块白板并设为当前白板
     */
    public void openWhiteBoard(String title) {
        // A board that is already open is replaced, and its marks are not carried over.
        setCurrentWhiteBoard(new WhiteBoard(title));
    }

    public void closeWhiteBoard() {
        setCurrentWhiteBoard(null);
    }

    private void setCurrentWhiteBoard(WhiteBoard whiteBoard) {
        currentWhiteBoard = whiteBoard;
        if (listener != null) {
            // Called at once on the caller's thread, with null when the board is closed.
            listener.onCurrentWhiteBoardChanged(whiteBoard);
        }
    }
}
