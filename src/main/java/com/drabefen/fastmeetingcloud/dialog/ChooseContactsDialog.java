/*
 * Full-screen dialog for choosing contacts, with a back toolbar that offers either a create action
 * or a call action depending on isCall. Callers configure it through the public setters, in
 * particular setOnlineUserInfos, before calling show(). show() then hands the stored list and box
 * flag to the contacts layout. Back dismisses, create asks the layout to build a group, and call
 * dials out the current selection with the meeting's invite code, but only while the network is
 * available.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.ChooseContactsLayout;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

public class ChooseContactsDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener, BackToolBar
        .CreateListener, BackToolBar.CallListener {
    @BindView(R.id.contacts_toolbar)
    BackToolBar toolBar;
    @BindView(R.id.contacts_content)
    ChooseContactsLayout chooseContactsLayout;
    @BindView(R.id.tv_divider)
    TextView dividerTextView;

    private Activity activity;
    private boolean isCall;
    private List<OnlineUserInfo> onlineUserInfos;
    /**
     * Defaults to true until setOnlineUserInfos overwrites it.
     */
    private boolean isShowBox = true;

    public ChooseContactsDialog(Activity activity, boolean isPortrait, boolean isCall) {
        super(activity, isPortrait);
        this.activity = activity;
        this.isCall = isCall;
        setContentView(R.layout.dialog_contacts);
        initViews();
        initValues();
        initListener();

    }

    @Override
    protected void initViews() {

        // Exactly one of the create and call actions is visible, chosen by isCall.
        toolBar.setCreateTextViewVisibility(isCall?View.GONE:View.VISIBLE);
        toolBar.setCallTextViewVisibility(isCall?View.VISIBLE:View.GONE);
        // Both actions start greyed and not clickable until a caller enables them through
        // setCreateViewClickable or setCallViewClickable.
        setCreateViewClickable(R.color.textcolor_cececf,false);
        setCallViewClickable(R.color.textcolor_cececf,false);
    }

    @Override
    protected void initValues() {
        setToolBarTitleText(context.getString(R.string.hst_choose_contacts));
        chooseContactsLayout.setParentDialog(this, activity);
    }

    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
        toolBar.setCreateListener(this);
        toolBar.setOnCallListener(this);
    }

    public void setUnCancelUserList(List<BaseUser> userList) {
        chooseContactsLayout.initSelectInfoList(userList);
    }

    public void setToolBarTitleText(String text) {
        toolBar.setTitleTextView(text);
    }

    public void hideToolBarCallView(boolean isHide) {
        toolBar.setCallTextViewVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    public void hideToolBarCreateView(boolean isHide) {
        toolBar.setCreateTextViewVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    public void hideSearchView(boolean isHide) {
        chooseContactsLayout.hideSearchView(isHide);
        // The divider's visibility is always the inverse of the search view's.
        dividerTextView.setVisibility(isHide ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the values; they reach the layout on the next show().
     */
    public void setOnlineUserInfos(List<OnlineUserInfo> onlineUserInfos, Boolean showBox) {
        this.onlineUserInfos = onlineUserInfos;
        this.isShowBox = showBox;
    }

    public void setToolBarHeight(){
        toolBar.setToolBarHeight();
    }
    public void setCreateViewClickable(@NonNull int textColorRes, boolean isClickable){
        toolBar.setCreateTextViewParam(textColorRes, isClickable);
    }

    public void setCallViewClickable(@NonNull int textColorRes, boolean isClickable){
        toolBar.setCallTextViewParam(textColorRes,isClickable);
    }
    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onCreate() {
        chooseContactsLayout.createGroup();
    }

    @Override
    public void show() {
        super.show();
        // Data is loaded after super.show(); if setOnlineUserInfos was never called, the layout
        // receives a null list.
        chooseContactsLayout.initContactsData(onlineUserInfos, isShowBox);
    }

    @Override
    public void onCall() {
        // Without a network only a toast is shown, and the selection is not dialed.
        if (NetUtils.isNetworkAvailable()) {
            chooseContactsLayout.dealCallOutBySelect(MeetingModel.getInstance().getMeetingInfo().inviteCode);
        } else {
            ToastUtils.shortToast(R.string.hst_netError);
        }
    }
}
