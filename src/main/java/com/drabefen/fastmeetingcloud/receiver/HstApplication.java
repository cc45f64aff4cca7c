package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.content.Context;

public class HstApplication extends Application {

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
        instance = this;
    }
}
