/*
 * Bottom menu with one entry that starts whiteboard sharing. The constructor sets the layout and
 * runs the three init hooks.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.MeetingModel;

/**
 * 共享菜单：共享白板
 */
public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    private TextView whiteBoardTextView;

    public ShareMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.meeting_dialog_share_menu);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        whiteBoardTextView = findViewById(R.id.meeting_share_whiteboard_textview);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        whiteBoardTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The menu closes before sharing starts. Only the whiteboard view has this listener, so
        // any click here means share.
        dismiss();
        MeetingModel.getInstance().shareWhiteBoard(true);
    }
}
