/*
 * Reads the device contacts into CallUserInfo objects and writes one CallUserInfo back as a new
 * contact. Reading scans every Data row once and merges rows by contact id, keeping only contacts
 * that have a phone number. Writing builds one batch: a raw contact insert first, then one Data
 * insert per non-empty field, each pointing back to that first insert, and applies it in a single
 * call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录的读写（需要 READ_CONTACTS / WRITE_CONTACTS 权限）
 */
public class PhoneInfoUtils {

    /**
     * 读取通讯录中有电话号码的联系人，姓名为空时用号码代替
     */
    public static List<CallUserInfo> getContacts(Context context) {
        // Keyed by contact id so all rows of one contact fill a single object; LinkedHashMap keeps
        // the order in which contacts first appear in the cursor.
        Map<Long, CallUserInfo> contacts = new LinkedHashMap<>();
        // Selects all Data rows with no filter; column indexes used below are 0 contact id, 1 mime
        // type, 2 DATA1, 3 DATA4.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA4}, null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            // When a contact has several rows of the same kind, such as two phone numbers, each
            // later row overwrites the earlier value, so the last one in cursor order is kept.
            CallUserInfo info = contacts.get(cursor.getLong(0));
            if (info == null) {
                info = new CallUserInfo();
                contacts.put(cursor.getLong(0), info);
            }
            String mimeType = cursor.getString(1);
            String data = cursor.getString(2);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                info.userNickname = data;
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                info.userPhoneNumber = data;
            } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                info.email = data;
            } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                info.company = data;
                // For organization rows DATA1 is the company and DATA4 is the job title, which is
                // stored as rank.
                info.rank = cursor.getString(3);
            } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                info.address = data;
            }
        }
        cursor.close();
        List<CallUserInfo> result = new ArrayList<>();
        for (CallUserInfo info : contacts.values()) {
            // Contacts with no phone number are dropped; for example a contact with only a name
            // and an email is not returned.
            if (!TextUtils.isEmpty(info.userPhoneNumber)) {
                if (TextUtils.isEmpty(info.userNickname)) {
                    // A contact with a number but no name gets the number as its nickname, so the
                    // list never shows a blank name.
                    info.userNickname = info.userPhoneNumber;
                }
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 把联系人写入通讯录
     * @return true 保存成功
     */
    public static boolean addContact(Context context, CallUserInfo info) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Raw contact with null account type and name; its result is at index 0 of the batch,
        // which every addData row refers back to.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        addData(ops, StructuredName.CONTENT_ITEM_TYPE, info.userNickname, StructuredName.DISPLAY_NAME, info.userNickname);
        addData(ops, Phone.CONTENT_ITEM_TYPE, info.userPhoneNumber, Phone.NUMBER, info.userPhoneNumber, Phone.TYPE, Phone.TYPE_MOBILE);
        addData(ops, Email.CONTENT_ITEM_TYPE, info.email, Email.ADDRESS, info.email);
        // The organization row is written when either company or rank is non-empty; for example
        // company empty and rank set still writes a row holding only the title.
        addData(ops, Organization.CONTENT_ITEM_TYPE, TextUtils.isEmpty(info.company) ? info.rank : info.company,
                Organization.COMPANY, info.company, Organization.TITLE, info.rank);
        addData(ops, StructuredPostal.CONTENT_ITEM_TYPE, info.address, StructuredPostal.FORMATTED_ADDRESS, info.address);
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 追加一行 Data（present 为空时不写），keyValues 依次为列名和值
     */
    private static void addData(List<ContentProviderOperation> ops, String mimeType, String present, Object... keyValues) {
        // Skips the row entirely when present is empty, so no blank Data rows are inserted.
        if (TextUtils.isEmpty(present)) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
        // keyValues must come as column name then value pairs; the loop reads index i+1, so the
        // count has to be even.
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.withValue((String) keyValues[i], keyValues[i + 1]);
        }
        ops.add(builder.build());
    }
}
