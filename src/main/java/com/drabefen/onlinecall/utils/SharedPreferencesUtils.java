/*
 * Static wrapper over one private preference file. init must run first: each accessor uses the
 * static preferences field, which is null until then, so earlier use throws NullPointerException.
 */
package com.drabefen.onlinecall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在线呼叫模块的本地存储，使用前先 init
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "online_call";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Stores a reference taken from the application context, so no activity passed in is kept;
        // calling init again reopens the same file.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply returns before the disk write, but reads see the new value immediately.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
