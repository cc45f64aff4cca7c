/*
 * Thin wrapper over Android Log; String.valueOf turns a null message into the text "null" before
 * logging.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
