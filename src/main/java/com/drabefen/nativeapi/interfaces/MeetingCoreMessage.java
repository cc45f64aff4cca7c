package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the meeting engine's messages on the main thread.
 */
public class MeetingCoreMessage {

    private static MeetingCoreMessage instance;
    private static Handler messageHandler;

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
}
