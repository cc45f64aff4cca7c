package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.DensityUtil;

/**
 * 角标：把目标 View 包进一个 FrameLayout，角标叠在目标之上
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    /** 顶部、中线偏右(图标在文字上方居中时的图标右上角) */
    public static final int POSITION_TOP_CENTER_RIGHT = 6;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth(DensityUtil.dp2pxOver(context, 16));
        setBackgroundResource(R.drawable.meeting_badge);
        int padding = DensityUtil.dp2pxOver(context, 3);
        setPadding(padding, 0, padding, 0);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(container, index, params);
    }

    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int margin = DensityUtil.dp2pxOver(getContext(), 4);
        params.setMargins(margin, margin, margin, 0);
        if (position == POSITION_TOP_LEFT) {
            params.gravity = Gravity.TOP | Gravity.START;
        } else if (position == POSITION_TOP_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.END;
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = DensityUtil.dp2pxOver(getContext(), 24);
        }
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
