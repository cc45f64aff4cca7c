/*
 * Robolectric tests of incoming calls against a stub call server that runs once for the whole
 * class. Before each test "erin" signs in and the room list screen is opened, and a second
 * WebSocket client, "frank", logs in to place calls. ring sends a create-call request to the local
 * online user, waits for the server's reply, and can then wait for the ringing dialog; tests press
 * its buttons and read the CALL_RESPONSE frank receives and any activity the screen starts. After
 * each test frank is closed and the call service disconnected, and the test waits until the
 * WebSocket reports CLOSED so the next sign-in starts from a closed connection.
 */
package com.drabefen.fastmeetingcloud.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.Peer;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.stub.CallServer;
import com.drabefen.stub.StubServers;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Calls from a second user ("frank") to the app, signed in on the room list screen, to room 777. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityCallTest {

    /**
     * Static so one server on the fixed port from StubServers serves every test in the class.
     */
    private static CallServer server;
    private ActivityController<RoomListActivity> roomListController;
    private RoomListActivity roomList;
    private Peer caller;

    @BeforeClass
    public static void startServer() {
        server = CallServer.start(StubServers.CALL_SERVER_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // The login activity is needed only so Peer.signIn can produce the intent that starts the
        // room list as the signed-in user.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        roomListController = Robolectric.buildActivity(RoomListActivity.class, Peer.signIn(login, "erin")).setup();
        roomList = roomListController.get();
        caller = Peer.login("frank", false);
    }

    @After
    public void signOut() throws Exception {
        caller.closeBlocking();
        CallModel.getInstance().disconnectCallService();
        // Disconnecting is not awaited by the call itself, so the test polls until the socket
        // status is CLOSED.
        Peer.waitFor("sign-out", () -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
    }

    /**
     * calloutType is sent unchanged and read back in the answer; shown is false when the test
     * expects no dialog, as with the busy setting.
     */
    private Dialog ring(int calloutType, boolean shown) {
        JsonObject callee = new JsonObject();
        // The callee ID is the app's own online user, so the server routes the call to this
        // screen.
        callee.addProperty("ToUserId", OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserId());
        caller.send(CmdId.CREATE_CALL_REQ, "RequestType", 0, "RoomId", 777, "CalloutType", calloutType,
                "CalloutList", Collections.singletonList(callee));
        // Waiting for the server's reply makes sure the request was handled before the dialog is
        // checked.
        caller.await(CmdId.CREATE_CALL_REP);
        if (shown) {
            Peer.waitFor("the ringing dialog", () -> ShadowDialog.getLatestDialog() instanceof CallInDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoAnswerReachesCallerAndOpensRoom() {
        Dialog dialog = ring(1, true);
        // The dialog names the caller, and the video button answers with Result 0 and the same
        // CalloutType 1.
        assertEquals("frank", ((TextView) dialog.findViewById(R.id.tv_call_in_name)).getText().toString());
        dialog.findViewById(R.id.btn_call_in_video).performClick();
        JsonObject answer = caller.await(CmdId.CALL_RESPONSE);
        assertEquals(0, answer.get("Result").getAsInt());
        assertEquals(1, answer.get("CalloutType").getAsInt());
        // Answering starts the loading screen with the room ID from the request, 777, and closes
        // the ringing dialog.
        Intent loading = shadowOf(roomList).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(777L, loading.getLongExtra("roomId", 0));
        assertFalse(dialog.isShowing());
        // A second call with type 2, answered with the audio button, is reported back with
        // CalloutType 2 and again starts the loading screen.
        ring(2, true).findViewById(R.id.btn_call_in_audio).performClick();
        assertEquals(2, caller.await(CmdId.CALL_RESPONSE).get("CalloutType").getAsInt());
        assertEquals(LoadingActivity.class.getName(), shadowOf(roomList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenBackOnTopTakesTheCall() {
        // Another activity is shown and destroyed over the room list, which is then resumed; the
        // ringing dialog must still be the room list's own callInDialog field.
        roomListController.pause();
        Robolectric.buildActivity(AccountLoginActivity.class).setup().pause().stop().destroy();
        roomListController.resume();
        assertSame(ring(1, true), roomList.callInDialog);
    }

    @Test
    public void refuseReachesCaller() {
        Dialog dialog = ring(0, true);
        // Refusing is reported to the caller as Result 2 and closes the dialog.
        dialog.findViewById(R.id.btn_call_in_refuse).performClick();
        assertEquals(2, caller.await(CmdId.CALL_RESPONSE).get("Result").getAsInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void busySettingAnswersBusy() {
        // With is_call_busy set, the call is answered with Result 3 and no dialog is ever shown.
        roomList.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("is_call_busy", true).commit();
        ring(1, false);
        assertEquals(3, caller.await(CmdId.CALL_RESPONSE).get("Result").getAsInt());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void callerCancelClosesDialog() {
        Dialog dialog = ring(1, true);
        // A cancel for room 777 closes the ringing dialog and shows the call-finished toast.
        caller.send(CmdId.CANCEL_CALL_REQ, "RoomId", 777, "CalloutList", Collections.emptyList());
        Peer.waitFor("the dialog to close", () -> !dialog.isShowing());
        assertEquals(roomList.getString(R.string.hst_main_call_user_call_finsh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchToVoiceFollowsInDialog() {
        Dialog dialog = ring(1, true);
        // A switch to type 0 aimed at the local user's cornet hides the video button in the open
        // dialog and shows the switched-to-voice toast.
        caller.send(CmdId.SWITCH_CALL_TYPE_REQ,
                "ToUserCornet", OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserCornet(),
                "CalloutType", 0, "CalloutList", Collections.emptyList());
        Peer.waitFor("the voice layout", () -> dialog.findViewById(R.id.btn_call_in_video).getVisibility() == View.GONE);
        assertEquals(roomList.getString(R.string.hst_switched_to_voice_call), ShadowToast.getTextOfLatestToast());
    }
}
