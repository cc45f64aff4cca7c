/*
 * Asks for one line of text and offers two buttons that forward to a listener. The dialog never
 * closes itself, so the listener reads getContent and decides when to dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/**
 * 输入组名的弹窗：取消 / 确定
 */
public class EditTextDialog extends Dialog {

    private EditText contentEditText;
    private IOnClickListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.ContactsDialog);
        setContentView(R.layout.contacts_dialog_edit_text);
        contentEditText = findViewById(R.id.et_dialog_content);
        // A click before setOnClickListener does nothing; it neither calls back nor closes the
        // dialog.
        findViewById(R.id.btn_dialog_left).setOnClickListener(v -> {
            if (listener != null) {
                listener.leftButtonClick(this);
            }
        });
        findViewById(R.id.btn_dialog_right).setOnClickListener(v -> {
            if (listener != null) {
                listener.rightButtonClick(this);
            }
        });
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    public String getContent() {
        // Leading and trailing spaces are trimmed, so input of only spaces gives an empty string.
        return contentEditText.getText().toString().trim();
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }
}
