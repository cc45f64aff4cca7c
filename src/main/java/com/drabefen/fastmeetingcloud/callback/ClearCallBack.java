/*
 * Single-method callback a search box invokes when its text is cleared.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框清空
 */
public interface ClearCallBack {
    void clearAciton();
}
