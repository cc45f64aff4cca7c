/*
 * Enters a meeting room from the room id, node id and nickname in the launching intent, then hosts
 * the meeting screen and reports back when it ends. Before entering, it stores the room id with
 * the normal-exit flag cleared and publishes the room to GlobalData. It then enters the room
 * through MeetingModel, requests the invite code in the background and starts MeetingActivity for
 * a result. When that result arrives, it marks the exit as normal, clears the global room, returns
 * RESULT_OK and finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.NetApiManager;
import com.drabefen.onlinecall.model.OnlineUserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进入会议室的过渡界面：记下会议室，进入会议后打开会议界面；会议界面关闭时记为正常退出
 * <p>
 * action: INTENT_ACTION_JOIN_MEETING(呼叫入会) / INTENT_ACTION_ROOM_LIST(会议室列表)，
 * extras: roomId, roomNodeId, nickname
 */
public class LoadingActivity extends BaseActivity {

    private static final String TAG = "LoadingActivity";
    public static final String INTENT_ACTION_JOIN_MEETING = "INTENT_ACTION_JOIN_MEETING";
    public static final String INTENT_ACTION_ROOM_LIST = "INTENT_ACTION_ROOM_LIST";
    /**
     * Request code checked in onActivityResult; only results for this code trigger the normal-exit
     * bookkeeping.
     */
    private static final int REQUEST_MEETING = 0x2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomlist_loading);
        enterMeeting(getIntent());
    }

    private void enterMeeting(Intent intent) {
        // A missing roomId defaults to 0, and a missing node id or nickname to null; nothing here
        // rejects these values.
        long roomId = intent.getLongExtra("roomId", 0);
        String roomNodeId = intent.getStringExtra("roomNodeId");
        String nickname = intent.getStringExtra("nickname");
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        Logger.info(TAG, intent.getAction() + " roomId = " + roomId + ", roomNodeId = " + roomNodeId);

        // 记下进入的会议室，离开会议前为非正常退出：进程被杀后再次登录时重新进入该会议室
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        loginParam.loginRoomID = roomId;
        loginParam.exitNormalOnMeetingRoom = false;
        // Read-modify-write: the other stored login parameters keep their values, and only the
        // room id and exit flag change.
        ConfConfig.getInstance().writeLoginParam(loginParam);
        MeetingRoomInfo roomInfo = new MeetingRoomInfo();
        roomInfo.setRoomId(roomId);
        roomInfo.setRoomNodeId(roomNodeId);
        GlobalData.setRoomInfo(roomInfo);

        MeetingModel.MeetingInfo meetingInfo = new MeetingModel.MeetingInfo();
        meetingInfo.roomId = roomId;
        RoomUserInfo localUserInfo = new RoomUserInfo();
        // Without a local online user, the room user carries only the nickname, which stays null
        // if the intent gave none.
        if (localUser != null) {
            localUserInfo.userID = localUser.getStrUserId();
            localUserInfo.strUserName = localUser.getStrUserName();
            localUserInfo.dwUserCornet = localUser.getStrUserCornet();
            // A nickname passed in the intent takes precedence over the online user's own
            // nickname.
            if (nickname == null) {
                nickname = localUser.getStrNickName();
            }
        }
        localUserInfo.strNickName = nickname;
        MeetingModel.getInstance().enterRoom(meetingInfo, localUserInfo);
        // The invite code request is not awaited; the meeting screen starts at once while the
        // request is in flight.
        requestInviteCode(roomId);
        startActivityForResult(new Intent(this, MeetingActivity.class), REQUEST_MEETING);
    }

    /**
     * 会议室的邀请码(用户权限 2 的一项，与呼叫时相同)，交给会议消息的邀请码回调
     */
    private void requestInviteCode(long roomId) {
        // The request runs on the io scheduler and the response is parsed on the main thread;
        // errors from the request are only logged.
        NetApiManager.getInstance().getInviteCode(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // A response without an items array leaves items null, and the loop condition
                    // then runs no iteration.
                    JSONArray items = new JSONObject(responseBody.string()).optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        // Every item whose userRight is 2 is forwarded, so two matching items
                        // produce two invite code callbacks.
                        if (items.getJSONObject(i).getInt("userRight") == 2) {
                            MeetingCoreMessage.getInstance().getConfStateNotify()
                                    .onInvitationCodeReq(items.getJSONObject(i).getString("inviteCode"));
                        }
                    }
                }, throwable -> Logger.error(TAG, "inviteCode: " + throwable.getMessage()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the meeting request counts as leaving, whatever resultCode the meeting
        // screen set.
        if (requestCode == REQUEST_MEETING) {
            // 离开会议：记为正常退出
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            GlobalData.setRoomInfo(null);
            setResult(RESULT_OK);
            finish();
        }
    }
}
