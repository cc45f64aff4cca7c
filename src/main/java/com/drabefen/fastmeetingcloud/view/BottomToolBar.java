/*
 * Shows the meeting screen's bottom toolbar: six text buttons whose taps are forwarded to a
 * BottomToolModel, which in turn calls back into this view to restyle the buttons, show toasts and
 * open dialogs. The model is injected through setBottomToolModel and is required before any tap
 * has an effect. The camera, share and video menu dialogs are built lazily, reused, and report
 * their shown and dismissed state to an optional DialogStateListener. Orientation changes re-lay
 * out the camera and share menus while they are open. A timestamp shared between the two toast
 * methods lets a main speaker toast suppress a speech toast that follows it closely.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener {
    @BindView(R.id.meeting_speech_textview)
    TextView speechTextView;
    @BindView(R.id.meeting_video_textview)
    TextView videoTextView;
    @BindView(R.id.meeting_share_textview)
    TextView shareTextView;
    @BindView(R.id.meeting_users_textview)
    TextView usersTextView;
    @BindView(R.id.meeting_chat_textview)
    TextView chatTextView;
    @BindView(R.id.meeting_more_textview)
    TextView moreTextView;

    @BindView(R.id.layout_video)
    RelativeLayout videoContainer;

    /**
     * Badge drawn on the chat button for the unread message count; it is created in initViews, so
     * it is null until onFinishInflate has run.
     */
    private BadgeView unreadMsgTextView;
    private Context context;
    /**
     * Target for every button tap; null until setBottomToolModel is called, and while it is null
     * onClick ignores all taps.
     */
    private BottomToolModel bottomToolModel;
    /**
     * The three menu dialogs are created on first use by their getters and then reused, so
     * listeners and settings applied to them persist across shows.
     */
    private CamerasMenuDialog camerasMenuDialog;
    private VideoMenuDialog videoMenuDialog;
    private ShareMenuDialog shareMenuDialog;
    private DialogStateListener dialogStateListener;

    /** Time the last main speaker toast was shown, used to suppress a following speech toast. */
    private long mainSpeakerToastShowTime = 0;

    /**
     * Counts above this value show a fixed string resource instead of the number.
     */
    private static final int MAX_SHOW_UNREAD_MSG_COUNT = 99;
    /**
     * Last state passed to setShareButtonState; it stays null until that method is first called.
     */
    private ViewState.ShareState shareState;

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes the toolbar layout's children direct children of
        // this view, which the bindings in onFinishInflate rely on.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_toolbar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every @BindView field is null before this call, so initViews and initListeners must run
        // after it.
        ButterKnife.bind(this);

        initViews();
        initListeners();
    }

    private void initViews() {
        unreadMsgTextView = new BadgeView(getContext(), chatTextView);
        unreadMsgTextView.setBadgePosition(BadgeView.POSITION_TOP_CENTER_RIGHT);
        // The badge starts hidden and becomes visible only through setUnreadMsgViewState.
        unreadMsgTextView.hide();
    }

    private void initListeners() {
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }


    public void setCameraLayoutVisible(int visibility) {
        videoContainer.setVisibility(visibility);
    }


    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }


    @Override
    public void onClick(View v) {
        // Taps that arrive before a model is set are dropped.
        if (bottomToolModel == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.meeting_chat_textview:
                bottomToolModel.dealChat();
                break;

            case R.id.meeting_more_textview:
                bottomToolModel.dealMore();
                break;

            case R.id.meeting_share_textview:
                bottomToolModel.dealShare();
                break;

            case R.id.meeting_speech_textview:
                // Speech and video taps also require a network; without one the tap is dropped
                // silently, with no toast.
                if (NetUtils.isNetworkAvailable())
                    bottomToolModel.dealSpeech();
                break;

            case R.id.meeting_users_textview:
                bottomToolModel.dealUser();
                break;

            case R.id.meeting_video_textview:
                if (NetUtils.isNetworkAvailable() && bottomToolModel != null)
                    bottomToolModel.dealVideo();
                break;

            default:
                break;
        }
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }

    public void showNormalMainSpeakerDialog() {
        new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
    }

    public void showShareMainSpeakerDialog() {
        new ApplyMainDialog(context).show();
    }

    public void showSaveWbDialog() {
        // Declared final so the anonymous listener below can dismiss it.
        final SaveWbDialog saveWbDialog = new SaveWbDialog(context);
        saveWbDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                // Each button dismisses the dialog before calling the model: the left button calls
                // closeAllWB(false) and the right calls closeAllWB(true). The model must already
                // be set at this point.
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(false);
            }

            @Override
            public void onRightButtonClick(View v) {
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(true);
            }
        });

        saveWbDialog.show();
    }

    public void showCameraMenu() {
        getCamerasMenuDialog().show(ScreenUtils.isPortrait(context));
        // Every menu show reports true here; the matching false comes from DialogDismissListener
        // when that dialog is dismissed. The current orientation chooses the initial layout.
        notifyDialogState(true);
    }

    public void showShareMenu() {
        getShareMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showVideoMenu(Boolean needBroadCastVideo) {
        // The broadcast flag is reapplied to the reused dialog on every call, so it never keeps
        // the value from an earlier show.
        getVideoMenuDialog(needBroadCastVideo).show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }


    public void showSpeechStateToast(ViewState.SpeechState speechState) {
        // Skip the speech toast if a main speaker toast was shown within the last 500 ms
        if (System.currentTimeMillis() - mainSpeakerToastShowTime > 500) {
            ToastUtils.shortToast(speechState.getToastStrResId());
        }
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.hst_wb_wbnoapplicationforpermissiontoattendSpeaker);
    }

    public void showReceiveVideoDisableToast() {
        ToastUtils.shortToast(R.string.hst_reveive_video_disable_toast);
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState mainSpeakerState) {
        // Records the time first so that a speech toast arriving shortly afterwards is skipped by
        // showSpeechStateToast.
        mainSpeakerToastShowTime = System.currentTimeMillis();
        ToastUtils.shortToast(mainSpeakerState.getToastResId());
    }

    public void setSpeechButtonState(ViewState.SpeechState speechState) {
        setTextViewState(speechState, speechTextView);
    }

    public void setVideoButtonView(ViewState.VideoState videoState) {
        setTextViewState(videoState, videoTextView);
    }

    public void setShareButtonState(ViewState.ShareState shareState) {
        // Stored so isShareButtonSharingState can answer without inspecting the view.
        this.shareState = shareState;
        setTextViewState(shareState, shareTextView);
    }

    public boolean isShareButtonSharingState() {
        // Returns false until a share state has been set.
        return shareState != null && shareState.isSharingState();
    }

    public void setUnreadMsgViewState(int count) {
        // A count of 100 shows the fixed string, while 99 shows "99". There is no lower bound, so
        // 0 is shown as "0".
        if (count > MAX_SHOW_UNREAD_MSG_COUNT) {
            unreadMsgTextView.setText(getResources().getString(R.string.hst_max_unread_chat_msg));
        } else {
            unreadMsgTextView.setText(String.valueOf(count));
        }

        // The badge is made visible after every update, including a count of 0; hiding it is left
        // to hideUnreadMsgView.
        unreadMsgTextView.show();
    }

    public void hideUnreadMsgView(int count) {
        unreadMsgTextView.setText(String.valueOf(count));
        unreadMsgTextView.hide();
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, is treated as landscape. Only
        // the camera and share menus are re-laid out; the video menu is not.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateCameraDialogIfShowing(true);
            updateShareDialogIfShowing(true);
        } else {
            updateCameraDialogIfShowing(false);
            updateShareDialogIfShowing(false);
        }
    }

    private void updateCameraDialogIfShowing(boolean portrait) {
        // Only a dialog that is currently showing is re-laid out. A hidden menu takes its
        // orientation from ScreenUtils.isPortrait the next time it is shown.
        if (UiHelper.isShowing(camerasMenuDialog)) {
            camerasMenuDialog.updateLayoutByOrientation(portrait);
        }
    }

    private void updateShareDialogIfShowing(boolean portrait) {
        if (UiHelper.isShowing(shareMenuDialog)) {
            shareMenuDialog.updateLayoutByOrientation(portrait);
        }
    }

    private CamerasMenuDialog getCamerasMenuDialog() {
        if (camerasMenuDialog == null) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DialogDismissListener());
        }

        return camerasMenuDialog;
    }

    private VideoMenuDialog getVideoMenuDialog(Boolean needBroadCastVideo) {
        if (videoMenuDialog == null) {
            videoMenuDialog = new VideoMenuDialog(context);
            videoMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        videoMenuDialog.setNeedBroadCastVideo(needBroadCastVideo);
        return videoMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (shareMenuDialog == null) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DialogDismissListener());
        }

        return shareMenuDialog;
    }


    /**
     * Applies the text color and top drawable of the given state to the text view.
     */
    private void setTextViewState(ViewState.BasicState state, TextView textView) {
        textView.setTextColor(context.getResources().getColor(state.getStateTextColorId()));
        Drawable drawable = context.getResources().getDrawable(state.getStateDrawableResId());
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size here; without this step the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }


    private void notifyDialogState(boolean isDailogShowing) {
        if (dialogStateListener != null) {
            // Called for the video menu as well as the camera and share menus.
            dialogStateListener.onCameraOrShareDialogStateChanged(isDailogShowing);
        }
    }

    /**
     * One instance is attached to each menu dialog; each instance reports false when its dialog is
     * dismissed.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

    public interface DialogStateListener {
        /**
         * @param shown true when a menu dialog is shown, false when it is dismissed
         */
        void onCameraOrShareDialogStateChanged(boolean shown);
    }
}
