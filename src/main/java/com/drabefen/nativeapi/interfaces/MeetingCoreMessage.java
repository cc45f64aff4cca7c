/*
 * Holds the meeting-room state callback that the meeting layer installs and reads, and moves work
 * onto the main thread. The instance and the main-looper Handler are both created lazily on first
 * use, and runOnMain creates the Handler itself when needed, so calling initMessageHandler first
 * is optional.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the meeting engine's messages on the main thread.
 */
public class MeetingCoreMessage {

    private static MeetingCoreMessage instance;
    private static Handler messageHandler;

    /** 会议室状态回调的实现（会议层进入会议时设置） */
    private MeetingRoomConfStateNotify confStateNotify;

    public static MeetingCoreMessage getInstance() {
        if (instance == null) {
            instance = new MeetingCoreMessage();
        }
        return instance;
    }

    public static void initMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(Looper.getMainLooper());
        }
    }

    public void init() {
    }

    public void setConfStateNotify(MeetingRoomConfStateNotify notify) {
        confStateNotify = notify;
    }

    /**
     * 内核回调的分发对象；内核的消息经此在主线程到达会议层
     */
    public MeetingRoomConfStateNotify getConfStateNotify() {
        return confStateNotify;
    }

    /**
     * 在主线程执行（已在主线程则直接执行）
     */
    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable finishes before runOnMain returns; from any other thread
        // it is only queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Creates the handler on demand before posting.
            initMessageHandler();
            messageHandler.post(runnable);
        }
    }
}
