/*
 * Full-screen page showing the current meeting's room name and invite code, read once from the
 * MeetingModel singleton when the dialog is built. setToolBarHeight can be called later to resize
 * the toolbar for the current orientation.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 会议信息：会议室名称与邀请码
 */
public class MeetingInfoDialog extends FullScreenWithStatusBarDialog {

    private View toolBar;

    public MeetingInfoDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        this.context = context;
        setContentView(R.layout.more_dialog_meeting_info);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.more_dialog_toolbar);
        ((TextView) findViewById(R.id.more_dialog_title)).setText(R.string.more_meeting_info);
    }

    @Override
    protected void initValues() {
        // Read only at build time, so a later room change needs a new dialog to appear. A null
        // room name falls back to the numeric id; for example, id 1024 shows as "1024".
        MeetingModel.MeetingInfo info = MeetingModel.getInstance().getMeetingInfo();
        ((TextView) findViewById(R.id.more_tv_room_name)).setText(context.getString(R.string.more_room_name, info.roomName != null ? info.roomName : String.valueOf(info.roomId)));
        ((TextView) findViewById(R.id.more_tv_invite_code)).setText(context.getString(R.string.more_invite_code, info.inviteCode));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.more_dialog_back).setOnClickListener(v -> dismiss());
    }

    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        // The height comes from ScreenUtils.isPortrait at call time, not from the isPortrait flag
        // passed to the constructor.
        params.height = (int) context.getResources().getDimension(ScreenUtils.isPortrait(context)
                ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        toolBar.setLayoutParams(params);
    }
}
