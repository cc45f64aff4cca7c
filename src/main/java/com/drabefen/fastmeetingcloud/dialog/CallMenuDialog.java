/*
 * Shows a full-width menu pinned to the bottom of the screen with three choices. Each button
 * closes the menu first. The two call choices then pass the call type to the presenter's callOut:
 * 0 for voice and 1 for video.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IContactFragmentContract;

/**
 * 呼叫方式菜单：语音呼叫、视频呼叫、取消
 */
public class CallMenuDialog extends Dialog {

    public CallMenuDialog(Activity activity, IContactFragmentContract.IContactPresent presenter) {
        super(activity, R.style.ContactsDialog);
        setContentView(R.layout.contacts_dialog_call_menu);
        // Bottom gravity with parent width and content height makes the menu a full-width bottom
        // sheet. The window is only styled when one exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_call_voice).setOnClickListener(v -> {
            dismiss();
            presenter.callOut(0);
        });
        findViewById(R.id.tv_call_video).setOnClickListener(v -> {
            dismiss();
            presenter.callOut(1);
        });
        findViewById(R.id.tv_call_cancel).setOnClickListener(v -> dismiss());
    }
}
