/*
 * Pairs a view that lists phone contacts and shows one contact's details with a presenter that
 * calls or edits a contact and checks or requests a single named permission.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.List;

/**
 * 电话会议：手机通讯录联系人列表
 */
public interface IPhoneMeetingContract {

    interface IPhoneMeetingView {

        void showContacts(List<CallUserInfo> contacts);

        void showContactInfo(CallUserInfo callUserInfo);
    }

    interface IPhoneMeetingPresenter {

        void onCall(CallUserInfo callUserInfo);

        void onEditContactInfo(CallUserInfo callUserInfo);

        boolean checkPermissions(String permission);

        void requestPermissions(String permission, int requestCode);
    }
}
