/*
 * Builds the "More" menu of a meeting screen: main speaker control, meeting info, sharing, phone
 * meeting, quick call, settings and a recording toggle. The fragment is a passive view for an
 * IMoreContract presenter. Clicks are forwarded to presenter methods, and the presenter calls back
 * the view methods to change icons, texts, visibility and dialogs. setPresenter must run before
 * onCreateView, because initViews calls presenter.start(). Dialogs live in fields and are created
 * once or rebuilt per showing. Recording state always flows through setRecordCheckBox, then the
 * checkbox listener, then presenter.onRecordStart or onRecordStop.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.wbtech.ums.UmsAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //“更多”中各判断item
    @BindView(R.id.layout_main)
    LinearLayout mainSpeakerLayout;
    @BindView(R.id.layout_quick_call)
    RelativeLayout quickCallInfoLayout;
    @BindView(R.id.layout_share)
    RelativeLayout shareLayout;
    @BindView(R.id.layout_phone_meeting)
    RelativeLayout phoneMeetingLayout;
    @BindView(R.id.layout_record)
    RelativeLayout recordLayout;

    @BindView(R.id.iv_more_main)
    ImageView mainImageView;
    @BindView(R.id.tv_more_main)
    TextView mainTextView;

    @BindView(R.id.cb_record_enter)
    CheckBox recordCheckBox;
    @BindView(R.id.tv_record)
    TextView recordTextView;

    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.toolbar_more)
    Toolbar moreToolBar;
    @BindView(R.id.layout_info)
    RelativeLayout meetingInfoLayout;
    @BindView(R.id.layout_setting)
    RelativeLayout settingLayout;

    /**
     * Created only in initValues on an FM server whose OnlineUserManager instance exists;
     * otherwise it stays null.
     */
    private CallOutDialog callOutDialog;
    /**
     * Created once in initValues with the orientation of that moment; on rotation only its toolbar
     * height is adjusted.
     */
    SettingDialog settingDialog;
    /**
     * A new instance is built for each showing; its dismiss listener clears this field.
     */
    MeetingInfoDialog meetingInfoDialog;
    /**
     * Created lazily and cleared on dismiss, so the next showing rebuilds it with the current
     * orientation.
     */
    ChooseContactsDialog chooseContactsDialog;
    /**
     * Built on first use and then reused for later showings.
     */
    DoubleButtonDialog notPermissionDialog;

    /**
     * Assigned through setPresenter; used from initViews on, so it must be non-null before the
     * view is created.
     */
    private IMoreContract.IMorePresenter presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initValues restores the record checkbox before initListeners attaches
        // onCheckedChanged, so restoring a saved "on" state does not start a recording.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(contentView);
        initValues();
        initListeners();
        return contentView;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // With a null parent, the root element's layout params from the XML are not applied to any
        // container.
        return inflater.inflate(R.layout.fragment_more, null);
    }

    @Override
    protected void initViews(View contentView) {
        titleTextView.setText(R.string.hst_title_more);
        presenter.start();
    }

    @Override
    protected void initValues() {

        // At creation the toolbar height is adjusted only on phones; onConfigurationChanged
        // adjusts it on any device.
        if (ScreenUtils.isPhone()){
            setToolBarHeight();
        }
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        BaseUser userInfo = UserModel.getInstance().getLocalUser();

        // The checkbox cannot be toggled by touch; changes go through the record row click or
        // presenter calls to setRecordCheckBox.
        recordCheckBox.setEnabled(false);
        // The saved "meeting_record" flag defaults to false. Passing true still goes through the
        // permission check in setRecordCheckBox, which toasts and leaves the box unchecked for
        // users without the highest permission.
        if (ShareUtil.getBoolean(getContext(), "meeting_record",false)){
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }

        // setQuickLayoutVisibility may override this choice: it always shows the row for a chair
        // or an applied main speaker on an FM server.
        if (userInfo.checkHighestPermission()){
            setQuickLayoutVisibility(View.VISIBLE);
        }else {
            setQuickLayoutVisibility(View.GONE);
        }

        // If these checks fail, callOutDialog stays null, and both call-out state queries return
        // false.
        if (ServerManager.getInstance().isCurFMServer()){
            if (OnlineUserManager.getInstance() != null){
                callOutDialog = new CallOutDialog(getActivity(), presenter, UserModel.getInstance().getLocalUser().getNickName());
            }
        }

    }

    @Override
    protected void initListeners() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_imageview:
                presenter.onBack();
                break;

            // 主讲人申请/打开/关闭
            case R.id.iv_more_main:
            case R.id.tv_more_main:
                presenter.onMainSpeaker();
                break;

            case R.id.layout_info:
                presenter.onMeetingInfo();
                break;

            // 电话会议
            case R.id.layout_phone_meeting:
                // Decision tree: with no bought servers, go straight to the phone meeting.
                // Otherwise, without PM permission, show the no-permission dialog. With PM
                // permission, proceed if READ_CONTACTS is granted; if not, request it with code
                // 1000 and continue in onRequestPermissionsResult.
                if (presenter.checkBuyServers()) {
                    if (presenter.checkPMPermissions()) {
                        if (PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                            gotoPhoneMeetingDialog();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
                        }
                    } else {
                        showNotPermissionDialog();
                    }
                } else {
                    gotoPhoneMeetingDialog();
                }
                break;

            case R.id.layout_quick_call:
                UmsAgent.onEvent(HstApplication.getContext(), "setting_teleinvestigation");
                showChooseContactsDialog();
                break;
            case R.id.layout_setting:
                showSettingDialog();
                break;
            case R.id.layout_share:
                presenter.onShare();
                break;
            case R.id.layout_record:
                // setChecked notifies onCheckedChanged only when the state really changes, and
                // that listener starts or stops the recording through the presenter.
                setRecordCheckBox(!recordCheckBox.isChecked());
                break;
        }

    }

    private void gotoPhoneMeetingDialog() {
        // The fragment does not open the phone meeting dialog itself; it posts a BaseDto carrying
        // 226 on the default EventBus for a subscriber to handle.
        EventBus.getDefault().post(new BaseDto(226));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives visibility, the inverse of the hidden flag.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Posts the phone meeting event for any request code and whether or not the permission was
        // granted, then defers to super.
        gotoPhoneMeetingDialog();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toolbar height is recomputed on every configuration change, not only on phones.
        setToolBarHeight();

        //横竖屏切换时，会议信息界面切换样式
        if (isMeetingInfoDialogShowing()){
            // The meeting info dialog is rebuilt so its portrait or landscape style matches the
            // new orientation. Nulling the field first lets showMeetingInfoDialog create a fresh
            // one. The identity check in the dismiss listener stops the old dialog's callback from
            // clearing the new reference.
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }

        //横竖屏切换时，设置界面切换样式
        if (isSettingDialogShowing()){
            settingDialog.setToolBarHeight();
        }
    }

    private void setToolBarHeight() {
        // Portrait uses toolbarHeight and landscape uses toolbarHeightLand; the float pixel size
        // from getDimension is truncated to int.
        if (ScreenUtils.isPortrait(getContext())){
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            moreToolBar.setLayoutParams(params);
        }else {
            ViewGroup.LayoutParams params = moreToolBar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            moreToolBar.setLayoutParams(params);
        }
    }


    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setShareLayoutEnable(boolean enabled) {
        shareLayout.setEnabled(enabled);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean isVisibility) {
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        mainSpeakerLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareLayoutVisibility(boolean isVisibility) {
        shareLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        //主讲人未申请
        setMainSpeakerState(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);

        // Asks to hide quick call, but a chair on an FM server still sees it because
        // setQuickLayoutVisibility ignores the argument for chairs.
        setQuickLayoutVisibility(View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        //主讲人正在等待
        setMainSpeakerState(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);

        setQuickLayoutVisibility(View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        //主讲人申请成功
        setMainSpeakerState(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);

       // A main speaker whose application succeeded may use quick call, within the server and
       // online-user checks of setQuickLayoutVisibility.
       setQuickLayoutVisibility(View.VISIBLE);

    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showShare(String shareRoomCode){
        // The shared text is the invite message followed directly by the room code; the chooser
        // lets the user pick the target app.
        String sShare = getString(R.string.hst_invite_msg) + shareRoomCode;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, sShare);
        shareIntent.setType("text/plain");;
        startActivity(Intent.createChooser(shareIntent, getString(R.string.hst_share_to)));
    }

    @Override
    public void showMissSpaceDialog() {
        // Stops recording through the presenter with false, then tells the user where recorded
        // video is saved.
        presenter.onRecordStop(false);
        ToastUtils.shortToast("内存不足，已自动停止录制，当前录制视频保存目录为：" + FileUtils.SD_DCIM_DIR);
    }

    @Override
    public boolean getCallOutDialogShowState() {
        return callOutDialog != null && callOutDialog.isShowing();
    }

    /**
     * 设置主讲人当前的状态
     * @param imgRes 状态图片
     * @param tvRes 状态文字
     */
    private void setMainSpeakerState(int imgRes, int tvRes){
        mainImageView.setImageResource(imgRes);
        mainTextView.setText(tvRes);
    }

    /**
     * 快速邀请功能是否有权限显示
     * @param visibility 可见性
     */
    private void setQuickLayoutVisibility(int visibility) {
        // Quick call is only possible on an FM server with a local online user. When the user is a
        // chair or an applied main speaker, it is always shown and the argument visibility is ignored.
        if (ServerManager.getInstance().isCurFMServer()
                && OnlineUserManager.getInstance().getLocalOnlineUser() != null){
            // Chairs and applied main speakers take the else branch and always see the row; any
            // other user gets the requested visibility.
            if (!UserModel.getInstance().getLocalUser().isChair() && !UserModel.getInstance().getLocalUser().isMainSpeakerDone()){
                quickCallInfoLayout.setVisibility(visibility);
            }else {
                quickCallInfoLayout.setVisibility(View.VISIBLE);
            }
        }else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示选择联系人弹窗
     */
    private void showChooseContactsDialog() {
        // The instance is reused while it exists, but each showing refreshes the list of users
        // that cannot be unselected and makes the search view visible.
        if (chooseContactsDialog == null) {
            chooseContactsDialog = new ChooseContactsDialog(getActivity(),
                    ScreenUtils.isPortrait(getContext()), true);
            chooseContactsDialog.setOnDismissListener(dialog -> {
                // Clears the field only when the dismissed dialog is still the current one, so a
                // late callback cannot drop a newer instance.
                if (dialog == chooseContactsDialog) {
                    chooseContactsDialog = null;
                }
            });
            chooseContactsDialog.setToolBarHeight();
        }
        chooseContactsDialog.setUnCancelUserList(UserModel.getInstance().getVisibleUsers());
        chooseContactsDialog.hideSearchView(false);
        chooseContactsDialog.show();
    }

    @Override
    public void disChooseContactsDialog() {
        if (chooseContactsDialog != null && chooseContactsDialog.isShowing()) {
            chooseContactsDialog.dismiss();
        }
    }

    @Override
    public void showCallOutDialog(List<OnlineUserInfo> users) {
        // Configures the call-out dialog with the users, closes the contact picker, then shows the
        // call-out dialog and registers the presenter's listener. dismissCallOutDialog undoes that
        // registration, so each show is paired with one unregister.
        callOutDialog.setCallParam(2, users, false);
        if (chooseContactsDialog != null && chooseContactsDialog.isShowing()) {
            chooseContactsDialog.dismiss();
        }
        if (callOutDialog != null && !callOutDialog.isShowing()) {
            callOutDialog.show();
            presenter.registerCallOutListener();
        }
    }

    @Override
    public boolean isCallOutDialogShowing() {
        return callOutDialog != null && callOutDialog.isShowing();
    }

    @Override
    public void dismissCallOutDialog() {
        if (getCallOutDialogShowState()) {
            callOutDialog.dismiss();
            presenter.unRegisterCallOutListener();
        }
    }

    /**
     * 显示会议信息弹窗
     */
    private void showMeetingInfoDialog() {
        // A new instance is built for each showing so its style follows the current orientation; a
        // dialog already showing is left as is.
        if (!isMeetingInfoDialogShowing()){
            meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            meetingInfoDialog.setOnDismissListener(dialog -> {
                if (dialog == meetingInfoDialog){
                    meetingInfoDialog = null;
                }
            });
            meetingInfoDialog.setToolBarHeight();
            meetingInfoDialog.show();
        }

    }

    @Override
    public void setRecordCheckBox(boolean isChecked) {

        // Turning recording on requires the highest permission. Without it, the method toasts and
        // returns before touching the checkbox, so no start reaches the presenter.
        if (isChecked && !UserModel.getInstance().getLocalUser().checkHighestPermission()){
            ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            return;
        }

        // The null check covers calls that arrive before the views are bound.
        if (recordCheckBox != null){
            recordCheckBox.setChecked(isChecked);
            // The label reads "stop" only when checked and permitted; every other case shows
            // "open".
            if (isChecked && UserModel.getInstance().getLocalUser().checkHighestPermission()){
                recordTextView.setText(R.string.hst_stop_record);
            }else {
                recordTextView.setText(R.string.hst_open_record);
            }
        }

    }

    /**
     * 显示设置修改弹窗
     */
    private void showSettingDialog() {
        // Reuses the single instance built in initValues instead of creating a new one.
        if (!isSettingDialogShowing()) {
            settingDialog.show();
        }
    }

    /**
     * 查看会议信息界面
     * @return true显示，false不显示
     */
    private boolean isMeetingInfoDialogShowing(){
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    /**
     * 查看设置界面
     * @return true显示，false不显示
     */
    private boolean isSettingDialogShowing(){
        return settingDialog != null && settingDialog.isShowing();
    }

    /**
     * 权限不足的弹框
     */
    @Override
    public void showNotPermissionDialog() {
        if (notPermissionDialog == null){
            // Built once as a single-button notice: the left button is hidden and the right button
            // only dismisses the dialog.
            notPermissionDialog = new DoubleButtonDialog(getContext())
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_no_permission_to_call))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_sure))
                    .hideLeftButton()
                    .setListener(new DoubleButtonDialog.IOnClickListener(){
                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftButtonClick(Dialog dialog) {
                        }
                    });
        }

        // initShow is skipped while the dialog is already visible, so repeated clicks do not stack
        // showings.
        if (!notPermissionDialog.isShowing()){
            notPermissionDialog.initShow();
        }

    }

    /**
     * 销毁权限不够的弹窗
     */
    @Override
    public void dismissPhonePremissionDialog() {
        if (notPermissionDialog != null && notPermissionDialog.isShowing()){
            notPermissionDialog.dismiss();
        }
    }

    /**
     * 录制按钮状态判断
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box with the highest permission starts recording; a checked box without it
        // only shows a toast. An unchecked box always stops recording with false, the same flag
        // used when storage runs out.
        if (isChecked) {
            if (UserModel.getInstance().getLocalUser().checkHighestPermission()){
                presenter.onRecordStart();
            }else {
                ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            }
        } else {
            presenter.onRecordStop(false);
        }
    }

}
