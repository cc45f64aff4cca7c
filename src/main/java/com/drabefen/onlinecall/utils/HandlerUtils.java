/*
 * Posts work through one shared main-looper Handler; even a caller already on the main thread has
 * its runnable deferred, never run inline.
 */
package com.drabefen.onlinecall.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class HandlerUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void postToMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayedToMain(Runnable runnable, long delayMillis) {
        // The delay counts in milliseconds from the moment of posting.
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
