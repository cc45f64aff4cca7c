/*
 * Status code and message shared by backend replies; subclasses add their own payload and extend
 * toString.
 */
package com.drabefen.onlinecall.bean;

/**
 * 后台接口的公共应答，resCode 为 1 (NetApiManager.SUCCESS_CODE) 表示成功
 */
public class BaseResponse {

    private int resCode;
    private String resMessage;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    @Override
    public String toString() {
        return "resCode=" + resCode + ", resMessage=" + resMessage;
    }
}
