/*
 * Fills a StandardDialog's message and both button texts from string resources. Clicks go to
 * whatever listener the caller sets; with no listener, a click only closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 关闭所有白板前询问是否保存：左为不保存，右为保存
 */
public class SaveWbDialog extends StandardDialog {

    public SaveWbDialog(Context context) {
        super(context);
        setMsgText(R.string.meeting_save_wb);
        setLeftButtonText(R.string.meeting_not_save);
        setRightButtonText(R.string.meeting_save);
    }
}
