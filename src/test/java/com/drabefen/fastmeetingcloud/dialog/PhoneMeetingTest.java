/*
 * Robolectric tests of the phone meeting entry on the more panel, reading contacts from a stub
 * provider registered under the contacts authority and refilled before each test. The panel is
 * opened through MoreFragmentTest's open and tap with a chosen right and a second value, and
 * openSecondContact opens the contacts dialog and clicks its second row to reach a
 * ContactInfoDialog. Tests then check the order of the list, saving a contact (counted as rows
 * added to the stub provider), starting a call, the edit intent, the permission requests and the
 * don't-remind choice on the save confirmation.
 */
package com.drabefen.fastmeetingcloud.dialog;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static com.drabefen.fastmeetingcloud.fragment.MoreFragmentTest.open;
import static com.drabefen.fastmeetingcloud.fragment.MoreFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragmentTest;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.onlinecall.utils.SharedPreferencesUtils;
import com.drabefen.stub.PhoneBookProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone meeting from the more panel: the phone book's contacts, a contact's info, save, call and edit. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    private ListView list;

    @Before
    public void phoneBook() {
        // ROWS is static and would keep rows from the previous test, so it is cleared before the
        // two contacts are added, "Zoe" first.
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
        PhoneBookProvider.ROWS.clear();
        PhoneBookProvider.add("Zoe", "5550102");
        PhoneBookProvider.add("adam", "5550101");
    }

    @After
    public void leave() {
        // Teardown is delegated to MoreFragmentTest so the panel it opened is closed the same way.
        new MoreFragmentTest().leave();
    }

    private static void grant(String... permissions) {
        // Permissions are granted on the application's shadow, which the app's permission checks
        // then see as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private ContactInfoDialog openSecondContact() {
        tap(R.id.layout_phone_meeting);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.more_lv_phone_contacts);
        // Row 1 is "Zoe" because the list puts "adam" first: the ordering ignores case, since by
        // plain char order 'Z' (90) would come before 'a' (97).
        shadowOf(list).performItemClick(1);
        return (ContactInfoDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void contactsListedInOrderShownSavedCalledAndEdited() {
        grant(READ_CONTACTS, WRITE_CONTACTS);
        MoreFragment more = open(MoreFragmentTest.ATTENDER, 0);
        ContactInfoDialog info = openSecondContact();
        assertEquals("adam  5550101", list.getItemAtPosition(0));
        assertEquals("Zoe", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        // With remind_tip true the save runs without asking, unlike confirmUnlessDontRemindTicked.
        SharedPreferencesUtils.putBoolean("remind_tip", true);
        info.findViewById(R.id.tv_save_phone_book).performClick();
        assertEquals(more.getString(R.string.hst_save_success), ShadowToast.getTextOfLatestToast());
        // Saving adds two rows each time: four after the two seeded contacts, as seen when saving
        // was blocked, then six here.
        assertEquals(6, PhoneBookProvider.ROWS.size());
        info.findViewById(R.id.tv_open_phone_meeting).performClick();
        // Starting the phone meeting puts the contact's number first in the call list.
        assertEquals("5550102", ConfDataContainer.getInstance().getCallList().get(0).userPhoneNumber);
        info.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(more.getActivity()).getNextStartedActivity();
        // Editing hands off to the system contacts editor with the number prefilled.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("5550102", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void boughtServiceNeedsRightThenContactsPermission() {
        // With a second value of 1 an attender gets a two-button dialog instead of the contact
        // list, while a chair gets a request for the contacts permission.
        open(MoreFragmentTest.ATTENDER, 1);
        tap(R.id.layout_phone_meeting);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog);
        MoreFragment more = open(MoreFragmentTest.CHAIR, 1);
        tap(R.id.layout_phone_meeting);
        // The mask keeps only the low 16 bits, so only that part of the recorded request code has
        // to equal 1000.
        assertEquals(1000, shadowOf(more.getActivity()).getLastRequestedPermission().requestCode & 0xffff);
        // A denial is delivered by calling the result handler directly; the list dialog then opens
        // empty.
        more.onRequestPermissionsResult(1000, new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.more_lv_phone_contacts)).getCount());
        grant(READ_CONTACTS);
        openSecondContact().findViewById(R.id.tv_save_phone_book).performClick();
        // Without the write permission, saving asks for it with code 1001 and adds no rows, so the
        // count stays at the seeded four.
        assertEquals(1001, shadowOf(more.getActivity()).getLastRequestedPermission().requestCode);
        assertEquals(4, PhoneBookProvider.ROWS.size());
    }

    @Test
    public void confirmUnlessDontRemindTicked() {
        grant(READ_CONTACTS, WRITE_CONTACTS);
        open(MoreFragmentTest.ATTENDER, 0);
        ContactInfoDialog info = openSecondContact();
        info.findViewById(R.id.tv_save_phone_book).performClick();
        DoubleButtonDialog confirm = (DoubleButtonDialog) ShadowDialog.getLatestDialog();
        // Ticking the check box before confirming makes later saves skip the dialog: the confirm
        // saves (six rows) and the next save goes straight to eight.
        confirm.findViewById(R.id.ll_dialog_check).performClick();
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(6, PhoneBookProvider.ROWS.size());
        info.findViewById(R.id.tv_save_phone_book).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(8, PhoneBookProvider.ROWS.size());
        // Putting remind_tip back to false brings the confirmation back; its left button cancels,
        // so the count stays eight and the flag stays false.
        SharedPreferencesUtils.putBoolean("remind_tip", false);
        info.findViewById(R.id.tv_save_phone_book).performClick();
        confirm.findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(8, PhoneBookProvider.ROWS.size());
        assertFalse(SharedPreferencesUtils.getBoolean("remind_tip", true));
    }
}
