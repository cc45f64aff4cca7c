/*
 * Package-private hook that is told which pending request timed out.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 请求超时通知
 */
interface RequestTimeoutObserver {

    void onTimeoutPoll(WebSocketRequest request);
}
