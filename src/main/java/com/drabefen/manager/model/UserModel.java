/*
 * Singleton that keeps meeting users keyed by id in insertion order, marks one of them as the
 * local user, and passes state changes to registered listeners. Core callbacks and local requests
 * change RoomUserInfo fields and then call notifyUserState. That call hands each listener the
 * changed user plus a snapshot array of all users. The local user is also stored in the map, so
 * loops and snapshots include it.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议中的用户列表、本地用户，以及用户状态变化的通知
 */
public class UserModel {

    private static final UserModel instance = new UserModel();

    /**
     * Not synchronized. Insertion order is kept, so the local user, put first by setLocalUser,
     * leads every snapshot unless it is removed.
     */
    private final Map<Long, BaseUser> users = new LinkedHashMap<>();
    /**
     * Copy-on-write lets a listener add or remove listeners during a notification without
     * disturbing the loop in notifyUserState.
     */
    private final List<UserHelper.UserStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private BaseUser localUser;

    public static UserModel getInstance() {
        return instance;
    }

    public BaseUser getLocalUser() {
        return localUser;
    }

    public BaseUser getUser(long userId) {
        return users.get(userId);
    }

    /**
     * 会议中可见的用户(不含虚拟屏幕用户)，本地用户在内
     */
    public List<BaseUser> getVisibleUsers() {
        List<BaseUser> list = new ArrayList<>();
        for (BaseUser user : users.values()) {
            // The virtual share-screen id is left out; the list is new on each call, so callers
            // may change it freely.
            if (user.getUserID() != RoomUserInfo.VIRTUAL_SHARESCREEN) {
                list.add(user);
            }
        }
        return list;
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        // A repeat registration is ignored, so one listener never gets the same notice twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 申请(true)或释放(false)发言
     */
    public void requestSpeech(boolean apply) {
        // Applying goes straight to DONE with no WAITING step, and it needs a local user from
        // enterRoom.
        localUser.getUserInfo().audioChannel.state = apply ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE;
        notifyUserState(UserHelper.FLAG_AUDIO, localUser);
    }

    /**
     * 申请(true)或放弃(false)主讲人：已有他人为主讲人时进入等待，否则直接成为主讲人并同时发言
     */
    public void requestMainSpeaker(boolean apply) {
        RoomUserInfo info = localUser.getUserInfo();
        if (!apply) {
            info.dataState = RoomUserInfo.STATE_NONE;
            notifyUserState(UserHelper.FLAG_MAIN_SPEAKER, localUser);
            return;
        }
        // If the local user is already main speaker, nothing changes and no notice is sent.
        if (localUser.isMainSpeakerDone()) {
            return;
        }
        boolean otherMainSpeaker = false;
        for (BaseUser user : users.values()) {
            // Scans every user except the local one, matched by identity. For example, if another
            // user is DONE, the local state becomes WAITING.
            otherMainSpeaker |= user != localUser && user.isMainSpeakerDone();
        }
        info.dataState = otherMainSpeaker ? RoomUserInfo.STATE_WAITING : RoomUserInfo.STATE_DONE;
        notifyUserState(UserHelper.FLAG_MAIN_SPEAKER, localUser);
        // A new main speaker also gets speech, which sends a second notice, FLAG_AUDIO, after
        // FLAG_MAIN_SPEAKER.
        if (localUser.isMainSpeakerDone() && !localUser.isSpeechDone()) {
            requestSpeech(true);
        }
    }

    void setLocalUser(RoomUserInfo info) {
        // Drops all previous users, so the map holds only the new local user.
        users.clear();
        localUser = new BaseUser(info, true);
        users.put(info.userID, localUser);
    }

    /**
     * 新用户加入或已有用户的信息更新(同一 BaseUser 对象)
     */
    BaseUser addOrUpdateUser(RoomUserInfo info) {
        BaseUser user = users.get(info.userID);
        if (user == null) {
            user = new BaseUser(info, false);
            users.put(info.userID, user);
        } else {
            // The existing wrapper is kept and only its info is swapped, so the local flag stays
            // as it was at creation.
            user.setUserInfo(info);
        }
        return user;
    }

    BaseUser removeUser(long userId) {
        return users.remove(userId);
    }

    void clear() {
        // localUser stays set, so getLocalUser still returns the old user after leaveRoom.
        users.clear();
    }

    void notifyUserState(int flag, BaseUser user) {
        // A new array for each notice, shared by all listeners of that notice.
        BaseUser[] all = users.values().toArray(new BaseUser[0]);
        for (UserHelper.UserStateUpdateListener listener : listeners) {
            listener.dispatch(flag, user, all);
        }
    }
}
