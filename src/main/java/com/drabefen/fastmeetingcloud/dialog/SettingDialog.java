/*
 * Full-screen settings page with one checkbox bound to the shared-preference key callSetting. The
 * checkbox is filled from storage before its listener is attached, so the initial setChecked does
 * not write back. Each later toggle is saved at once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;

/**
 * “更多”中的设置：会议中拒绝来电（callSetting，默认开启）
 */
public class SettingDialog extends FullScreenWithStatusBarDialog {

    private View toolBar;
    private CheckBox callSettingCheckBox;

    public SettingDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        this.context = context;
        setContentView(R.layout.more_dialog_setting);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.more_dialog_toolbar);
        callSettingCheckBox = findViewById(R.id.more_cb_call_setting);
        ((TextView) findViewById(R.id.more_dialog_title)).setText(R.string.more_setting);
    }

    @Override
    protected void initValues() {
        // true is used when the key has never been stored.
        callSettingCheckBox.setChecked(ShareUtil.getBoolean(context, "callSetting", true));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.more_dialog_back).setOnClickListener(v -> dismiss());
        callSettingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                ShareUtil.setShare(context, "callSetting", isChecked));
    }

    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = toolBar.getLayoutParams();
        // The height follows the orientation at call time, picking the portrait or landscape
        // toolbar dimension.
        params.height = (int) context.getResources().getDimension(ScreenUtils.isPortrait(context)
                ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        toolBar.setLayoutParams(params);
    }
}
