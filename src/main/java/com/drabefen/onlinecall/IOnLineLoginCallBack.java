package com.drabefen.onlinecall;

/**
 * 在线呼叫登录handler回调
 */

public interface IOnLineLoginCallBack {
    /**
     * 登录在线呼叫成功
     */
    void onLoginOnlineSuccess();

    /**
     * 登录在线呼叫超时
     */
    void onLoginOnlineTimeOut();

    /**
     * 登录在线呼叫失败
     */
    void onLoginOnlineFailed();

    /**
     * 其他设备（web或者手机）登录
     */
    void onOtnerDeviceLogin();

}
