package com.drabefen.onlinecall.requestapi;

/**
 * Supplied by the host app; NetApiManager calls bossBaseUrl and bossTokenHolder on each request,
 * so both must return current values at call time.
 */
public interface IBossInfoHolder {

    /**
     * 获取用户在线状态，如果在线返回 true，不在线返回 false。
     *
     * @return true 表示用户在线，false 表示用户未登录或掉线状态。
     */
    boolean isUserLogin();

    /**
     * 根据用户登录的后台服务器当前用户的 token，用于 api http 请求
     * @return token
     */
    String bossTokenHolder();


    /**
     * 获取用户 Boss 服务器地址 url，用于 api http 请求
     * @return Url
     */
    String bossBaseUrl();

    /**
     * 获取在线呼叫服务器地址
     * @return Url
     */
    String onlineCallServerUrl();

    /**
     * 获取用户的手机号码
     * @return 手机号码
     */
    String phoneNumberHolder();
}
