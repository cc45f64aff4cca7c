/*
 * Carries no data, so listeners re-read the online list themselves.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 在线用户列表变化
 */
public interface OnlineMemberListChangedListener {

    void onlineMemberListChanged();
}
