/*
 * Full-screen list of phone contacts that the presenter pushes in through showContacts. Tapping a
 * row opens a ContactInfoDialog for that contact. Two parallel lists are kept: contacts holds the
 * records and the adapter holds their display strings. A click position indexes into contacts, so
 * both lists must be refilled together and kept in the same order.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话会议：列出手机通讯录联系人，点击查看联系人信息
 */
public class PhoneMeetingDialog extends FullScreenWithStatusBarDialog implements IPhoneMeetingContract.IPhoneMeetingView {

    private final IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    /**
     * Kept row-for-row with the adapter, so a clicked position maps back to its record.
     */
    private final List<CallUserInfo> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Created on the first tap and reused afterwards; each later tap refills the same dialog with
     * the new contact.
     */
    private ContactInfoDialog contactInfoDialog;

    public PhoneMeetingDialog(Context context, boolean isPortrait, IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        super(context, isPortrait);
        this.presenter = presenter;
        setContentView(R.layout.more_dialog_phone_meeting);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.more_dialog_title)).setText(R.string.more_phone_meeting);
    }

    @Override
    protected void initValues() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.more_lv_phone_contacts)).setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.more_dialog_back).setOnClickListener(v -> dismiss());
        ((ListView) findViewById(R.id.more_lv_phone_contacts)).setOnItemClickListener(
                (parent, view, position, id) -> showContactInfo(contacts.get(position)));
    }

    @Override
    public void showContacts(List<CallUserInfo> list) {
        // The records are copied into this list, so later changes to the caller's list do not
        // shift the rows.
        contacts.clear();
        contacts.addAll(list);
        adapter.clear();
        for (CallUserInfo info : list) {
            // Each row shows the nickname, two spaces, then the phone number. For example,
            // nickname A and number 123 give "A  123".
            adapter.add(info.userNickname + "  " + info.userPhoneNumber);
        }
    }

    @Override
    public void showContactInfo(CallUserInfo callUserInfo) {
        if (contactInfoDialog == null) {
            contactInfoDialog = new ContactInfoDialog(context, presenter);
        }
        contactInfoDialog.setCallUserInfo(callUserInfo);
        contactInfoDialog.show();
    }
}
