/*
 * Base for menu dialogs pinned to the bottom edge. show(boolean) sizes the window for the
 * orientation before showing it, and subclasses supply the three init hooks.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;

/**
 * 底部菜单对话框：竖屏时占满宽度，横屏时居中半宽，都贴在底部
 */
public abstract class BottomMenuDialog extends Dialog {

    protected Context context;

    public BottomMenuDialog(Context context) {
        super(context, R.style.meeting_bottom_menu_dialog);
        this.context = context;
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();

    public void show(boolean portrait) {
        updateLayoutByOrientation(portrait);
        show();
    }

    /**
     * Can also be called on a dialog that is already showing; it only rewrites the window's
     * gravity, width and height.
     */
    public void updateLayoutByOrientation(boolean portrait) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // In landscape, width is half the display width in pixels: a 2340 px display gives 1170
        // px.
        params.width = portrait ? ViewGroup.LayoutParams.MATCH_PARENT
                : context.getResources().getDisplayMetrics().widthPixels / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
