/*
 * Server pushes: an incoming call, its cancellation, a call-type switch and a forced logout.
 */
package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;

/**
 * 服务器下发的呼叫与强制退出通知，在主线程回调
 */
public interface OnlineListener {

    void onCallReceived(ResponseCalledReceiverInfo callReceivedInfo);

    void onCallCancel(int fromUserId);

    void onCallTypeChanged(int calloutType);

    void onForcedExit();
}
