/*
 * Wraps a single access token, set in the constructor and then exposed only by its getter.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 后台登录信息：登录时输入的账号即为 access token
 */
public class HttpLoginInfo {

    private String accessToken;

    public HttpLoginInfo(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
