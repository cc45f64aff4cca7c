/*
 * Keeps the current user and two in-memory user lists in one process-wide instance. onlineUserList
 * serves lookups by cornet and phone number, and localSaveUserList serves lookups by user id.
 * Callers fill the lists through the setters, and lookups scan them linearly, returning the first
 * match. release empties both lists in place and drops the current user.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserManager {

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
    private static class OnlineUserManagerHolder {
        private static final OnlineUserManager instance = new OnlineUserManager();
    }

    public static OnlineUserManager getInstance() {
        return OnlineUserManagerHolder.instance;
    }

    private List<OnlineUserInfo> onlineUserList;
    private List<OnlineUserInfo> localSaveUserList;
    // 当前用户
    private OnlineUserInfo localOnlineUser;


    public void setLocalOnlineUser(OnlineUserInfo localOnlineUser) {
        this.localOnlineUser = localOnlineUser;
    }

    public List<OnlineUserInfo> getLocalSaveUserList() {
        return localSaveUserList;
    }

    public void setLocalSaveUserList(List<OnlineUserInfo> localSaveUserList) {
        this.localSaveUserList = localSaveUserList;
    }

    public OnlineUserInfo getLocalOnlineUser() {
        return localOnlineUser;
    }

    /**
     * Never returns null: a missing list is replaced with a new empty one, which a later setter
     * may replace again; for an existing list only its size is logged.
     */
    public List<OnlineUserInfo> getOlineUserList() {
        if (onlineUserList != null) {
            LogUtils.loge("onlineUserList:"+ onlineUserList.size());
        } else {
            onlineUserList = new ArrayList<>();
        }
        return onlineUserList;
    }

    public void setOnlineUserList(List<OnlineUserInfo> onlineUserList) {
        this.onlineUserList = onlineUserList;
    }

    /**
     * Returns null when no user matches or when the list is null or empty.
     */
    public OnlineUserInfo getOnlineUserByCornet(long cornet) {
        if (onlineUserList != null && !onlineUserList.isEmpty()) {
            for (int k = 0; k < onlineUserList.size(); k++) {
                OnlineUserInfo user = onlineUserList.get(k);
                if (user.getStrUserCornet() == cornet) {
                    return user;
                }
            }
        }
        return null;
    }


    /**
     * Searches localSaveUserList, not onlineUserList, and returns a new blank OnlineUserInfo
     * instead of null on a miss, so a null check cannot detect that case.
     */
    public OnlineUserInfo getOlineUserByUserId(long userId) {
        if (localSaveUserList != null && !localSaveUserList.isEmpty()) {
            for (OnlineUserInfo info : localSaveUserList) {
                if (info.getStrUserId() == userId)
                    return info;
            }
        }
        return new OnlineUserInfo();
    }

    public OnlineUserInfo getOlineUserByPhone(String phoneNumber) {
        if (onlineUserList != null && !onlineUserList.isEmpty()) {
            for (int k = 0; k < onlineUserList.size(); k++) {
                OnlineUserInfo user = onlineUserList.get(k);
                // equals is called on the argument, so a null phoneNumber throws as soon as the
                // list has entries.
                if (phoneNumber.equals(user.getStrUserPhoneNum())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * clear() empties the same list objects that were passed to the setters, so any other code
     * holding those lists sees them empty too.
     */
    public void release() {
        if (onlineUserList != null)
            onlineUserList.clear();
        if (localSaveUserList != null)
            localSaveUserList.clear();
        if (localOnlineUser != null)
            localOnlineUser = null;
    }
}
