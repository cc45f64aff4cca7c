/*
 * Shows short toasts from a string or a string resource, defaulting to the application context
 * when no context is given.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * 短提示
 */
public class ToastUtils {

    /**
     * The overloads without a context rely on HstApplication.onCreate having run, since they read
     * its static context.
     */
    public static void shortToast(int resId) {
        shortToast(HstApplication.getContext(), resId);
    }

    public static void shortToast(String msg) {
        shortToast(HstApplication.getContext(), msg);
    }

    public static void shortToast(Context context, int resId) {
        shortToast(context, context.getString(resId));
    }

    public static void shortToast(Context context, String msg) {
        // Uses the application context so the toast does not hold a reference to the calling
        // activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
