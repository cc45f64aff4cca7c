/*
 * Declares the two outcomes a socket connection attempt can report: connected or failed.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 连接结果
 */
public interface SocketConnectListener {

    void onConnected();

    void onFailure();
}
