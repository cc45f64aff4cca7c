package com.drabefen.fastmeetingcloud.domain;

/**
 * 绑定登录的应答
 */
public class LoginResponse {
}
