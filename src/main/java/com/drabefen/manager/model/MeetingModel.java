/*
 * Singleton holding the current meeting's info, product type, in-room flag and whiteboard-sharing
 * flag. Building it registers a MeetingRoomNotify with the core, and that object calls back into
 * onRoomExit and the user models. enterRoom always runs leaveRoom first, so user, video and room
 * data from a previous room are dropped. Only then is the new local user installed and announced
 * with FLAG_ENTER.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

/**
 * 当前会议：会议信息、进入与离开会议室、白板共享、电话呼入
 */
public class MeetingModel {

    public enum ProductType {
        PRODUCT_TYPE_VIDEO, PRODUCT_TYPE_AUDIO_ONLY
    }

    /**
     * 会议信息
     */
    public static class MeetingInfo {
        public long roomId;
        public String roomName;
        public String inviteCode;
    }

    private static final MeetingModel instance = new MeetingModel();

    private MeetingInfo meetingInfo = new MeetingInfo();
    private ProductType productType = ProductType.PRODUCT_TYPE_VIDEO;
    private boolean inRoom;
    private boolean whiteBoardSharing;

    public static MeetingModel getInstance() {
        return instance;
    }

    private MeetingModel() {
        // Runs once, because the singleton is created eagerly when the class is loaded.
        MeetingCoreMessage.getInstance().setConfStateNotify(new MeetingRoomNotify());
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    /**
     * 进入会议室：记下会议信息，由 localUserInfo 生成本地用户(未给权限时为参会者)
     */
    public void enterRoom(MeetingInfo info, RoomUserInfo localUserInfo) {
        // leaveRoom sends no notification, so listeners see only the FLAG_ENTER that follows.
        leaveRoom();
        meetingInfo = info;
        // A right of 0 counts as no right given, and the local user becomes an attender.
        if (localUserInfo.userRight == 0) {
            localUserInfo.userRight = RoomUserInfo.USERRIGHT_ATTENDER;
        }
        UserModel.getInstance().setLocalUser(localUserInfo);
        inRoom = true;
        // Sent after inRoom is set, so a listener that reads isInRoom sees true.
        UserModel.getInstance().notifyUserState(UserHelper.FLAG_ENTER, UserModel.getInstance().getLocalUser());
    }

    /**
     * 离开会议室，清空会议状态
     */
    public void leaveRoom() {
        // No notification is sent, and meetingInfo keeps its old value until the next enterRoom.
        inRoom = false;
        whiteBoardSharing = false;
        UserModel.getInstance().clear();
        VideoModel.getInstance().clear();
        ConfDataContainer.getInstance().clearRoomData();
    }

    public boolean isWhiteBoardSharing() {
        return whiteBoardSharing;
    }

    /**
     * 开始(true)或结束(false)白板共享
     */
    public void shareWhiteBoard(boolean share) {
        whiteBoardSharing = share;
        // Reported as a change of the local user under FLAG_SHARE; the flag itself lives only in
        // this model.
        UserModel.getInstance().notifyUserState(UserHelper.FLAG_SHARE, UserModel.getInstance().getLocalUser());
    }

    /**
     * 电话呼叫入会：内核把呼叫加入呼叫列表(onCallListMsg)
     */
    public void callPhone(CallUserInfo callUserInfo) {
        // Calls onCallListMsg on the registered notify. For MeetingRoomNotify that appends the
        // call to ConfDataContainer's call list and sends FLAG_CALL_LIST.
        MeetingCoreMessage.getInstance().getConfStateNotify().onCallListMsg(callUserInfo);
    }

    /**
     * Reached on a kick or a room close. Only inRoom drops and FLAG_ROOM_EXIT goes out; users and
     * videos stay until leaveRoom.
     */
    void onRoomExit() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        inRoom = false;
        UserModel.getInstance().notifyUserState(UserHelper.FLAG_ROOM_EXIT, localUser);
    }
}
