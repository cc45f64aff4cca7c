package com.drabefen.manager.share;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议中打开的白板和当前白板
 */
public class WhiteBoardModel {

    public interface WhiteBoardListener {
        void onCurrentWhiteBoardChanged(WhiteBoard whiteBoard);
    }

    private static final WhiteBoardModel instance = new WhiteBoardModel();

    private final List<WhiteBoard> whiteBoards = new ArrayList<>();
    private WhiteBoard currentWhiteBoard;
    private WhiteBoardListener listener;

    public static WhiteBoardModel getInstance() {
        return instance;
    }

    public void setListener(WhiteBoardListener listener) {
        this.listener = listener;
    }

    public List<WhiteBoard> getWhiteBoards() {
        return whiteBoards;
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
    public WhiteBoard openWhiteBoard(String title) {
        WhiteBoard whiteBoard = new WhiteBoard(title);
        whiteBoards.add(whiteBoard);
        setCurrentWhiteBoard(whiteBoard);
        return whiteBoard;
    }

    public void closeAllWhiteBoards() {
        whiteBoards.clear();
        setCurrentWhiteBoard(null);
    }

    private void setCurrentWhiteBoard(WhiteBoard whiteBoard) {
        currentWhiteBoard = whiteBoard;
        if (listener != null) {
            listener.onCurrentWhiteBoardChanged(whiteBoard);
        }
    }
}
