/*
 * Shows a shared whiteboard inside a fragment and forwards user actions to a presenter. The
 * presenter comes in through setPresenter and must be set before the view is created, because
 * initValues starts it and initListeners casts it to a page-change callback. onCreateView runs
 * initViews, initValues and initListeners in that order: the drawing view is built and handed to
 * the pen point converter, the scale mode is picked from the current orientation, and the obstacle
 * images are sized from the small video block. The presenter drives the screen back through the
 * contract methods, and taps and the save button are reported to it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView, View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "WhiteBoardFragment";

    @BindView(R.id.rl_white_board)
    RelativeLayout rootLayout;

    @BindView(R.id.tv_title)
    TextView titleTextView;

    @BindView(R.id.ll_white_board)
    LinearLayout whiteBoardLinearLayout;

    @BindView(R.id.btn_save_wb)
    ImageView btnSaveWb;

    /**
     * Assigned by setPresenter; onCreateView dereferences it through initValues, so a null here
     * fails view creation.
     */
    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;
    private ProgressDialog loadingDialog;

    private MarkZoomWbView whiteBoardView;

    /**
     * Position of the last single-pointer press, or -1 when no tap is pending; onTouch compares it
     * with the release point.
     */
    int downX = -1;
    int downY = -1;

    @BindView(R.id.obstacle_portrait_image_view)
    ImageView obstaclePortraitImageView;
    @BindView(R.id.obstacle_landscape_image_view)
    ImageView obstacleLandscapeImageView;
    /**
     * Cleared for audio-only products or by setObstacleNeedShow(false); while false, neither
     * obstacle image is made visible.
     */
    boolean obstacleNeedShow = true;

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE; setObstacleNeedShow uses it to choose which obstacle image
     * to show.
     */
    int orientation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view);
        initValues();
        initListeners();

        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_board, null);
    }

    @Override
    protected void initViews(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The converter singleton receives the newly built view, so this must follow its creation
        // above.
        RobotPenWbPointConverter.getInstance().setWhiteBoardView(whiteBoardView);

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.hst_waiting));

        // Started only after whiteBoardView exists, because changeWhiteBoard and
        // refreshWhiteBoardView dereference it.
        whiteBoardPresenter.start();

        // Decided before the orientation branch below so that audio-only products never show
        // either obstacle.
        if (MeetingModel.getInstance().getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            this.obstacleNeedShow = false;
        }

        int[] videoBlockDimens;
        // The initial scale mode is 0 in portrait and 1 in landscape, while a later rotation into
        // landscape sets 2 in onConfigurationChanged.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }

            // 竖屏
            WhiteBoardOperation.setScaleMode(0);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }

            // 横屏
            WhiteBoardOperation.setScaleMode(1);
        }

        // Both obstacles are sized whichever one is visible: landscape gets the block width
        // computed with false, portrait gets the block height computed with true.
        // onConfigurationChanged does not resize them.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        videoBlockDimens = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false);
        layoutParams.width = videoBlockDimens[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);

        layoutParams = obstaclePortraitImageView.getLayoutParams();
        videoBlockDimens = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true);
        layoutParams.height = videoBlockDimens[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        // The presenter must also implement WhiteBoardView.ChangePageCallback, or this cast throws
        // ClassCastException.
        this.whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback) whiteBoardPresenter);
        // 白板自身处理触摸事件
        whiteBoardView.setOnTouchListener(whiteBoardView);

        // Only the root layout reports taps; the whiteboard consumes its own touches as set just
        // above.
        rootLayout.setOnTouchListener(this);
        btnSaveWb.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the presenter with the view; a recreated view starts it again through initValues.
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait resets both scale and offset mode to 0, while landscape changes only the scale
        // mode and leaves the offset mode as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }

            orientation = Configuration.ORIENTATION_PORTRAIT;
            // 竖屏
            WhiteBoardOperation.setScaleMode(0);
            WhiteBoardOperation.setOffsetMode(0);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }

            orientation = Configuration.ORIENTATION_LANDSCAPE;

            // 横屏
            WhiteBoardOperation.setScaleMode(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            dismissLoadingDialog();
        } else {
            // Redraws on becoming visible, but only once the layout has been bound.
            if (whiteBoardLinearLayout != null) {
                this.whiteBoardView.invalidate();
            }
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {
        // Presenter calls can arrive before the views are bound, so the call is retried every 200
        // ms on a Handler of the calling thread's looper until the title view exists.
        if (titleTextView == null) {
            new Handler().postDelayed(() -> updateWhiteBoardTitle(title), 200);
            return;
        }

        titleTextView.setText(title);
        // The save button is only ever shown here for a non-empty title; a null or empty title
        // leaves its visibility unchanged.
        if (title != null && !title.isEmpty()) {
            btnSaveWb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visibility) {
        if (whiteBoardLinearLayout == null) {
            new Handler().postDelayed(() -> setWhiteBoardLayoutVisible(visibility), 200);
            return;
        }

        whiteBoardLinearLayout.setVisibility(visibility);
        // The save button follows the whiteboard layout, so hiding the board also hides saving.
        btnSaveWb.setVisibility(visibility);
    }

    @Override
    public void showLoadingDialog() {
        // Shows only while the activity is active and the dialog is not already up; an exception
        // from show is logged, not thrown.
        if (UiHelper.isActivityActive(getActivity())) {
            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    Logger.error(TAG, "show dialog error");
                }
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Null when called before initValues has run.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.shortToast(getContext(), msg);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        WhiteBoard newWhiteBoard = whiteBoard;
        // A null board is replaced by an empty WhiteBoard so the view is never given null.
        if (newWhiteBoard == null) {
            newWhiteBoard = new WhiteBoard();
        }
        whiteBoardView.setWhiteBoard(newWhiteBoard);
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
    }

    @Override
    public void setObstacleNeedShow(boolean obstacleNeedShow) {
        this.obstacleNeedShow = obstacleNeedShow;
        if (!this.obstacleNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
            return;
        }
        // Any stored orientation other than landscape is treated as portrait.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            obstaclePortraitImageView.setVisibility(View.GONE);
        } else {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter) {
        this.whiteBoardPresenter = whiteBoardPresenter;
        // The model is initialised as soon as the presenter is attached, ahead of the start call
        // in initValues.
        this.whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A second pointer clears the press so a multi-touch gesture is never taken as a tap.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                downX = -1;
                downY = -1;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs a recorded press with both coordinates above 0 and a release within
                // 5 pixels on each axis. For example, a press at (100,200) and a release at
                // (104,197) differ by 4 and 3 and call onClick, while a release at (110,200)
                // differs by 10 and does not.
                if (downX > 0 && downY > 0 && Math.abs(downX - event.getX()) < 6 && Math.abs(downY - event.getY()) < 6) {
                    whiteBoardPresenter.onClick();
                    downX = -1;
                    downY = -1;
                }
                break;
        }
        // Every event is consumed, whether or not it ends in a tap.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Hands the board currently held by the view to the presenter for saving.
        whiteBoardPresenter.clickSaveWbBtn(whiteBoardView.getWhiteBoard());
    }
}
