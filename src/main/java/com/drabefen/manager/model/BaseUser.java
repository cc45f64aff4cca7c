/*
 * Wraps a RoomUserInfo and answers every question from it at call time: rights, audio state,
 * default-video state and data-sharing (main speaker) state. UserModel swaps the info through
 * setUserInfo while the wrapper object stays the same, so code holding a BaseUser sees each
 * update. Video checks use the user's default video device id, narrowed to byte. Whether that
 * video is on screen is asked of VideoModel rather than the info.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * 会议中的用户，状态读自其 RoomUserInfo（信息更新时替换，对象本身不变）
 */
public class BaseUser {

    /**
     * Not final, because UserModel replaces it on each enter, online or info-update callback for
     * this id.
     */
    private RoomUserInfo userInfo;
    private final boolean localUser;

    BaseUser(RoomUserInfo userInfo, boolean localUser) {
        this.userInfo = userInfo;
        this.localUser = localUser;
    }

    RoomUserInfo getUserInfo() {
        return userInfo;
    }

    void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getUserID() {
        return userInfo.userID;
    }

    public long getUserCornet() {
        return userInfo.dwUserCornet;
    }

    public String getNickName() {
        return userInfo.strNickName;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public boolean isChair() {
        return userInfo.userRight == RoomUserInfo.USERRIGHT_CHAIR;
    }

    public boolean isAttender() {
        return userInfo.userRight == RoomUserInfo.USERRIGHT_ATTENDER;
    }

    public boolean isListener() {
        return userInfo.userRight == RoomUserInfo.USERRIGHT_LISTENER;
    }

    /**
     * 最高权限：主席或已成为主讲人
     */
    public boolean checkHighestPermission() {
        // The chair right alone is enough, and so is a data state of DONE even for an attender or
        // listener.
        return isChair() || isMainSpeakerDone();
    }

    public long getBuyServer() {
        return userInfo.buyServer;
    }

    public boolean isVideoDone() {
        // For any state other than DONE or NONE, both isVideoDone and isVideoNone return false.
        return userInfo.vclmgr.getState((byte) userInfo.defVideoDevId) == RoomUserInfo.STATE_DONE;
    }

    public boolean isVideoNone() {
        return userInfo.vclmgr.getState((byte) userInfo.defVideoDevId) == RoomUserInfo.STATE_NONE;
    }

    /**
     * 本用户的默认视频是否正在画面上显示(被观看)
     */
    public boolean hasWatchVideo() {
        return VideoModel.getInstance().isVideoShown(getUserID(), (byte) userInfo.defVideoDevId);
    }

    public boolean isSpeechWait() {
        // A single audio channel state per user, written by onUserAudioState and by requestSpeech
        // for the local user.
        return userInfo.audioChannel.state == RoomUserInfo.STATE_WAITING;
    }

    public boolean isSpeechDone() {
        return userInfo.audioChannel.state == RoomUserInfo.STATE_DONE;
    }

    /**
     * 主讲人状态即数据共享状态(STATE_NONE / STATE_WAITING / STATE_DONE)
     */
    public boolean isMainSpeakerWait() {
        return userInfo.dataState == RoomUserInfo.STATE_WAITING;
    }

    public boolean isMainSpeakerDone() {
        return userInfo.dataState == RoomUserInfo.STATE_DONE;
    }
}
