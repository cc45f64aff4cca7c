/*
 * Presenter for the contacts page: shows the online-member list and the user's groups, and places
 * calls to one user or to a whole group. A call is first prepared with readyUserCall or
 * readyGroupCall, then started by callOut, which opens the dialog and hands a copy of the call
 * list to CallModel. CallModel reports room creation through the ICalloutEvent methods. Callee
 * answers come back through CallResponseListener, but only between registerCallOutListener and
 * unRegisterCallOutListener. The in-progress call state (list, name, type, room id, pending
 * answers) is shared by these paths and reset by each callOut, and list and group pushes are
 * dropped once the activity is inactive.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.contract.IContactFragmentContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.GroupModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.websocket.CallResponseListener;
import com.drabefen.onlinecall.websocket.OnlineMemberListChangedListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录页的 Presenter：在线列表与分组来自呼叫服务，呼出经 CallModel，
 * 被叫的接听/拒绝/占线经 WebSocketManager 的呼叫响应监听回到界面。
 */
public class ContactFragmentPresenter implements IContactFragmentContract.IContactPresent,
        GroupModel.IGroupEvent, OnlineMemberListChangedListener, CallResponseListener, CallModel.ICalloutEvent {

    /**
     * Contact-type codes passed to CallModel.dealCallOut to tell a single-user call from a group
     * call.
     */
    private static final int CONTACT_TYPE_USER = 0;
    private static final int CONTACT_TYPE_GROUP = 1;

    private IContactFragmentContract.IContactView contactView;
    // 当前准备呼叫的对象
    private List<OnlineUserInfo> callList = new ArrayList<>();
    private String callName;
    private boolean isGroupCall;
    private int callGroupId;
    private int callType;
    /**
     * 0 until onCreatCallSuccess stores the meeting id; cancelCallOut only asks CallModel to
     * cancel once it is set.
     */
    private long callRoomId;
    // 尚未应答（拒绝/占线）的被叫人数
    private int unansweredCount;

    public ContactFragmentPresenter(IContactFragmentContract.IContactView contactView) {
        this.contactView = contactView;
    }

    @Override
    public void initData() {
        // Registered before the first fetch so the group reply and later list pushes reach this
        // presenter.
        GroupModel.getInstance().setIGroupEvent(this);
        WebSocketManager.getInstance().setMemberListChangedListener(this);
        contactView.setContactItemClick();
        // Called directly once to render the current list instead of waiting for the first push.
        onlineMemberListChanged();
        GroupModel.getInstance().getUserGroupListInfo();
    }

    /**
     * 列表与分组的推送在退出登录后仍可能到达，此时界面已销毁
     */
    private boolean isViewActive() {
        return UiHelper.isActivityActive(contactView.getWeakReferenceActivity().get());
    }

    @Override
    public void onlineMemberListChanged() {
        if (!isViewActive()) {
            return;
        }
        if (OnlineUserManager.getInstance().getOlineUserList().size() > 0) {
            contactView.showContactsView();
            contactView.refreshContactsData();
        } else {
            contactView.showEmptyView();
        }
    }

    @Override
    public void addHeadData(List<OnlineUserInfo> onlineUserInfos) {
        // Adds header rows marked with terminal type -1. Both go in at index 0, with the
        // local-user row inserted second, so [a, b] becomes [local, group, a, b]. Without a local
        // online user only the group row is added.
        OnlineUserInfo groupHead = new OnlineUserInfo();
        groupHead.setTerminalType(-1);
        groupHead.setStrUserCornet(0);
        groupHead.setStrNickName(HstApplication.getContext().getString(R.string.hst_group));
        onlineUserInfos.add(0, groupHead);
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser != null) {
            OnlineUserInfo localHead = new OnlineUserInfo();
            localHead.setTerminalType(-1);
            localHead.setStrUserCornet(localUser.getStrUserCornet());
            localHead.setStrNickName(localUser.getStrNickName());
            onlineUserInfos.add(0, localHead);
        }
    }

    @Override
    public void readyGroupCall(int groupId, List<OnlineUserInfo> members, String groupName) {
        // Copied so that later changes to the caller's list do not change who is called.
        callList = new ArrayList<>(members);
        callName = groupName;
        isGroupCall = true;
        callGroupId = groupId;
    }

    @Override
    public void readyUserCall(OnlineUserInfo userInfo, String userName) {
        callList = new ArrayList<>();
        callList.add(userInfo);
        callName = userName;
        isGroupCall = false;
        // Group id 0 marks a single-user call.
        callGroupId = 0;
    }

    @Override
    public void callOut(int callType) {
        // A group whose members are all offline gives an empty list, so the call stops here with a
        // toast.
        if (callList.isEmpty()) {
            ToastUtils.shortToast(R.string.contacts_no_online_member);
            return;
        }
        this.callType = callType;
        callRoomId = 0;
        // Each callee counts as one pending answer; for example with three callees, two refusals
        // leave 1 and the third refusal, busy or unknown-number reply ends the call.
        unansweredCount = callList.size();
        contactView.showCallOutDialog(callType, callList, isGroupCall);
        contactView.setCallOutDialogName(callName);
        // dealCallOut 会从传入的列表中移除本人，因此传副本
        CallModel.getInstance().dealCallOut(callType, isGroupCall ? CONTACT_TYPE_GROUP : CONTACT_TYPE_USER,
                new ArrayList<>(callList), callName, callGroupId, this);
    }

    @Override
    public void cancelCallOut() {
        if (callRoomId != 0) {
            // The long meeting id is narrowed to int for CallModel.cancelCall.
            CallModel.getInstance().cancelCall(callList, (int) callRoomId);
        }
        contactView.dismissCallOutDialog();
    }

    @Override
    public void switchToVoice() {
        // Acts only when callType is 1 and then sets it to 0, so a second call does nothing.
        if (callType != 1) {
            return;
        }
        // Single-user calls pass the callee's cornet; group calls pass 0.
        long toUserCornet = isGroupCall ? 0 : callList.get(0).getStrUserCornet();
        CallModel.getInstance().exchangeCallType(toUserCornet, callType, 0, callList);
        callType = 0;
    }

    @Override
    public void deleteUserGroup(long groupId, int position) {
        GroupModel.getInstance().deleteUserGroup(groupId, position);
    }

    @Override
    public void registerCallOutListener() {
        WebSocketManager.getInstance().setCallResponseListener(this);
    }

    @Override
    public void unRegisterCallOutListener() {
        WebSocketManager.getInstance().setCallResponseListener(null);
    }

    //region IGroupEvent

    @Override
    public void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> group) {
        // A null group list is ignored, as is any reply arriving after the activity is gone.
        if (group != null && isViewActive()) {
            contactView.showGroupView(group);
        }
    }

    @Override
    public void onSuccess(int position) {
        if (isViewActive()) {
            contactView.refreshGroupData(position);
        }
    }

    @Override
    public void onFailure() {
        ToastUtils.shortToast(R.string.contacts_delete_failed);
    }

    //endregion

    //region ICalloutEvent

    @Override
    public void onCreatRoomFailed() {
        endCallOut(R.string.contacts_call_failed);
    }

    @Override
    public void onCreatCallSuccess(String msg, long meetingId) {
        // Kept for cancelCallOut and as the fallback room id when a callee accepts.
        callRoomId = meetingId;
    }

    @Override
    public void onCreatCallFailed(int errorCode) {
        // 连接断开时在请求线程上直接回调
        HandlerUtils.postToMain(() -> endCallOut(R.string.contacts_call_failed));
    }

    //endregion

    //region CallResponseListener

    @Override
    public void onCallAccepted(JSONObject response) {
        // Any single acceptance closes the dialog and joins the meeting, whatever the other
        // callees do.
        contactView.dismissCallOutDialog();
        Activity activity = contactView.getWeakReferenceActivity().get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoadingActivity.class);
        // Prefers the RoomId in the response and falls back to the id from onCreatCallSuccess,
        // which is 0 if that never arrived.
        intent.putExtra("roomId", response.optLong("RoomId", callRoomId));
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser != null) {
            intent.putExtra("nickname", localUser.getStrNickName());
        }
        intent.setAction(LoadingActivity.INTENT_ACTION_JOIN_MEETING);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCallRefused(JSONObject response) {
        // Refusal, busy and unknown number share one counter, so the tip comes from the last
        // reply; with two callees, a refusal then a busy reply shows the busy tip.
        if (--unansweredCount <= 0) {
            endCallOut(R.string.contacts_call_refused);
        }
    }

    @Override
    public void onReceiverBusy(JSONObject response) {
        if (--unansweredCount <= 0) {
            endCallOut(R.string.contacts_call_busy);
        }
    }

    @Override
    public void onCallNumberNonexistent(JSONObject response) {
        if (--unansweredCount <= 0) {
            endCallOut(R.string.contacts_call_failed);
        }
    }

    //endregion

    private void endCallOut(int tipRes) {
        // Nothing happens once the dialog is closed, so failures arriving after a cancel or an
        // acceptance show no toast.
        if (contactView.getCallOutDialogShowState()) {
            ToastUtils.shortToast(tipRes);
            contactView.dismissCallOutDialog();
        }
    }
}
