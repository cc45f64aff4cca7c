/*
 * Application subclass that keeps itself in a static field as the process-wide context and, on
 * start, sets up networking assets, the online-call model and the meeting core. The call model
 * gets an anonymous IBossInfoHolder whose methods read login state, access token and server
 * addresses from GlobalData and NetParamsManager on each call, so it always sees current values.
 * Other helpers, such as ToastUtils and MeetingUtils, reach the context through getContext(), so
 * they work only after onCreate has run.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.NetParamsManager;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;

public class HstApplication extends Application {

    /**
     * Null until onCreate assigns it; getInstance and getContext return null before then.
     */
    private static HstApplication instance;

    public static HstApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code run during the initialisation below can already use
        // getContext().
        instance = this;
        NetParamsManager.getInstance().initNetWorkAsset(this);
        CallModel.initCallModel(this, new IBossInfoHolder() {
            @Override
            public boolean isUserLogin() {
                return GlobalData.isAccountLogin();
            }

            @Override
            public String bossTokenHolder() {
                return GlobalData.getAccessToken();
            }

            @Override
            public String bossBaseUrl() {
                return NetParamsManager.getInstance().getServerInterface();
            }

            @Override
            public String onlineCallServerUrl() {
                return NetParamsManager.getInstance().getOnlineServerInterface();
            }

            @Override
            public String phoneNumberHolder() {
                // No phone number is supplied to the call model; callers always get an empty
                // string.
                return "";
            }
        });
        // Uses the same server address that bossBaseUrl reports, read once here at start-up.
        MeetingCore.getInstance().init(NetParamsManager.getInstance().getServerInterface(), "", "",
                MeetingCore.MeetingCorePlatform.App);
    }

    /**
     * 最上面的界面是否为指定的 Activity
     */
    public boolean isSpecifiedActivity(Class<? extends Activity> cls) {
        Activity top = ActivityManager.getInstance().getTopActivity();
        // Compares exact classes, so a subclass of cls does not count as a match; also false when
        // no live, non-finishing activity is tracked.
        return top != null && top.getClass() == cls;
    }
}
