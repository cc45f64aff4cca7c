/*
 * Null-tolerant checks to run before touching an activity or a dialog.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 界面状态判断
 */
public class UiHelper {

    public static boolean isActivityActive(Activity activity) {
        // A null activity, or one that is finishing or destroyed, counts as inactive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}
