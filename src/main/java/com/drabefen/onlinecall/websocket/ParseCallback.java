/*
 * Gives a parsed signal's command id, its error code and an entity that may be null.
 */
package com.drabefen.onlinecall.websocket;

import android.support.annotation.Nullable;

/**
 * 信令解析结果回调
 */
public interface ParseCallback {

    void onParseCallback(int cmdId, int errCode, @Nullable Object keyEntity);
}
