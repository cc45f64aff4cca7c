/*
 * Reads and sets the receive-video preference, stored through ShareUtil under KEY_RECEIVE_VIDEO,
 * which counts as enabled until something stores false. BottomToolModel checks
 * isReceiveVideoEnable before opening the video menu, and showGotoSettingDialog lets the user
 * switch it back on.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;

/**
 * 接收数据的设置规则：是否接收视频(设置项 "receive_video"，默认接收)
 */
public class ReceiveDataRules {

    public static final String KEY_RECEIVE_VIDEO = "receive_video";

    public static boolean isReceiveVideoEnable() {
        // Uses the application context, so callers need no Context of their own.
        return ShareUtil.getBoolean(HstApplication.getContext(), KEY_RECEIVE_VIDEO, true);
    }

    /**
     * 提示接收视频已在设置中关闭，可在此打开
     */
    public static void showGotoSettingDialog(Context context) {
        final StandardDialog dialog = new StandardDialog(context).setMsgText(R.string.meeting_goto_setting);
        dialog.setRightButtonText(R.string.meeting_switch_on);
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                dialog.dismiss();
                // Only the right button stores true; the left button just closes the dialog and
                // leaves the preference as it was.
                ShareUtil.setShare(HstApplication.getContext(), KEY_RECEIVE_VIDEO, true);
            }
        });
        dialog.show();
    }
}
