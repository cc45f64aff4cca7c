/*
 * A bottom menu dialog that lets the local user pick the front or rear camera, or stop the camera
 * or leave watching. Its three item views reflect the current camera state. Each show() works out
 * which item is highlighted and whether the close item is visible, using the local user's state
 * and the camera controller, then registers a user-state listener. dismiss() unregisters that
 * listener, so it is live only while the dialog is up. A click always dismisses first and then
 * runs the camera action; while shown, main-speaker changes re-run the close-item layout and a
 * local attender dropping to no video closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.wbtech.ums.UmsAgent;

public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    @BindView(R.id.front_camera_textview)
    TextView frontTextView;
    @BindView(R.id.back_camera_textview)
    TextView backTextView;
    /**
     * Hidden in initViews when the camera controller reports a single camera, so the rear option
     * disappears entirely.
     */
    @BindView(R.id.back_camera_linearlayout)
    LinearLayout backCameraContainer;
    @BindView(R.id.close_camera_textview)
    TextView closeTextView;
    /**
     * Its visibility is recomputed on each show and on main-speaker changes; updateItemViewLayout
     * compares the old and new values to decide whether the camera items need new layout params.
     */
    @BindView(R.id.close_camera_linearlayout)
    LinearLayout closeCameraContainer;

    /**
     * One instance is created per dialog and reused, so the add in show and the remove in dismiss
     * always pair up on the same object.
     */
    private MainAndVideoListener listener;
    private Resources res;

    public CamerasMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.dialog_cameras_menu);
        // Binding must happen before initViews, initListener and any show, because all of them
        // dereference the bound view fields.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // 是否有双摄像头
        backCameraContainer.setVisibility(CameraDeviceController.getInstance().hasMultipleCameras() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The tracking event is sent on every show, before the state refresh.
        UmsAgent.onEvent(context, "cam_menu_load");
        // Highlight state and close-item layout are computed before super.show() so the dialog
        // appears already in its correct state.
        dealCameraTextViewState();
        super.show();
        // 对于监听以上两种状态无论何时都要添加
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss path, including the one at the start of onClick and the one
        // triggered by the listener itself.
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first unregisters the listener before the camera action runs, so any
        // user-state update that follows is no longer delivered to this dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.back_camera_textview:
                dealBackCamera();
                break;
            case R.id.close_camera_textview:
                dealCloseCamera();
                break;
            case R.id.front_camera_textview:
                dealFrontCamera();
                break;
            default:
                // Nothing
        }
    }

    /**
     * Passing true to switchRearAndFrontCamera selects the front camera; dealBackCamera passes
     * false for the rear one.
     */
    private void dealFrontCamera() {
        UmsAgent.onEvent(context, "cam_menu_fore");
        setFrontTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
    }

    /**
     * 打开后置摄像头
     */
    private void dealBackCamera() {
        UmsAgent.onEvent(context, "cam_menu_back");
        setBackTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
    }

    /**
     * 关闭摄像头，会先判断摄像头的状态
     */
    private void dealCloseCamera() {
        // Both items are cleared whichever branch below runs; if the user neither sends nor
        // watches video, nothing else happens.
        UmsAgent.onEvent(context, "cam_menu_close");
        setFrontTextViewState(false);
        setBackTextViewState(false);

        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        // 关闭本地摄像头
        if (baseUser.isVideoDone()) {
            // The watch branch is reached only when isVideoDone is false, so a user who both sends
            // and watches only stops broadcasting here.
            CameraDeviceController.getInstance().broadcastLocalVideo(false);

        } else if (baseUser.hasWatchVideo()) {
            // 被观看的摄像头，只能各自关闭了，不能强制关闭其他的人的，所以隐藏大画面上的视频
            VideoModel.getInstance().removeVideoById(baseUser.getUserID(), (byte) 0);
            // After the watched local video is removed, the controller is set back to the front
            // camera.
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);

        }

    }

    /**
     * 处理完所有的初始化的工作，都要设定一次摄像头TextView的状态
     */
    private void dealCameraTextViewState() {
        // Runs first so the close-item visibility and item gravity follow the same user state that
        // drives the highlight below.
        updateItemViewLayout();

        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        // 已打开摄像头或正在观看
        if (baseUser.isVideoDone() || baseUser.hasWatchVideo()) {
            // Example: video on and isRearCamera true take the else branch, which highlights the
            // rear item and clears the front one.
            boolean isRearCamera = CameraDeviceController.getInstance().isRearCamera();
            // 前置摄像头
            if (!isRearCamera) {
                setFrontTextViewState(true);
                setBackTextViewState(false);
                return;
            }
            // 后置摄像头
            else {
                setFrontTextViewState(false);
                setBackTextViewState(true);
                return;
            }
        }
        // Reached only when the user neither sends nor watches video; both items are shown
        // unselected.
        setFrontTextViewState(false);
        setBackTextViewState(false);

    }

    /**
     * Layout params change only when the close item's visibility changes, so repeated shows in the
     * same state leave them alone. The first call compares against whatever visibility the layout
     * resource set.
     */
    private void updateItemViewLayout() {
        int oldVisibility = closeCameraContainer.getVisibility();
        int newVisibility = setCloseViewVisible();

        if (oldVisibility == newVisibility) {
            return;
        }

        // Example: close item goes from GONE to VISIBLE, so both camera items centre with zero
        // margins. Going back to GONE sets front to END with a 35dp right margin and back to START
        // with a 35dp left margin, so the pair sits together around the middle.
        if (newVisibility == View.VISIBLE) {
            // 关闭按钮可见，其他的按钮居中
            setViewLayoutParams(frontTextView, Gravity.CENTER_HORIZONTAL, new int[] {0, 0, 0, 0});
            setViewLayoutParams(backTextView, Gravity.CENTER_HORIZONTAL, new int[] {0, 0, 0, 0});
        }
        else {
            // 关闭按钮不可见，其他的按钮向中间靠拢
            int itemSpace = DensityUtil.dp2pxOver(context, 35.0f);
            setViewLayoutParams(frontTextView, Gravity.END, new int[] {0, 0, itemSpace, 0});
            setViewLayoutParams(backTextView, Gravity.START, new int[] {itemSpace, 0, 0, 0});
        }
    }

    /**
     * margins is read as left, top, right, bottom, the order setMargins expects, and needs four
     * entries; the cast throws ClassCastException unless the view's params are
     * LinearLayout.LayoutParams.
     */
    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        // Setting the params back is what requests a relayout; changing the fields alone would
        // not.
        view.setLayoutParams(params);
    }

    /**
     * 设置关闭本身的摄像头是否可见
     */
    private int setCloseViewVisible() {
        // Applies the visibility as a side effect and also returns it, so updateItemViewLayout can
        // compare before and after in one call.
        int visible = shouldShowCloseVideoView() ? View.VISIBLE : View.GONE;
        closeCameraContainer.setVisibility(visible);
        return visible;
    }

    /**
     * 根据用户的状态决定是否显示关闭摄像头的Layout
     * 首先是有权限的人，并且有视频打开，都显示
     * 另外一种情况很特别，用户本身没有视频，但是也要显示关闭选项，都用来退出观看状态
     */
    private boolean shouldShowCloseVideoView() {
        // Every other combination returns false, for example a user sending video without the
        // highest permission, or one who neither sends nor watches.
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        // Shown for a user who holds the highest permission and is sending their own video.
        if (baseUser.checkHighestPermission() && baseUser.isVideoDone()) {
            return true;
        }

        if (baseUser.hasWatchVideo() && !baseUser.isVideoDone()) {
            // 自己无视频，但因为观看了别人视频，而需要显示观看
            return true;
        }

        return false;
    }

    /**
     * 根据选择与否，来改变字体的颜色
     */
    private int getTextColorBySelect(boolean isSelected) {
        // 选择，设置浅蓝色
        if (isSelected) {
            // Maps true to the selected colour resource and false to the grey one.
            return res.getColor(R.color.pop_tv_select_color);
        }
        // 未选中的，用深灰
        return res.getColor(R.color.textColorGray_666666);
    }

    /**
     * 设置前置摄像头的TextView的状态
     */
    private void setFrontTextViewState(boolean isSelected) {
        setTextViewTopDrawable(frontTextView,
                R.drawable.hst_menu_video_frontcamera_sel,
                R.drawable.front_camera_state, isSelected);
    }

    /**
     * 根据选中的状态，修改TextView的TopDrawable的内容
     * @param textView the text view
     * @param selectedDrawableId selected image reference by resource id
     * @param unselectedDrawableId unselected image reference by resource id
     * @param selected if the view is selected
     */
    private void setTextViewTopDrawable(TextView textView, int selectedDrawableId, int unselectedDrawableId, boolean selected) {

        // Chooses between the two resource ids by the selected flag; the id not chosen is not
        // loaded.
        Drawable drawable;
        // 设置图片
        if (selected) {
            drawable = res.getDrawable(selectedDrawableId);
        }
        else {
            drawable = res.getDrawable(unselectedDrawableId);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the icon would not appear; the minimum width and height give its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置后置摄像头的TextView的状态
     */
    private void setBackTextViewState(boolean isSelected) {
        setTextViewTopDrawable(backTextView,
                R.drawable.hst_menu_video_rearcamera_sel,
                R.drawable.back_camera_state, isSelected);
    }

    /**
     * 监听了其他权限的变化，未开启视频的，退出观看这也要隐藏
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        /**
         * The two flags are combined as a bit mask so one listener receives both kinds of update,
         * delivered on the main thread because the handlers touch views.
         */
        private MainAndVideoListener() {
            // 监听主讲人(64)和视频(32)状态变化
            super(UserHelper.FLAG_VIDEO | UserHelper.FLAG_MAIN_SPEAKER, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int updateCode, BaseUser updateUser, BaseUser[] users) {
            // Every code other than the main speaker flag is treated as a video change.
            if (updateCode == UserHelper.FLAG_MAIN_SPEAKER) {
                onUserMainSpeakerChanged(updateUser);
                return;
            }
            onUserVideoChanged(updateUser);
        }

        /**
         * 主讲人更新，可能会更新自己，那么自己的关闭摄像头按钮有可能要隐藏
         */
        private void onUserMainSpeakerChanged(BaseUser user) {
            // The changed user is ignored; the close-item layout is recomputed from the local user
            // whichever user changed.
            updateItemViewLayout();
        }

        /**
         * 自己的视频状态改变，尤其是退出观看的时候
         */
        private void onUserVideoChanged(BaseUser user) {
            // 正在显示的对话框，自己无视频之后需要关闭本对话框
            if (user.isLocalUser() && user.isAttender() && user.isVideoNone()) {
                // Only the local user becoming an attender with no video closes the dialog; video
                // changes of other users are ignored.
                if (isShowing()) {
                    dismiss();
                }
            }
        }

    }
}
