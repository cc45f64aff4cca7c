/*
 * LinearLayout subclass that adds no behaviour of its own.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 会议底部工具栏的基类布局
 */
public class InterruptibleLinearLayout extends LinearLayout {

    /**
     * Only the two-argument constructor, the one used by layout inflation, is provided.
     */
    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
