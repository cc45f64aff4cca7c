/*
 * Robolectric tests cover the room list of a signed-in account, using a local CallServer and
 * BackOfficeServer started once for the class. Rooms are created through NetApiManager against the
 * back office, and the list is then read from the fragment's ListView. One path follows a tap
 * through LoadingActivity into MeetingActivity and back, checking the login parameters ConfConfig
 * stores. Others check the rejoin started by a recorded abnormal exit, a back-office refusal that
 * returns to login, and a tap without a network.
 */
package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.Peer;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.NetApiManager;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.stub.BackOfficeServer;
import com.drabefen.stub.CallServer;
import com.drabefen.stub.StubServers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomListFragmentTest {

    private static CallServer callServer;
    private static BackOfficeServer backOffice;

    @BeforeClass
    public static void startServers() throws Exception {
        callServer = CallServer.start(StubServers.CALL_SERVER_PORT);
        backOffice = BackOfficeServer.start(StubServers.BACK_OFFICE_PORT);
    }

    @AfterClass
    public static void stopServers() {
        callServer.stop();
        backOffice.stop();
    }

    @After
    public void signOut() {
        // Marking the exit as normal keeps a later sign-in from seeing a room left abnormally and
        // opening LoadingActivity by itself, the path abnormalExitRejoinsOnce exercises.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        CallModel.getInstance().disconnectCallService();
        Peer.waitFor("sign-out", () -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
    }

    /** The room list of a signed-in account, once it shows its rooms. */
    private static ListView roomsOf(RoomListActivity roomList, int count) {
        // The list lives in a framework (not support) fragment whose root view is the ListView
        // itself.
        ListView list = (ListView) roomList.getFragmentManager().findFragmentById(R.id.fl_room_list).getView();
        // Rooms load asynchronously after sign-in, so the adapter count is polled until it
        // matches, e.g. 2 after two createRoom calls.
        Peer.waitFor(count + " rooms", () -> list.getAdapter().getCount() == count);
        return list;
    }

    private static long createRoom(String account) {
        // Setting the HTTP login info also selects the account later signed in, and blockingFirst
        // blocks until the back office answers the create request.
        GlobalData.setHttpLoginInfo(new HttpLoginInfo(account));
        return NetApiManager.getInstance().createTempMeetingRoom().blockingFirst().getRoomInfo().getRoomId();
    }

    @Test
    public void tapOnRoomEntersMeetingAndLeavingEndsNormally() {
        long first = createRoom("gina");
        createRoom("gina");
        RoomListActivity roomList = Peer.signIn("gina");
        ListView list = roomsOf(roomList, 2);
        // Two taps in a row on the first row: only the first may start the loading screen.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        Intent loading = shadowOf(roomList).getNextStartedActivity();
        assertEquals(LoadingActivity.INTENT_ACTION_ROOM_LIST, loading.getAction());
        // Position 0 is expected to be the first room created.
        assertEquals(first, loading.getLongExtra("roomId", 0));
        assertNull("a second tap in a row is ignored", shadowOf(roomList).getNextStartedActivity());

        // Building LoadingActivity with the captured intent runs the load, which enters the room
        // and starts the meeting screen.
        LoadingActivity loadingScreen = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        Intent meeting = shadowOf(loadingScreen).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertTrue(MeetingModel.getInstance().isInRoom());
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        assertEquals(first, param.loginRoomID);
        // While in the room, the stored login parameters name that room and mark the exit as not
        // normal, so an interrupted meeting would show up as an abnormal exit.
        assertFalse(param.exitNormalOnMeetingRoom);
        // The invite code arrives after entering, so the test waits for it before leaving.
        Peer.waitFor("the invite code", () -> MeetingModel.getInstance().getMeetingInfo().inviteCode != null);

        MeetingActivity meetingScreen = Robolectric.buildActivity(MeetingActivity.class, meeting).setup().get();
        meetingScreen.onBackPressed();
        // The meeting's result code is handed back to the loading screen by hand, as the system
        // would after the meeting closes.
        shadowOf(loadingScreen).receiveResult(meeting, shadowOf(meetingScreen).getResultCode(), null);
        assertFalse(MeetingModel.getInstance().isInRoom());
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
        assertTrue(loadingScreen.isFinishing());
    }

    @Test
    public void abnormalExitRejoinsOnce() {
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        // A stored room 4321 with no normal exit is what makes the sign-in rejoin.
        param.loginRoomID = 4321;
        param.exitNormalOnMeetingRoom = false;
        ConfConfig.getInstance().writeLoginParam(param);
        // The node id registered for room 4321 must come back in the loading intent.
        MeetingUtils.setRoomNodeIdByRoomId(4321, "node-9");
        RoomListActivity roomList = Peer.signIn("ivan");
        Intent loading = shadowOf(roomList).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(4321, loading.getLongExtra("roomId", 0));
        assertEquals("node-9", loading.getStringExtra("roomNodeId"));
        // The flag is set back to true as soon as the rejoin is started, so a further sign-in
        // would not rejoin again.
        assertTrue(ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom);
    }

    @Test
    public void refusedSignInGoesBackToLogin() {
        // the back office answers 401 to a token it does not take
        GlobalData.setHttpLoginInfo(new HttpLoginInfo(" "));
        GlobalData.setIsAccountLogin(true);
        Activity roomList = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        // One-element array so the polling lambda can store the started intent for the assertions
        // after it.
        Intent[] next = new Intent[1];
        Peer.waitFor("the login screen", () -> (next[0] = shadowOf(roomList).getNextStartedActivity()) != null);
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(roomList.getString(R.string.hst_login_again), ShadowToast.getTextOfLatestToast());
        // Besides the toast and the login screen, the account-login flag is cleared.
        assertFalse(GlobalData.isAccountLogin());
    }

    @Test
    public void noNetworkToastsInsteadOfEntering() {
        createRoom("jack");
        GlobalData.setIsAccountLogin(true);
        RoomListActivity roomList = Robolectric.buildActivity(RoomListActivity.class).setup().get();
        ListView list = roomsOf(roomList, 1);
        // Clearing the active network info leaves the device with no network for the tap that
        // follows.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.performItemClick(null, 0, 0);
        assertEquals(roomList.getString(R.string.hst_netError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(roomList).getNextStartedActivity());
    }
}
