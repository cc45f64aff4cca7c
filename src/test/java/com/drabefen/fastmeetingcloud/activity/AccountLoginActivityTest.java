/*
 * Tests the login screen against a call server started once for the class, signing out after every
 * test. Covered: a normal sign-in reaching the room list, an empty account being refused, and a
 * login that meets the same account elsewhere offering a takeover. Also covered: a forced login
 * from elsewhere sending the app back to login, and the back-office URL being set at start.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.Peer;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.stub.CallServer;
import com.drabefen.stub.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    private static CallServer server;

    @BeforeClass
    public static void startServer() {
        server = CallServer.start(StubServers.CALL_SERVER_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        // Waits until the socket is CLOSED, so the next test starts signed out.
        CallModel.getInstance().disconnectCallService();
        Peer.waitFor("sign-out", () -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
    }

    static Dialog shownDialog() {
        // Unlike AppStart's version, this waits only on looper idling, without advancing the
        // clock.
        Peer.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signInReachesRoomList() {
        RoomListActivity roomList = Peer.signIn("alice");
        assertEquals("alice", GlobalData.getAccessToken());
        assertEquals("Meeting rooms", ((TextView) roomList.findViewById(R.id.tv_room_list_title)).getText().toString());
    }

    @Test
    public void emptyAccountIsRefused() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.hst_account_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void otherDeviceAnswerOffersTakeover() throws Exception {
        // A peer holds "carol" first, so the app's login must ask before taking over. Confirming
        // opens the next screen and sends the peer FORCED_EXIT.
        Peer other = Peer.login("carol", false);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("carol");
        login.findViewById(R.id.btn_login).performClick();
        Dialog ask = shownDialog();
        assertEquals(login.getString(R.string.hst_other_device_login),
                ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.btn_dialog_right).performClick();
        Peer.waitFor("the room list screen", () -> shadowOf(login).getNextStartedActivity() != null);
        other.await(CmdId.FORCED_EXIT);
        other.closeBlocking();
    }

    @Test
    public void forcedExitBringsBackLogin() throws Exception {
        RoomListActivity roomList = Peer.signIn("dave");
        // A forced login as "dave" from a peer, closed right away, must make the app show a
        // dialog. Confirming it opens the login screen and clears the signed-in flag.
        Peer.login("dave", true).closeBlocking();
        shownDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(roomList).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GlobalData.isAccountLogin());
    }

    @Test
    public void engineInitRunsAtAppStart() throws Exception {
        // Reads the private callApiUrl by reflection; it must point at the back-office port even
        // though no back-office server runs in this class.
        Field url = ConfDataContainer.class.getDeclaredField("callApiUrl");
        url.setAccessible(true);
        assertEquals("http://127.0.0.1:" + StubServers.BACK_OFFICE_PORT + "/", url.get(ConfDataContainer.getInstance()));
    }
}
