/*
 * Filters AdapterView item clicks so subclasses receive onNoRepeatItemClick at most once per
 * second.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止列表项重复点击：与上次点击间隔不足 MIN_CLICK_INTERVAL 的点击被忽略
 */
public abstract class NoRepeatItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Starting at minus the interval lets the first click through even when elapsedRealtime is
     * still near zero.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime: with clicks at 0, 600 and 1100 ms, the second
        // is dropped and the third passes.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatItemClick(parent, view, position, id);
    }

    public abstract void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id);
}
