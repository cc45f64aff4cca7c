/*
 * Defines bit flags for user state changes and a listener base that filters notices by a bit mask
 * and picks the callback thread. The flags are single bits so they can be OR-ed into a mask, and
 * no flag uses 16. UserModel calls dispatch on every listener. A listener built with FLAG_AUDIO |
 * FLAG_VIDEO, which is 40, receives only those two flags.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;

/**
 * 用户状态变化的标志与监听
 */
public class UserHelper {

    /** 用户进入或信息更新 */
    public static final int FLAG_ENTER = 1;
    /** 用户离开 */
    public static final int FLAG_LEAVE = 2;
    /** 用户权限 */
    public static final int FLAG_RIGHT = 4;
    /** 发言(音频) */
    public static final int FLAG_AUDIO = 8;
    /** 视频 */
    public static final int FLAG_VIDEO = 32;
    /** 主讲人 */
    public static final int FLAG_MAIN_SPEAKER = 64;
    /** 共享(白板) */
    public static final int FLAG_SHARE = 128;
    /** 收到聊天消息，updateUser 为发送者(可能为 null) */
    public static final int FLAG_CHAT = 256;
    /** 本地用户离开会议：会议关闭或被踢出 */
    public static final int FLAG_ROOM_EXIT = 512;
    /** 电话呼叫列表变化，updateUser 为 null */
    public static final int FLAG_CALL_LIST = 1024;

    /**
     * 用户状态监听：只收到 mask 中的标志，按 ThreadMode 所示线程回调
     */
    public abstract static class UserStateUpdateListener {

        public enum ThreadMode {
            /** 在通知的线程回调 */
            POSTING,
            /** 在主线程回调 */
            MAIN
        }

        /**
         * Set of the flags to receive; a mask of 0 receives nothing.
         */
        private final int mask;
        private final ThreadMode threadMode;

        public UserStateUpdateListener(int mask, ThreadMode threadMode) {
            this.mask = mask;
            this.threadMode = threadMode;
        }

        public abstract void onUserStateUpdate(int flag, BaseUser updateUser, BaseUser[] users);

        void dispatch(final int flag, final BaseUser updateUser, final BaseUser[] users) {
            // Each flag is a single bit, so any overlap with the mask lets the notice through.
            if ((mask & flag) == 0) {
                return;
            }
            if (threadMode == ThreadMode.MAIN) {
                // Posted to the main thread. users is the snapshot array made by notifyUserState,
                // so later list changes do not alter what this callback sees.
                MeetingCoreMessage.runOnMain(() -> onUserStateUpdate(flag, updateUser, users));
            } else {
                // Runs at once, inside notifyUserState, on the thread that called it.
                onUserStateUpdate(flag, updateUser, users);
            }
        }
    }
}
