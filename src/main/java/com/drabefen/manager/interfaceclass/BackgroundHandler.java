/*
 * Creates a Handler bound to a newly started HandlerThread, so work posted to it runs off the main
 * thread.
 */
package com.drabefen.manager.interfaceclass;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 运行在独立后台线程上的 Handler，用于排序、搜索等耗时工作
 */
public class BackgroundHandler extends Handler {

    private BackgroundHandler(Looper looper) {
        super(looper);
    }

    public static BackgroundHandler newInstance() {
        HandlerThread thread = new HandlerThread("BackgroundHandler");
        // The thread is started first so that getLooper() can return its looper, and each call
        // makes its own thread.
        thread.start();
        return new BackgroundHandler(thread.getLooper());
    }
}
