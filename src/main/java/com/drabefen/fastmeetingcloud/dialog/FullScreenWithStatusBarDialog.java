/*
 * Base class for dialogs that fill the screen. The setContentView override stretches the window
 * and binds the subclass's annotated fields. The subclasses shown then call initViews, initValues
 * and initListener in that order.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;

/**
 * 铺满屏幕、保留状态栏的弹窗。setContentView 之后绑定子类的 @BindView 字段。
 */
public abstract class FullScreenWithStatusBarDialog extends Dialog {

    protected Context context;
    protected boolean isPortrait;

    public FullScreenWithStatusBarDialog(Context context, boolean isPortrait) {
        super(context, R.style.ContactsFullScreenDialog);
        this.context = context;
        this.isPortrait = isPortrait;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        Window window = getWindow();
        if (window != null) {
            // The window is sized after the content is set so it fills the parent in both
            // directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Binding must come after super.setContentView, because the views it looks up exist only
        // once the layout is inflated.
        ButterKnife.bind(this);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
