/*
 * String-typed SignalCallback whose three methods do nothing, so an anonymous subclass overrides
 * only the outcomes it needs.
 */
package com.drabefen.onlinecall.websocket;

/**
 * 空实现，调用方只覆写需要的回调
 */
public abstract class CallbackCover implements SignalCallback<String> {

    @Override
    public void onSuccess(String body) {
    }

    @Override
    public void onFailure(int errCode) {
    }

    @Override
    public void onTimeout() {
    }
}
