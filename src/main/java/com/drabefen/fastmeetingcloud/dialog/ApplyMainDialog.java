/*
 * Asks whether to request the main speaker role: the left button only closes the dialog, and the
 * right one closes it and then calls requestMainSpeaker(true).
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.UserModel;

/**
 * 申请主讲人：默认提示为共享需要主讲人
 */
public class ApplyMainDialog extends StandardDialog {

    public ApplyMainDialog(Context context) {
        super(context);
        setMsgText(R.string.meeting_share_main_speaker);
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                dismiss();
                UserModel.getInstance().requestMainSpeaker(true);
            }
        });
    }
}
