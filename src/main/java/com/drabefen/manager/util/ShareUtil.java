/*
 * Reads and writes app settings in one private preference file; writes use apply, so they return
 * before the data reaches disk.
 */
package com.drabefen.manager.util;

import android.content.Context;

/**
 * 应用设置（SharedPreferences "share"）的读写
 */
public class ShareUtil {

    /**
     * Each method opens this same file, so a string and a boolean stored under one key overwrite
     * each other.
     */
    private static final String NAME = "share";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setShare(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setShare(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
