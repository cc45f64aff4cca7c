/*
 * Three outcomes of a request: a typed reply, an error code, or a timeout.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 信令请求回调
 */
public interface SignalCallback<T> {

    void onSuccess(T rep);

    void onFailure(int errCode);

    void onTimeout();
}
