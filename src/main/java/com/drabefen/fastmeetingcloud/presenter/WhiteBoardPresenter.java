/*
 * Keeps the whiteboard screen in step with the meeting's whiteboard sharing. initWhiteBoardModel
 * must run first: it fetches the WhiteBoardModel singleton and subscribes to share updates, which
 * open a board when sharing starts with none open and close it when sharing ends. start, called
 * once the board view exists, makes this the model's listener and pushes the current board to the
 * view; onStop removes both subscriptions. Saving renders the board to a bitmap on the calling
 * thread, writes the PNG on a new thread and posts the result back through a main-looper handler.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 白板 presenter：会议开始共享白板时新建白板、结束时关闭；把当前白板和标题交给界面，翻页时更新标题，
 * 短按交给会议界面，保存白板为 PNG。构造时把自己设给界面。
 */
public class WhiteBoardPresenter implements IWhiteBoardContract.IWhiteBoardPresenter,
        WhiteBoardView.ChangePageCallback, WhiteBoardModel.WhiteBoardListener {

    /**
     * 保存的图片放在应用外部文件目录下的这个目录里
     */
    public static final String SAVE_DIR = "whiteboard";

    private final Context context;
    private final IWhiteBoardContract.IWhiteBoardView view;
    private final Runnable tapListener;
    /**
     * Bound to the main looper so the save thread can hand its result to the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WhiteBoardModel whiteBoardModel;

    private final UserHelper.UserStateUpdateListener shareListener = new UserHelper.UserStateUpdateListener(
            UserHelper.FLAG_SHARE, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
        @Override
        public void onUserStateUpdate(int flag, BaseUser updateUser, BaseUser[] users) {
            // whiteBoardModel is assigned in initWhiteBoardModel before this listener is
            // registered, so it is set whenever this runs.
            if (!MeetingModel.getInstance().isWhiteBoardSharing()) {
                whiteBoardModel.closeWhiteBoard();
            } else if (whiteBoardModel.getCurrentWhiteBoard() == null) {
                whiteBoardModel.openWhiteBoard(context.getString(R.string.whiteboard_title));
            }
        }
    };

    /**
     * @param tapListener 白板界面被短按时运行（会议界面用它显示或隐藏工具栏）
     */
    public WhiteBoardPresenter(Context context, IWhiteBoardContract.IWhiteBoardView view, Runnable tapListener) {
        // The application context keeps the activity out of this presenter and out of the save
        // thread.
        this.context = context.getApplicationContext();
        this.view = view;
        this.tapListener = tapListener;
        view.setPresenter(this);
    }

    @Override
    public void initWhiteBoardModel() {
        whiteBoardModel = WhiteBoardModel.getInstance();
        UserModel.getInstance().addUserStateUpdateListener(shareListener);
    }

    /**
     * 界面的白板视图建好后调用：从此跟随当前白板
     */
    @Override
    public void start() {
        whiteBoardModel.setListener(this);
        onCurrentWhiteBoardChanged(whiteBoardModel.getCurrentWhiteBoard());
    }

    @Override
    public void onStop() {
        whiteBoardModel.setListener(null);
        UserModel.getInstance().removeUserStateUpdateListener(shareListener);
    }

    @Override
    public void onClick() {
        tapListener.run();
    }

    @Override
    public void clickSaveWbBtn(WhiteBoard whiteBoard) {
        view.showLoadingDialog();
        // The bitmap is made on the calling thread before the worker starts; the file name carries
        // the current time in milliseconds.
        Bitmap bitmap = whiteBoard.toBitmap();
        File dir = context.getExternalFilesDir(SAVE_DIR);
        File file = new File(dir, "whiteboard_" + System.currentTimeMillis() + ".png");
        new Thread(() -> {
            boolean saved;
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect; compress returning
                // false counts as a failed save.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                saved = false;
            }
            // The message is built on the worker thread; only the view calls are posted to the
            // main thread.
            String msg = saved ? context.getString(R.string.whiteboard_saved, file.getPath())
                    : context.getString(R.string.whiteboard_save_failed);
            handler.post(() -> {
                view.dismissLoadingDialog();
                view.showToast(msg);
            });
        }).start();
    }

    @Override
    public void onChangePage(WhiteBoard whiteBoard, int page) {
        view.updateWhiteBoardTitle(titleOf(whiteBoard));
    }

    @Override
    public void onCurrentWhiteBoardChanged(WhiteBoard whiteBoard) {
        view.changeWhiteBoard(whiteBoard);
        // A null board clears the title to an empty string.
        view.updateWhiteBoardTitle(whiteBoard == null ? "" : titleOf(whiteBoard));
    }

    /**
     * 多于一页时标题后加“(当前页/页数)”
     */
    private String titleOf(WhiteBoard whiteBoard) {
        if (whiteBoard.getPageCount() > 1) {
            // Pages are zero-based: index 1 of 3 gives "Title (2/3)", and a single-page board
            // shows just its title.
            return whiteBoard.getTitle() + " (" + (whiteBoard.getCurrentPage() + 1) + "/" + whiteBoard.getPageCount() + ")";
        }
        return whiteBoard.getTitle();
    }
}
