/*
 * Holds the logged-in user's id and company id, exposed only through getters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 当前登录用户
 */
public class CurrentUserInfo {

    private String userId;
    private int companyId;

    public String getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }
}
