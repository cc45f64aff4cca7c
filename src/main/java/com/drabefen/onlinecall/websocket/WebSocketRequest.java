package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.utils.HandlerUtils;

import java.util.concurrent.ScheduledFuture;

/**
 * Web socket 包装请求对象，包括：请求码、请求内容，请求回调...<br/>
 * 请求添加超时任务，当请求超时 {@link Runnable#run()}被调用<br/>
 * 请求成功或失败 {@link SignalCallback#onSuccess(Object)}、
 * {@link SignalCallback#onFailure(int)}被调用<br/>
 */
@SuppressWarnings("NullableProblems")
class WebSocketRequest<T> implements Runnable {

    private int repCmdId;
    private String content;

    //超时任务
    @SuppressWarnings("rawtypes")
    private ScheduledFuture future;

    //请求回调
    private SignalCallback<T> callback;
    //请求超时事件通知器
    private RequestTimeoutObserver observer;

    //授权回话id
    private String session;

    WebSocketRequest(int repId, String msg) {
        this.repCmdId = repId;
        this.content = msg;
    }

    public int getRepCmdId() {
        return repCmdId;
    }

    public String getContent() {
        return content;
    }

    public void setCallback(SignalCallback<T> callback) {
        this.callback = callback;
    }

    public synchronized void attachTimeoutFuture(@SuppressWarnings("rawtypes") ScheduledFuture future) {
        this.future = future;
    }

    @Override
    public void run() {
        // Clearing the future first means a later cancelTimeout() returns false for a request that
        // has already timed out. A cleared future means cancelTimeout() came first, and the reply
        // answers the request. The rest runs outside the monitor, because a reply holds the
        // pending table's lock while it calls cancelTimeout().
        synchronized (this) {
            if (future == null) {
                return;
            }
            future = null;
        }
        if (observer != null) {
            // The observer removes this request from the pending table before the callback runs,
            // so a late reply finds nothing and is ignored.
            observer.onTimeoutPoll(this);
        }

        if (callback != null) {
            HandlerUtils.postToMain(() -> callback.onTimeout());
        }
    }

    /**
     * @return false when the timeout has already fired, so the caller reports nothing more
     */
    public synchronized boolean cancelTimeout() {
        if (future != null) {
            // Cancel with interrupt stops the timeout if it has not run yet; synchronized with
            // run() so only one of them answers the request.
            future.cancel(true);
            future = null;
            return true;
        }
        return false;
    }

    public void setTimeoutObserver(RequestTimeoutObserver observer) {
        this.observer = observer;
    }

    /**
     * Runs on the caller's thread; timeouts alone are posted to the main thread here.
     */
    void onSuccess(T keyEntity) {
        if (callback != null) {
            callback.onSuccess(keyEntity);
        }
    }

    void onFailure(int errCode) {
        if (callback != null) {
            callback.onFailure(errCode);
        }
    }
}
