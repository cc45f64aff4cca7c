/*
 * Drives a bottom menu with two items: one toggles the local user's own video preview, and the
 * other either applies for main speaker or broadcasts local video, depending on
 * needBroadCastVideo. The constructor inflates the layout, binds the views, then runs the init
 * hooks in order. show() rebuilds both labels and icons from the local user's state, then
 * registers a listener for video and main-speaker updates that dismiss() removes. A click closes
 * the dialog before acting, and the listener closes it when the user state it was drawn from
 * changes.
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
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.wbtech.ums.UmsAgent;

public class VideoMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R.id.local_video_textview)
    TextView localVideoTextView;
    @BindView(R.id.main_speaker_textview)
    TextView mainSpeakerTextview;
    @BindView(R.id.main_speaker_linearlayout)
    LinearLayout mainSpeakerContainer;
    @BindView(R.id.local_video_linearlayout)
    LinearLayout localVideoContainer;

    private Resources res;
    private UserModel userModel = UserModel.getInstance();
    /**
     * Read once at construction; the main-speaker check in dealTextViewState fetches the local
     * user from UserModel again instead of using this field.
     */
    private BaseUser localUser = userModel.getLocalUser();
    /**
     * Boxed flag that has to be set before show(): dealTextViewState unboxes it whenever the local
     * user is not waiting for main speaker, and onClick unboxes it on a main-speaker click, so a
     * null value would throw.
     */
    private Boolean needBroadCastVideo;
    private MainAndVideoListener listener;

    public void setNeedBroadCastVideo(Boolean needBroadCastVideo) {
        this.needBroadCastVideo = needBroadCastVideo;
    }

    /**
     * setContentView must run before ButterKnife.bind so the bound ids exist in the view tree, and
     * binding must come before initViews and initListener because both touch the bound fields.
     */
    public VideoMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.dialog_video_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        mainSpeakerContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        localVideoTextView.setOnClickListener(this);
        mainSpeakerTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Labels are refreshed before super.show() so the dialog never appears with stale text,
        // and the listener is added only once it is visible.
        dealTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every close path runs through this override, including the click handler and the
        // listener, so the registration made in show() is always undone.
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onClick(View v) {
        // Closing first means the listener is removed before the chosen action changes video or
        // speaker state.
        dismiss();

        switch (v.getId()){
            case R.id.local_video_textview :
                UmsAgent.onEvent(context, "attendees_participant_viewing");
                dealLocalVideo();
                break ;
            case R.id.main_speaker_textview:
                // In broadcast mode this item broadcasts the local camera when receiving video is
                // allowed, and otherwise shows the dialog that leads to the settings.
                if(needBroadCastVideo){
                    if(ReceiveDataRules.isReceiveVideoEnable()){
                        CameraDeviceController.getInstance().broadcastLocalVideo(true);
                    }else{
                        ReceiveDataRules.showGotoSettingDialog(context);
                    }
                }else{
                    dealMainSpeaker();
                }
                break ;
        }
    }

    /**
     * Toggles the local preview through VideoModel, passing the same (byte)0 argument to both add
     * and remove; if isVideoDone() reports true, it shows a toast and changes nothing.
     */
    private void dealLocalVideo(){
        if(localUser.isVideoDone()){
            ToastUtils.shortToast(R.string.hst_not_support_check_local);
            dismiss();
            return ;
        }
        // Removing the preview also calls switchRearAndFrontCamera(true), as the comment below
        // notes; adding the preview leaves the camera as it is.
        if(localUser.hasWatchVideo()){
            VideoModel.getInstance().removeVideoById(localUser.getUserID(), (byte)0);
            //关闭本地预览时切换摄像头
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        }else{
            VideoModel.getInstance().addVideoById(localUser.getUserID(), (byte)0);
        }
    }

    private void dealMainSpeaker(){
        new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
    }

    private void dealTextViewState(){
        updateItemViewLayout();
        //视频开关
        if(localUser.hasWatchVideo()){
            localVideoTextView.setText(R.string.hst_close_video_local);
        }else{
            localVideoTextView.setText(R.string.hst_show_video_local);
        }

        //主讲人与视频广播
        if(UserModel.getInstance().getLocalUser().isMainSpeakerWait()){
            mainSpeakerTextview.setText(R.string.hst_title_mainspeck_appling);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speakering_state);
        }else if(needBroadCastVideo){
            mainSpeakerTextview.setText(R.string.hst_broadcast_video);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_brocast_state);
        }else{
            mainSpeakerTextview.setText(R.string.hst_title_mainspeck);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speaker_state);
        }
    }

    private void updateItemViewLayout() {
        // Puts a 35 dp gap on the inner side of each item: local video is aligned to the end with
        // a right margin, main speaker to the start with a left margin, so the two items sit about
        // 70 dp apart around the centre.
        int itemSpace = DensityUtil.dp2pxOver(context, 35);
        setViewLayoutParams(localVideoTextView, Gravity.END, new int[]{0, 0, itemSpace, 0});
        setViewLayoutParams(mainSpeakerTextview, Gravity.START, new int[]{itemSpace, 0, 0, 0});
    }

    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast requires each text view's parent to be a LinearLayout; the array is read in
        // setMargins order, as left, top, right, bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    /**
     * Chooses flagDrawable when flag is true and notFlagDrawable otherwise, then applies it as the
     * top compound drawable in the same way as the two-argument overload.
     */
    private void setTextViewTopDrawable(TextView textView, int flagDrawable,int notFlagDrawable, boolean flag){
        Drawable drawable = null;
        if(flag){
            drawable = res.getDrawable(flagDrawable);
        }else{
            drawable = res.getDrawable(notFlagDrawable);
        }
        drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void setTextViewTopDrawable( TextView textView,int resourceId){
        Drawable drawable = res.getDrawable(resourceId);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // the intrinsic minimum size first; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Listens for video and main speaker updates; any flag other than the main speaker one is
     * treated as a video change.
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // Subscribes to both flags ORed together, with delivery on the main thread, so the
            // dismiss() calls below run on the UI thread.
            super(UserHelper.FLAG_VIDEO | UserHelper.FLAG_MAIN_SPEAKER, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int flag, BaseUser changedUser, BaseUser[] changedUsers) {

            if (flag == UserHelper.FLAG_MAIN_SPEAKER) {
               onUserMainSpeakerChanged();
            } else {
                onUserVideoChanged(changedUser);
            }
        }

        private void onUserMainSpeakerChanged() {
            // Closes the menu on any main-speaker change, but only while the local preview is on
            // and the dialog is visible.
            if (localUser.hasWatchVideo() && isShowing()) {
                dismiss();
            }
        }

        private void onUserVideoChanged(BaseUser changedUser) {
            // Acts only on a video change of the local user, when that user holds the highest
            // permission; changedUser must be non-null here.
            if (changedUser.isLocalUser() && changedUser.checkHighestPermission()) {
                if (isShowing() && localUser.hasWatchVideo()) {
                    dismiss();
                }
            }
        }
    }

}
