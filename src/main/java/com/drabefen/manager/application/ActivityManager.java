/*
 * Process-wide list of weak references to activities, where the most recently added one counts as
 * the top. Methods are synchronized so adds, removals and the top lookup from different threads do
 * not interleave.
 */
package com.drabefen.manager.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 已创建的 Activity 栈，最后加入的在最上面
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    /**
     * Weak references so this list does not keep destroyed activities in memory; cleared entries
     * stay in the list until removed.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(WeakReference<Activity> activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(WeakReference<Activity> activity) {
        // WeakReference does not override equals, so only the same reference object that was added
        // is removed, not a new one wrapping the same activity.
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        // Walks from the newest entry and skips cleared references and finishing activities,
        // returning the first live one.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
