/*
 * Posts work to the main looper and drops it if the weakly held Activity is gone or finishing. The
 * check happens when the task runs, not when it is posted.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler；所属 Activity 已销毁或结束时丢弃任务
 */
public class BaseUiHandler extends Handler {

    private final WeakReference<Activity> activityReference;

    public BaseUiHandler(WeakReference<Activity> activityReference) {
        super(Looper.getMainLooper());
        this.activityReference = activityReference;
    }

    public void postEx(UiRunnable runnable) {
        post(() -> {
            // Checked inside the queued lambda, so an Activity that finishes while the task waits
            // in the queue still makes the task be skipped.
            Activity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            runnable.runOnUiThread();
        });
    }

    public interface UiRunnable {
        void runOnUiThread();
    }
}
