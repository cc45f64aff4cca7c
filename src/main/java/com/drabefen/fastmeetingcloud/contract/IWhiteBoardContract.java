/*
 * Pairs the whiteboard view with its presenter. The view updates the title, visibility, loading
 * state, toasts and the displayed board. The presenter sets up the whiteboard model, follows start
 * and stop, handles taps and saves a board, which MeetingActivity triggers when closing all boards
 * with save.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * 白板界面与其 presenter
 */
public interface IWhiteBoardContract {

    interface IWhiteBoardView {
        void updateWhiteBoardTitle(String title);

        void setWhiteBoardLayoutVisible(int visibility);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String msg);

        /**
         * @param whiteBoard null 时显示空白板
         */
        void changeWhiteBoard(WhiteBoard whiteBoard);

        void refreshWhiteBoardView();

        void setObstacleNeedShow(boolean obstacleNeedShow);

        void setPresenter(IWhiteBoardPresenter presenter);
    }

    interface IWhiteBoardPresenter {
        void initWhiteBoardModel();

        void start();

        void onStop();

        /**
         * 白板界面上的一次短按
         */
        void onClick();

        void clickSaveWbBtn(WhiteBoard whiteBoard);
    }
}
