/*
 * Declares a single no-argument callback for being notified that the socket has reconnected.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 断线重连通知
 */
public interface SocketReconnectListener {

    void onSocketReconnect();
}
