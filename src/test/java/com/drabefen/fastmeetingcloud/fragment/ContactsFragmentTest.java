/*
 * Robolectric tests of the contacts tab on the room list screen signed in as "amy", against a stub
 * call server and a stub back-office server started once for the class. Before each test bob and
 * cody log in as plain WebSocket clients and report themselves online, then amy signs in, the tab
 * is opened and the test waits for a four-row list. Assertions compare rows as strings through
 * texts, which reads each shown row's name or header text, and row finds a row by that text; the
 * local waitFor moves the main looper's clock while polling. Tests cover the user list, search and
 * refresh, groups, and outgoing calls that bob answers; every peer opened is kept so the teardown
 * can close it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.Peer;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.stub.BackOfficeServer;
import com.drabefen.stub.CallServer;
import com.drabefen.stub.StubServers;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The contacts tab of the signed-in room list screen ("amy"); bob and cody are plain WebSocket clients. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private static CallServer callServer;
    private static BackOfficeServer office;
    /**
     * Every peer made by online is added here, including ones made inside a test such as dan, so
     * signOut closes all of them.
     */
    private final List<Peer> peers = new ArrayList<>();
    private RoomListActivity roomList;
    private ContactsFragment contacts;
    private Peer bob;

    @BeforeClass
    public static void startServers() throws Exception {
        callServer = CallServer.start(StubServers.CALL_SERVER_PORT);
        office = BackOfficeServer.start(StubServers.BACK_OFFICE_PORT);
    }

    @AfterClass
    public static void stopServers() {
        callServer.stop();
        office.stop();
    }

    @Before
    public void openContacts() throws Exception {
        bob = online("bob");
        online("cody");
        roomList = Peer.signIn("amy");
        roomList.findViewById(R.id.tv_tab_contacts).performClick();
        contacts = (ContactsFragment) roomList.getFragmentManager().findFragmentById(R.id.fl_contacts);
        // The four rows are amy with her cornet, the group header, bob and cody, as the first test
        // asserts.
        waitFor("bob and cody listed", () -> texts(contacts.contactsRecycleView).size() == 4);
    }

    @After
    public void signOut() throws Exception {
        for (Peer peer : peers) {
            peer.closeBlocking();
        }
        CallModel.getInstance().disconnectCallService();
        Peer.waitFor("sign-out", () -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
    }

    private Peer online(String account) throws Exception {
        Peer peer = Peer.login(account, false);
        // Reporting the online state and waiting for the reply means the server already counts
        // this user online when the test goes on.
        peer.send(CmdId.REPORT_USER_STATE_REQ, "UserState", OnlineUserInfo.USER_ONLINE);
        peer.await(CmdId.REPORT_USER_STATE_REP);
        peers.add(peer);
        return peer;
    }

    /** Runs the main looper with the clock moving, so that delayed sorting and layout happen. */
    private static void waitFor(String what, BooleanSupplier done) {
        Peer.waitFor(what, () -> {
            // Each poll moves the clock 50 ms and runs what is due, so work posted with a delay is
            // reached after enough polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** First text of each shown row of a list (header rows: title and number). */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        // A hidden list yields no rows at all, whatever its children are.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_user_name);
            TextView number = row.findViewById(R.id.tv_body_number);
            if (name == null) {
                name = row.findViewById(R.id.tv_group_name);
            }
            if (name == null) {
                name = row.findViewById(R.id.tv_body_title);
            }
            // The number is appended after a space only when its view is shown, which gives "amy"
            // plus her cornet while other users show the bare name.
            texts.add(name.getText() + (number != null && number.isShown() ? " " + number.getText() : ""));
        }
        return texts;
    }

    private static View row(ViewGroup list, String text) {
        // A text not on the list gives index -1, and getChildAt returns null for it.
        return list.getChildAt(texts(list).indexOf(text));
    }

    private static Dialog shownDialog() {
        // Waits for a dialog that both exists and is showing, since a dismissed one can still be
        // the latest.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void toast(int res) {
        assertEquals(roomList.getString(res), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usersListFollowsServerSearchesAndRefreshes() throws Exception {
        long cornet = OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserCornet();
        assertEquals("[amy " + cornet + ", " + roomList.getString(R.string.hst_group) + ", bob, cody]",
                texts(contacts.contactsRecycleView).toString());
        online("dan");
        waitFor("dan listed", () -> texts(contacts.contactsRecycleView).contains("dan"));
        EditText input = contacts.searchView.findViewById(R.id.et_search_input);
        // "CO" finds cody, so the search ignores case; "zz" finds nothing and the empty layout is
        // shown instead of the list.
        input.setText("CO");
        waitFor("search result", () -> texts(contacts.contactsRecycleView).toString().equals("[cody]"));
        input.setText("zz");
        waitFor("nothing found", () -> contacts.emptyContactsLayout.isShown());
        contacts.searchView.findViewById(R.id.iv_search_clear).performClick();
        // Clearing the search restores the full list, now five rows with dan.
        waitFor("full list", () -> texts(contacts.contactsRecycleView).size() == 5);
        SwipeRefreshLayout refresh = contacts.contactsListRefreshLayout;
        refresh.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the private mListener field and called by hand; the test passes
        // once the refresh turns itself off.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor("refresh done", () -> !refresh.isRefreshing());
    }

    @Test
    public void groupsCreateOpenCallAndDelete() {
        // Tapping the group header shows the empty-group layout because amy has no groups yet.
        row(contacts.contactsRecycleView, roomList.getString(R.string.hst_group)).performClick();
        assertTrue(contacts.emptyGroupLinearLayout.isShown());
        contacts.createGroupButton.performClick();
        Dialog choose = shownDialog();
        ViewGroup choices = choose.findViewById(R.id.recyc_choose_contacts);
        // The choices are the two other online users, bob and cody.
        waitFor("choices", () -> texts(choices).size() == 2);
        View create = choose.findViewById(R.id.tv_toolbar_create);
        // Creating with nobody chosen only shows a need-two toast; with one user chosen the create
        // button is not clickable, and with two it opens the name dialog.
        create.performClick();
        toast(R.string.hst_more_by_two);
        row(choices, "bob").findViewById(R.id.cb_add_user).performClick();
        assertFalse(create.isClickable());
        row(choices, "cody").findViewById(R.id.cb_add_user).performClick();
        create.performClick();
        Dialog name = shownDialog();
        // An empty name is refused with a toast; "team" then creates the group, which appears in
        // the group list.
        name.findViewById(R.id.btn_dialog_right).performClick();
        toast(R.string.hst_group_empty);
        ((EditText) name.findViewById(R.id.et_dialog_content)).setText("team");
        name.findViewById(R.id.btn_dialog_right).performClick();
        waitFor("group listed", () -> texts(contacts.groupsListView).toString().equals("[team]"));
        toast(R.string.hst_main_call_group_creat_success);

        row(contacts.groupsListView, "team").findViewById(R.id.rl_group).performClick();
        // Opening the group lists its members, bob and cody.
        ViewGroup members = shownDialog().findViewById(R.id.recyc_choose_contacts);
        waitFor("members", () -> texts(members).toString().equals("[bob, cody]"));
        ShadowDialog.getLatestDialog().dismiss();

        row(contacts.groupsListView, "team").findViewById(R.id.iv_group_call).performClick();
        // A voice call to the group reaches bob with CalloutType 0, and the call-out dialog is
        // titled with the group name.
        shownDialog().findViewById(R.id.tv_call_voice).performClick();
        assertEquals(0, bob.await(CmdId.CALL_RECEIVED).get("CalloutType").getAsInt());
        Dialog callOut = shownDialog();
        assertEquals("team", ((TextView) callOut.findViewById(R.id.tv_call_out_name)).getText().toString());
        // Cancelling sends bob a CALL_CANCELED and closes the dialog.
        callOut.findViewById(R.id.tv_call_out_cancel).performClick();
        bob.await(CmdId.CALL_CANCELED);
        assertFalse(callOut.isShowing());

        // Deleting needs a confirmation; afterwards the empty-group layout shows again.
        row(contacts.groupsListView, "team").findViewById(R.id.tv_delete).performClick();
        shownDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitFor("group deleted", () -> contacts.emptyGroupLinearLayout.isShown());
        toast(R.string.hst_delete_success);
    }

    /**
     * Tapping bob's row opens a choice dialog whose video item places the call; the dialog shown
     * next must be the CallOutDialog.
     */
    private Dialog callBob() {
        row(contacts.contactsRecycleView, "bob").performClick();
        shownDialog().findViewById(R.id.tv_call_video).performClick();
        Dialog callOut = shownDialog();
        assertTrue(callOut instanceof CallOutDialog);
        return callOut;
    }

    @Test
    public void callOutAnsweredOpensRoom() {
        Dialog callOut = callBob();
        // The ring carries FromUserId and RoomId, which bob sends back in his answer so it reaches
        // amy's call.
        JsonObject ring = bob.await(CmdId.CALL_RECEIVED);
        assertEquals(1, ring.get("CalloutType").getAsInt());
        // The switch button turns the ringing call into type 0, which bob is told about.
        callOut.findViewById(R.id.tv_call_out_switch).performClick();
        assertEquals(0, bob.await(CmdId.CALL_TYPE_CHANGED).get("CalloutType").getAsInt());
        // Result 0 accepts; the call-out dialog closes and the loading screen starts with the
        // ring's room ID.
        bob.send(CmdId.CALL_RESPONSE, "Result", 0, "ToUserId", ring.get("FromUserId"), "RoomId", ring.get("RoomId"),
                "CalloutType", 0);
        waitFor("the loading screen", () -> !callOut.isShowing());
        Intent loading = shadowOf(roomList).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(ring.get("RoomId").getAsLong(), loading.getLongExtra("roomId", 0));
    }

    @Test
    public void callOutRefusedIsToldAndClosed() {
        Dialog callOut = callBob();
        JsonObject ring = bob.await(CmdId.CALL_RECEIVED);
        // Result 2 refuses; the dialog closes and the refused toast is shown.
        bob.send(CmdId.CALL_RESPONSE, "Result", 2, "ToUserId", ring.get("FromUserId"), "RoomId", ring.get("RoomId"),
                "CalloutType", 1);
        waitFor("closed", () -> !callOut.isShowing());
        toast(R.string.contacts_call_refused);
    }
}
