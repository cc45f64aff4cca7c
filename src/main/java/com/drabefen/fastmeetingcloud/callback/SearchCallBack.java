/*
 * Single-method callback that receives the search box's current input text.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * 搜索框内容变化或点击搜索
 */
public interface SearchCallBack {
    void searchAciton(String inputContent);
}
