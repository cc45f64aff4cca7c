/*
 * Receives conference core callbacks and turns the ones this app uses into changes in UserModel,
 * MeetingModel and ConfDataContainer. Each change is followed by a single UserHelper flag notice.
 * Per-user state callbacks look the user up by id and drop the event when the id is unknown, so a
 * state that arrives before the user's enter is lost. Enter, online and info update share one path
 * that inserts or replaces the info in place. A kick of the local user and a room close both go
 * through MeetingModel.onRoomExit.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.AudioMixParam;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.PrivateTalkInfo;
import com.drabefen.nativeapi.adaptor.RemoteAudioParam;
import com.drabefen.nativeapi.adaptor.RemoteCameraParam;
import com.drabefen.nativeapi.adaptor.RemoteVideoParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoMixParam;
import com.drabefen.nativeapi.adaptor.VideoOSDParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

/**
 * 会议内核回调的实现（经 MeetingCoreMessage 分发）：更新会议层的用户与会议状态并通知监听者。
 * 本应用不使用的回调为空。
 */
class MeetingRoomNotify implements MeetingRoomConfStateNotify {

    /**
     * Taken once at construction; UserModel is an eagerly built singleton, so this is the same
     * object every other caller uses.
     */
    private final UserModel userModel = UserModel.getInstance();

    private void userEnter(RoomUserInfo info) {
        // addOrUpdateUser keeps the same BaseUser for a known id, so listeners comparing by
        // identity still match after an update. FLAG_ENTER is sent for new and updated users
        // alike.
        userModel.notifyUserState(UserHelper.FLAG_ENTER, userModel.addOrUpdateUser(info));
    }

    @Override
    public void onUserEnter(RoomUserInfo[] userinfo) {
        // One FLAG_ENTER per entry, each with a fresh snapshot of all users; an array of three
        // users gives three notices, and an empty array gives none.
        for (RoomUserInfo info : userinfo) {
            userEnter(info);
        }
    }

    @Override
    public void onUserEnter(RoomUserInfo userinfo) {
        userEnter(userinfo);
    }

    @Override
    public void onUserOnline(RoomUserInfo userinfo) {
        // Coming online is treated exactly like entering.
        userEnter(userinfo);
    }

    @Override
    public void onUserUpdateInfo(RoomUserInfo userInfo) {
        // The whole info object is replaced, so any video, audio, right or data state written
        // earlier by the per-field callbacks is overwritten by what this info holds.
        userEnter(userInfo);
    }

    @Override
    public void onUserLeave(long userId) {
        // removeUser returns null for an unknown id, and then no FLAG_LEAVE is sent. Otherwise the
        // snapshot sent with the notice no longer holds the leaving user.
        BaseUser user = userModel.removeUser(userId);
        if (user != null) {
            userModel.notifyUserState(UserHelper.FLAG_LEAVE, user);
        }
    }

    @Override
    public void onUserKicked(long userId) {
        BaseUser localUser = userModel.getLocalUser();
        // Kicking the local user ends the meeting for this client, and the local user stays in the
        // list. Any other id, or any id before a local user exists, is handled as an ordinary
        // leave.
        if (localUser != null && localUser.getUserID() == userId) {
            MeetingModel.getInstance().onRoomExit();
        } else {
            onUserLeave(userId);
        }
    }

    @Override
    public void onCloseRoom(int dwReason) {
        // The reason code is ignored; every close is reported as a room exit.
        MeetingModel.getInstance().onRoomExit();
    }

    @Override
    public void onUserVideoState(long userId, byte videoState, byte videoID) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            // videoID may be any of the user's devices, not only the default one. FLAG_VIDEO is
            // sent either way, but isVideoDone reflects only the default device.
            user.getUserInfo().vclmgr.setState(videoID, videoState);
            userModel.notifyUserState(UserHelper.FLAG_VIDEO, user);
        }
    }

    @Override
    public void onUserAudioState(long userId, byte audioState, byte audioID) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            // audioID is ignored, because the single audioChannel holds the user's audio state.
            user.getUserInfo().audioChannel.state = audioState;
            userModel.notifyUserState(UserHelper.FLAG_AUDIO, user);
        }
    }

    @Override
    public void onUserRight(long userId, byte userRight) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            // The right byte is stored as given; isChair, isAttender and isListener compare it
            // with the RoomUserInfo constants, so an unknown value matches none of them.
            user.getUserInfo().userRight = userRight;
            userModel.notifyUserState(UserHelper.FLAG_RIGHT, user);
        }
    }

    /**
     * 主讲人状态即数据共享状态
     */
    @Override
    public void onUserDataState(long userId, byte dataState) {
        BaseUser user = userModel.getUser(userId);
        if (user != null) {
            // A state of DONE also makes checkHighestPermission true for this user.
            user.getUserInfo().dataState = dataState;
            userModel.notifyUserState(UserHelper.FLAG_MAIN_SPEAKER, user);
        }
    }

    @Override
    public void onChatMsg(ChatMsgInfo info) {
        // The message is stored even when the sender is unknown; getUser then returns null and
        // FLAG_CHAT goes out with a null user.
        ConfDataContainer.getInstance().getChatMsgList().add(info);
        userModel.notifyUserState(UserHelper.FLAG_CHAT, userModel.getUser(info.srcUserID));
    }

    @Override
    public void onInvitationCodeReq(String strInviteInfo) {
        // Stored only, with no notification, so readers must query getMeetingInfo.
        MeetingModel.getInstance().getMeetingInfo().inviteCode = strInviteInfo;
    }

    @Override
    public void onCallListMsg(CallUserInfo infoCall) {
        // The same call is appended again if it repeats, and no user is tied to a call-list
        // notice.
        ConfDataContainer.getInstance().getCallList().add(infoCall);
        userModel.notifyUserState(UserHelper.FLAG_CALL_LIST, null);
    }

    @Override
    public void onHangupMsg(CallUserInfo callUserInfo) {
        // Removal uses CallUserInfo's equality. If nothing matches, the list is unchanged but
        // FLAG_CALL_LIST is still sent.
        ConfDataContainer.getInstance().getCallList().remove(callUserInfo);
        userModel.notifyUserState(UserHelper.FLAG_CALL_LIST, null);
    }

    /**
     * The interface requires the callbacks from here on, but none of them changes any model.
     */
    @Override public void onRoomEnableVoiceMotivation(boolean enableVoiceMotivation) { }
    @Override public void onRoomEnableSaveWB(boolean enableSaveWB) { }
    @Override public void onRoomEnableSendFile(boolean enableSendFile) { }
    @Override public void onRoomEnableP2PChat(boolean enableP2PChat) { }
    @Override public void onRoomEnableChat(boolean enableChat) { }
    @Override public void onRoomReservePresenterVideo(boolean enableReservePresenterVideo) { }
    @Override public void onRoomEnablePubChat(boolean enableChat) { }
    @Override public void onUserEnableChat(long userId, boolean enableChat) { }
    @Override public void onAVMixParamRep(AudioMixParam mixAudioParam, VideoMixParam mixVideoParam) { }
    @Override public void onVideoPollingStateNotify(VideoPollingState stateItems) { }
    @Override public void onVideoPollPreNotify(long userId, long startTick, byte audioId, long pollId) { }
    @Override public void onCameraParamRep(long param0, long userId, RemoteCameraParam[] cameraParams) { }
    @Override public void onVideoParamRep(long param0, long userId, RemoteVideoParam videoParam) { }
    @Override public void onAudioParamRep(long param0, long userId, RemoteAudioParam audioParam) { }
    @Override public void onOSDParamNoitfy(VideoOSDParam osdParam) { }
    @Override public void onUserVncState(long userId, byte vncState) { }
    @Override public void onUserVncAudioState(long userId, byte vncAudioState) { }
    @Override public void onVNCControlState(long vncUserId, long ctlUserId, byte bSusess) { }
    @Override public void onUserMediaShare(long dstUserID, byte bOp, byte mediaType, byte bIsRemind) { }
    @Override public void onSessionReconnecting(long userId) { }
    @Override public void onSessionReconnected(long userId) { }
    @Override public void onSessionClosed(long userId) { }
    @Override public void onKnockUserNotify(long userId, String userName, boolean knock) { }
    @Override public void onUserWBMarkState(long userId, byte bAllow) { }
    @Override public void onUserAudioOutMute(long userId, byte bAllow) { }
    @Override public void onWndState(RoomWndState wndState, boolean photo, boolean sync) { }
    @Override public void onMeetingCharNotify(String strname, int nxpos) { }
    @Override public void onSysMsg(int dwCmmdID, String strSysMsg) { }
    @Override public void onReqChairRightRet(byte cmmd, int type) { }
    @Override public void onAvmpLoginResult(int result) { }
    @Override public void onProprcessUserPrivateTalkState(PrivateTalkInfo privateTalkInfo) { }
    @Override public void onUserPrivateTalkState(long userId, long srcUserId, long dstUserId, byte talkState, byte audioId) { }
    @Override public void onAddDir(FileListItem dirInfo) { }
    @Override public void onAddFile(FileListItem fileInfo) { }
    @Override public void onDelDir(String strFilePath) { }
    @Override public void onTransDataFileStatus(long dwUserId, long lt, String strDataFilePath, byte btOperation) { }
    @Override public void onRenameRep(String strDstName, String strSrcName, long flag) { }
    @Override public void onSendFileNotify(long subtype, String strSavePath, String strTranpond, long result, long denyPort, long assistPort, String strTransferID) { }
    @Override public void onDelFile(String strFile) { }
    @Override public void onMoveFileRep(String strSrcPath, String strDstPath, long flag) { }
    @Override public void onUserAVInfoState(long userId) { }
    @Override public void onCloseVote(long bOpened, long dwMainId) { }
    @Override public void onBrdVoteResult(long dwStartTm, VoteInfo voteInfo) { }
    @Override public void onStartVote(long dwMainId, VoteInfo voteInfo) { }
    @Override public void onStopVote(long dwMainId, long dwResultFlag) { }
    @Override public void onVoteResult(long dwMainId, long dwStartTm, boolean bIsAnomy, VoteItemResult[] vitem) { }
    @Override public void onStartQuickRollCall(long dwMainId, String strRollCmd, long dwSeats) { }
    @Override public void onAckQuickRollCall(long dwMainId, long dwUserId, String strUserName) { }
    @Override public void onStopQuickRollCall(long dwMainId, String strUserName) { }
    @Override public void onSetRoomLock(byte bLock) { }
    @Override public void onSetRoomMode(byte bAuto) { }
    @Override public void onSetRoomRecord(byte bAutoRecord) { }
    /**
     * Both parameter requests return false without reading the parameter.
     */
    @Override public boolean onSetVideoParamByRemote(VideoParam param) { return false; }
    @Override public boolean onSetAudioParamByRemote(AudioParam param) { return false; }
    @Override public void onCallInvitationMsg(CallUserInfo[] callUserInfos) { }
    @Override public void onStateMsg(CallUserInfo callUserInfo) { }
    @Override public void onSilentNotify() { }
}
