/*
 * Keeps the login parameters in a process-wide singleton backed by a private preference file.
 * readLoginParam loads from the file once, then returns the cached object; writeLoginParam
 * replaces that cache and persists both fields, so after a restart the last written values are
 * read.
 */
package com.drabefen.nativeapi.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.adaptor.LoginParam;

/**
 * 会议配置：登录参数保存在本地，重启后仍可读取
 */
public class ConfConfig {

    private static final String PREFS = "conf_config";
    private static final ConfConfig instance = new ConfConfig();

    private LoginParam loginParam;

    public static ConfConfig getInstance() {
        return instance;
    }

    public LoginParam readLoginParam() {
        // Lazy load: later calls return the same object, so edits made to it are shared in memory
        // but are saved only by writeLoginParam.
        if (loginParam == null) {
            SharedPreferences sp = prefs();
            loginParam = new LoginParam();
            loginParam.exitNormalOnMeetingRoom = sp.getBoolean("exitNormalOnMeetingRoom", true);
            // A missing file yields true and 0, the same as LoginParam's own defaults.
            loginParam.loginRoomID = sp.getLong("loginRoomID", 0);
        }
        return loginParam;
    }

    public void writeLoginParam(LoginParam param) {
        loginParam = param;
        // commit blocks until the write finishes, unlike apply; param must be non-null.
        prefs().edit().putBoolean("exitNormalOnMeetingRoom", param.exitNormalOnMeetingRoom)
                .putLong("loginRoomID", param.loginRoomID).commit();
    }

    private SharedPreferences prefs() {
        return HstApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
