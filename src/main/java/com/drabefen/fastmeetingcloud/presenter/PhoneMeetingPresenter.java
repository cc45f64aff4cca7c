/*
 * Runs the phone-meeting dialog: opens it, fills it with the device contacts sorted by
 * CallUserComparator, and handles the dialog's actions. Calling a contact goes to
 * MeetingModel.callPhone, editing opens the system insert-or-edit contact screen filled from the
 * contact's fields, and permission checks and requests go through the activity.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.PhoneMeetingDialog;
import com.drabefen.fastmeetingcloud.domain.CallUserComparator;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电话会议 presenter：会议界面收到 BaseDto 226 时调用 showPhoneMeeting
 */
public class PhoneMeetingPresenter implements IPhoneMeetingContract.IPhoneMeetingPresenter {

    private final Activity activity;
    private PhoneMeetingDialog phoneMeetingDialog;

    public PhoneMeetingPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开电话会议界面，列出通讯录联系人（没有读取权限时列表为空）
     */
    public void showPhoneMeeting() {
        // Reuses the dialog while it is showing, so a repeated call only refreshes its contacts;
        // otherwise a new one is built for the current orientation.
        if (phoneMeetingDialog == null || !phoneMeetingDialog.isShowing()) {
            phoneMeetingDialog = new PhoneMeetingDialog(activity, ScreenUtils.isPortrait(activity), this);
            phoneMeetingDialog.show();
        }
        // Without READ_CONTACTS the list is a new empty ArrayList, so sorting does nothing and the
        // dialog shows no contacts.
        List<CallUserInfo> contacts = checkPermissions(Manifest.permission.READ_CONTACTS)
                ? PhoneInfoUtils.getContacts(activity) : new ArrayList<>();
        Collections.sort(contacts, new CallUserComparator());
        phoneMeetingDialog.showContacts(contacts);
    }

    /**
     * 把号码呼入会议（会议内核将其加入呼叫列表）
     */
    @Override
    public void onCall(CallUserInfo callUserInfo) {
        MeetingModel.getInstance().callPhone(callUserInfo);
    }

    @Override
    public void onEditContactInfo(CallUserInfo callUserInfo) {
        // ACTION_INSERT_OR_EDIT lets the user add the details to an existing contact or create a
        // new one; the extras fill the form.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, callUserInfo.userNickname);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, callUserInfo.userPhoneNumber);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, callUserInfo.email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, callUserInfo.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, callUserInfo.rank);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, callUserInfo.address);
        activity.startActivity(intent);
    }

    @Override
    public boolean checkPermissions(String permission) {
        return PermissionUtils.checkPermissions(activity, permission);
    }

    @Override
    public void requestPermissions(String permission, int requestCode) {
        // The result arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
