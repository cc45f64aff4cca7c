/*
 * Logs in by account. The trimmed account text is stored as the HTTP login info, the account-login
 * flag is set, and the call service is connected with this activity as its callback. The callbacks
 * decide the outcome: success opens the room list and closes this screen, while timeout and
 * failure clear the flag, disconnect and show a toast. A login from another device asks the user
 * to either cancel or force authentication.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.model.CallModel;

/**
 * 登录界面：输入账号，登录在线呼叫服务，成功后进入会议室列表
 */
public class AccountLoginActivity extends BaseActivity implements IOnLineLoginCallBack {

    private EditText accountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        accountEditText = findViewById(R.id.et_account);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    /**
     * An empty or whitespace-only account stops here with a toast, so no global state is changed
     * and no connection is attempted.
     */
    private void login() {
        String account = accountEditText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.shortToast(R.string.hst_account_empty);
            return;
        }
        // 后台登录：账号即 access token
        GlobalData.setHttpLoginInfo(new HttpLoginInfo(account));
        GlobalData.setIsAccountLogin(true);
        // The connection starts only after both globals are set; the timeout and failure paths
        // undo the flag through signOut.
        CallModel.getInstance().connectToCallService(this);
    }

    @Override
    public void onLoginOnlineSuccess() {
        startActivity(new Intent(this, RoomListActivity.class));
        // Finishing removes the login screen from the back stack, so Back on the room list does
        // not return here.
        finish();
    }

    @Override
    public void onLoginOnlineTimeOut() {
        loginFailed(R.string.hst_login_time_out);
    }

    @Override
    public void onLoginOnlineFailed() {
        loginFailed(R.string.hst_login_conn_online_error);
    }

    /**
     * The flag is reset and the call service disconnected before the toast, so a later login
     * attempt starts from a signed-out state.
     */
    private void loginFailed(int resId) {
        signOut();
        ToastUtils.shortToast(resId);
    }

    private void signOut() {
        GlobalData.setIsAccountLogin(false);
        CallModel.getInstance().disconnectCallService();
    }

    @Override
    public void onOtnerDeviceLogin() {
        // Cancel signs out just like a failed login. Login asks the call service to force account
        // authentication and passes this activity again as the callback.
        DoubleButtonDialog.initInstance(this)
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_other_device_login))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setRightButtonText(getString(R.string.hst_login))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        signOut();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        CallModel.getInstance().doForceAccountAuth(AccountLoginActivity.this);
                    }
                }).initShow();
    }
}
