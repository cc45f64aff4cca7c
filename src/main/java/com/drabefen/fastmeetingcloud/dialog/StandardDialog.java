/*
 * Dialog with a message and two buttons built from a fixed layout. Callers and subclasses set the
 * texts by resource id and may set one listener. When a listener is set, onClick passes the
 * clicked view to it without closing the dialog, so the listener must dismiss it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 提示文字加左右两个按钮的对话框；未设置监听时按钮只关闭对话框
 */
public class StandardDialog extends Dialog implements View.OnClickListener {

    public interface IButtonClickListener {
        void onLeftButtonClick(View v);

        void onRightButtonClick(View v);
    }

    private final TextView msgTextView;
    private final Button leftButton;
    private final Button rightButton;
    private IButtonClickListener buttonClickListener;

    public StandardDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.meeting_dialog_standard);
        msgTextView = findViewById(R.id.meeting_standard_msg_textview);
        leftButton = findViewById(R.id.meeting_standard_left_button);
        rightButton = findViewById(R.id.meeting_standard_right_button);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Only this setter returns the dialog for chaining; the button-text setters return void.
     */
    public StandardDialog setMsgText(int resId) {
        msgTextView.setText(resId);
        return this;
    }

    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
    }

    public void setRightButtonText(int resId) {
        rightButton.setText(resId);
    }

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        if (buttonClickListener == null) {
            dismiss();
        } else if (v == leftButton) {
            buttonClickListener.onLeftButtonClick(v);
        } else {
            buttonClickListener.onRightButtonClick(v);
        }
    }
}
