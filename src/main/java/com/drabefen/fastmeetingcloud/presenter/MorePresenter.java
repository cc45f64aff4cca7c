/*
 * Backs the meeting's "more" panel: main-speaker requests, meeting info, sharing the invite code,
 * the recording flag, phone-meeting checks and quick invitations. start subscribes to main-speaker
 * and rights updates. The panel is re-rendered by updateViews on each local-user update, on resume
 * and whenever the panel becomes visible. stop removes the subscription and clears the call
 * response listener. callOut places a quick invitation through CallModel and keeps the invited
 * users and meeting id so cancelCallOut can cancel that same call.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.websocket.CallResponseListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * “更多”面板 presenter：主讲人、会议信息、分享、快速邀请、录制、电话会议检查。
 * 构造时把自己设给界面；会议界面销毁时调用 stop。
 */
public class MorePresenter implements IMoreContract.IMorePresenter {

    private final Context context;
    private final IMoreContract.IMoreView view;
    private final Runnable backListener;
    /**
     * An empty list and 0 until a quick invitation succeeds; each success replaces both.
     */
    private List<OnlineUserInfo> callUsers = new ArrayList<>();
    private long callRoomId;

    /**
     * Rights updates are included because they can make the user a listener, which hides the
     * main-speaker layout.
     */
    private final UserHelper.UserStateUpdateListener userStateListener = new UserHelper.UserStateUpdateListener(
            UserHelper.FLAG_MAIN_SPEAKER | UserHelper.FLAG_RIGHT, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
        @Override
        public void onUserStateUpdate(int flag, BaseUser updateUser, BaseUser[] users) {
            // Updates for other users leave this panel unchanged.
            if (updateUser != null && updateUser.isLocalUser()) {
                updateViews();
            }
        }
    };

    private final CallResponseListener callResponseListener = new CallResponseListener() {
        @Override
        public void onCallAccepted(JSONObject response) {
            view.dismissCallOutDialog();
        }

        @Override
        public void onCallRefused(JSONObject response) {
            view.dismissCallOutDialog();
            ToastUtils.shortToast(R.string.more_call_refused);
        }

        @Override
        public void onReceiverBusy(JSONObject response) {
            view.dismissCallOutDialog();
            ToastUtils.shortToast(R.string.more_call_busy);
        }

        // Shows the failure toast but, unlike refusal and busy, leaves the dialog open.
        @Override
        public void onCallNumberNonexistent(JSONObject response) {
            ToastUtils.shortToast(R.string.more_call_failed);
        }
    };

    /**
     * @param backListener 点击返回时运行（会议界面用它关闭面板）
     */
    public MorePresenter(Context context, IMoreContract.IMoreView view, Runnable backListener) {
        this.context = context;
        this.view = view;
        this.backListener = backListener;
        // Set in the constructor so the view holds its presenter before start runs.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        UserModel.getInstance().addUserStateUpdateListener(userStateListener);
        updateViews();
    }

    /**
     * 会议界面销毁时停止监听
     */
    public void stop() {
        UserModel.getInstance().removeUserStateUpdateListener(userStateListener);
        unRegisterCallOutListener();
    }

    private void updateViews() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A listener cannot apply for main speaker, so the layout is hidden for them.
        view.setMainSpeakerLayoutVisibility(!localUser.isListener());
        // Sharing is enabled only when the meeting has a non-empty invite code; null and "" both
        // disable it.
        view.setShareLayoutEnable(!TextUtils.isEmpty(MeetingModel.getInstance().getMeetingInfo().inviteCode));
        if (localUser.isMainSpeakerDone()) {
            view.setMainSpeakerLayoutDone();
        } else if (localUser.isMainSpeakerWait()) {
            view.setMainSpeakerLayoutWait();
        } else {
            view.setMainSpeakerLayoutNone();
        }
    }

    @Override
    public void onBack() {
        backListener.run();
    }

    /**
     * 未申请时申请主讲人，等待中或已是主讲人时放弃
     */
    @Override
    public void onMainSpeaker() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Passes true to apply when neither main speaker nor waiting, otherwise false to give up
        // or withdraw.
        UserModel.getInstance().requestMainSpeaker(!localUser.isMainSpeakerDone() && !localUser.isMainSpeakerWait());
    }

    @Override
    public void onMeetingInfo() {
        view.showMeetingInfo();
    }

    /**
     * 会议室是否购买了电话会议服务(buyServer bit0)
     */
    @Override
    public boolean checkBuyServers() {
        // Tests only the lowest bit: buyServer 5 (binary 101) gives true, 4 (binary 100) gives
        // false.
        return (UserModel.getInstance().getLocalUser().getBuyServer() & 1) != 0;
    }

    /**
     * 电话会议需要最高权限
     */
    @Override
    public boolean checkPMPermissions() {
        return UserModel.getInstance().getLocalUser().checkHighestPermission();
    }

    @Override
    public void onShare() {
        view.showShare(MeetingModel.getInstance().getMeetingInfo().inviteCode);
    }

    @Override
    public void onResume() {
        updateViews();
    }

    @Override
    public void onMoreViewVisible(boolean visible) {
        if (visible) {
            updateViews();
        }
    }

    @Override
    public void onRecordStart() {
        // Stored under "meeting_record" through ShareUtil.
        ShareUtil.setShare(context, "meeting_record", true);
    }

    @Override
    public void onRecordStop(boolean keepState) {
        // With keepState true the stored flag stays true while the checkbox is still cleared.
        if (!keepState) {
            ShareUtil.setShare(context, "meeting_record", false);
        }
        view.setRecordCheckBox(false);
    }

    @Override
    public void registerCallOutListener() {
        WebSocketManager.getInstance().setCallResponseListener(callResponseListener);
    }

    @Override
    public void unRegisterCallOutListener() {
        WebSocketManager.getInstance().setCallResponseListener(null);
    }

    @Override
    public void cancelCallOut() {
        CallModel.getInstance().cancelCall(callUsers, (int) callRoomId);
        view.dismissCallOutDialog();
    }

    /**
     * 快速邀请：在会议室中呼叫选中的联系人（会议界面收到 BaseDto 231 时调用）
     *
     * @param selectedUsers 选中的 OnlineUserInfo
     * @param inviteCode    本会议的邀请码
     */
    @SuppressWarnings("unchecked")
    public void callOut(List<?> selectedUsers, String inviteCode) {
        // Copied so the list kept in callUsers is not the caller's; its elements must be
        // OnlineUserInfo, or reading them later throws ClassCastException.
        List<OnlineUserInfo> users = new ArrayList<>((List<OnlineUserInfo>) selectedUsers);
        CallModel.getInstance().dealCalloutInMeettingRoom(0, 2, inviteCode, users,
                UserModel.getInstance().getLocalUser().getNickName(), 0, new CallModel.ICalloutEvent() {
                    @Override
                    public void onCreatRoomFailed() {
                        ToastUtils.shortToast(R.string.more_call_failed);
                    }

                    @Override
                    public void onCreatCallSuccess(String msg, long meetingId) {
                        // Saved only after creation succeeds, so a failed attempt leaves the
                        // previous call's users and id in place.
                        callUsers = users;
                        callRoomId = meetingId;
                        view.showCallOutDialog(users);
                    }

                    @Override
                    public void onCreatCallFailed(int errorCode) {
                        ToastUtils.shortToast(R.string.more_call_failed);
                    }
                });
    }
}
