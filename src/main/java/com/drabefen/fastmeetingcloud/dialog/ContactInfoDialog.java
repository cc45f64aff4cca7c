/*
 * Full-screen dialog that shows one contact's details and offers back, call, edit and
 * save-to-phone-book actions. setCallUserInfo must be called before those actions are used, since
 * call, edit and save pass the stored CallUserInfo on. Call and edit are handed to the presenter.
 * Saving first checks the write-contacts permission through the presenter, then either shows a
 * confirmation dialog or saves at once, depending on the stored remind_tip flag. The confirmation
 * dialog is built once in initValues and reused.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.onlinecall.utils.SharedPreferencesUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 显示联系人信息
 */
public class ContactInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    /**
     * Supplied by the caller; it handles calling, editing, permission checks and permission
     * requests for this dialog.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    @BindView(R.id.btn_back)
    Button backButton;
    @BindView(R.id.tv_name)
    TextView nameTextView;
    @BindView(R.id.tv_phone)
    TextView phoneTextView;
    @BindView(R.id.tv_email)
    TextView emailTextView;
    @BindView(R.id.tv_rank)
    TextView rankTextView;
    @BindView(R.id.tv_input_company)
    TextView inputCompanyTextView;
    @BindView(R.id.tv_address)
    TextView addressTextView;
    @BindView(R.id.tv_save_phone_book)
    TextView savePhoneBookTextView;
    @BindView(R.id.tv_open_phone_meeting)
    TextView openPhoneMeetingTextView;
    @BindView(R.id.tv_edit)
    TextView editTextView;

    private CallUserInfo callUserInfo;
    private DoubleButtonDialog saveConfirmDialog;

    public ContactInfoDialog(Context context, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.dialog_contact_info);
        this.presenter = presenter;
        this.context = context;
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        // Built once per dialog; its checkbox and buttons write the remind_tip preference that
        // onClick reads to decide whether to ask before saving.
        saveConfirmDialog = DoubleButtonDialog.initInstance(context)
                .setTitle(context.getString(R.string.hst_login_tip))
                .setContentData(context.getString(R.string.hst_save_phone_book))
                .setLeftButtonText(context.getString(R.string.hst_cancel))
                .setRightButtonText(context.getString(R.string.hst_sure))
                .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                .setCancelViewVisibility(View.VISIBLE)
                .setCheckListener(view -> {
                    // Toggles the checkbox and saves the new state at once, so a ticked box is
                    // stored as true before either button is pressed.
                    if (saveConfirmDialog.isCheck()) {
                        saveConfirmDialog.setCheckState(false);
                        SharedPreferencesUtils.putBoolean("remind_tip", false);
                    } else {
                        saveConfirmDialog.setCheckState(true);
                        SharedPreferencesUtils.putBoolean("remind_tip", true);
                    }

                }).setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // While the checkbox row is shown, cancelling writes remind_tip as false,
                        // so the next save asks again even if the box was ticked.
                        if (saveConfirmDialog.getCancelViewVisibility()) {
                            SharedPreferencesUtils.putBoolean("remind_tip", false);
                        }
                        saveConfirmDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // Confirming saves without touching remind_tip, so a ticked box stays
                        // stored as true and later saves skip this dialog.
                        savePhoneBook();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initListener() {
        savePhoneBookTextView.setOnClickListener(this);
        openPhoneMeetingTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
    }

    public void setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        // callUserInfo must not be null; each field is copied straight into its text view.
        nameTextView.setText(callUserInfo.userNickname);
        phoneTextView.setText(callUserInfo.userPhoneNumber);
        emailTextView.setText(callUserInfo.email);
        rankTextView.setText(callUserInfo.rank);
        inputCompanyTextView.setText(callUserInfo.company);
        addressTextView.setText(callUserInfo.address);
    }

    private void savePhoneBook() {
        UmsAgent.onEvent(HstApplication.getContext(), "more_teleconference_save");
        // addContact's boolean result chooses the success or failure toast; nothing else reports
        // the outcome.
        if (PhoneInfoUtils.addContact(context, callUserInfo)) {
            ToastUtils.shortToast(context.getString(R.string.hst_save_success));
        } else {
            ToastUtils.shortToast(context.getString(R.string.hst_save_fail));
        }
    }

    private void callPhoneMeeting() {
        presenter.onCall(callUserInfo);
    }

    private void editInfo() {
        presenter.onEditContactInfo(callUserInfo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.tv_open_phone_meeting:
                callPhoneMeeting();
                break;
            case R.id.tv_edit:
                editInfo();
                break;
            case R.id.tv_save_phone_book:
                // Example: permission granted and remind_tip false shows the confirmation; granted
                // and true saves at once. Not granted asks the presenter to request it with code
                // 1001, and the save is not retried from here.
                if (presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                    if (!SharedPreferencesUtils.getBoolean("remind_tip", false)) {
                        saveConfirmDialog.initShow();
                    } else {
                        savePhoneBook();
                    }
                } else {
                    presenter.requestPermissions(Manifest.permission.WRITE_CONTACTS, 1001);
                }
                break;
            default:
                break;
        }
    }
}
