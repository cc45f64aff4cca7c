/*
 * Robolectric tests drive the meeting screen's more panel through MeetingActivity: each test
 * enters a room through MeetingModel, builds the activity, opens the panel and taps its views.
 * They then check labels, dialogs, toasts, started intents and stored preferences. A CallServer on
 * a local port is shared by the whole class, and tests that sign in through Peer also exchange
 * messages with it. Panel state lives in the static controller and more fields, which open sets,
 * the tap and read helpers use, and leave clears after each test.
 */
package com.drabefen.fastmeetingcloud.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.Peer;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.stub.CallServer;
import com.drabefen.stub.StubServers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The meeting screen's more panel, joined by MeetingActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * Byte rights passed to open, so a test reads as attender or chair.
     */
    public static final byte ATTENDER = RoomUserInfo.USERRIGHT_ATTENDER;
    public static final byte CHAIR = RoomUserInfo.USERRIGHT_CHAIR;
    private static CallServer server;
    /**
     * Static so the static helpers can reach it; open destroys any previous activity, which lets
     * one test reopen the panel with another right.
     */
    private static ActivityController<MeetingActivity> controller;
    private static MoreFragment more;

    @BeforeClass
    public static void startServer() {
        server = CallServer.start(StubServers.CALL_SERVER_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Closes the meeting screen; signs out. */
    @After
    public void leave() {
        // The activity is destroyed before signing out, and the controller is cleared so the next
        // open has nothing stale to destroy.
        controller.destroy();
        controller = null;
        // Only tests that signed in (through Peer.signIn) have an open call-service socket;
        // waiting until it reports CLOSED keeps the next test from starting with the old
        // connection alive.
        if (GlobalData.isAccountLogin()) {
            GlobalData.setIsAccountLogin(false);
            CallModel.getInstance().disconnectCallService();
            Peer.waitFor("sign-out", () -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
        }
    }

    /** Enters room 9 (invite code 123456) as user 1 and opens the more panel; returns the panel. */
    public static MoreFragment open(byte right, long buyServer) {
        // Covers a second open within one test, as in
        // quickCallShownToChairAndMainSpeakerOnCallServerOnly, which opens three times.
        if (controller != null) {
            controller.destroy();
        }
        MeetingModel.MeetingInfo info = new MeetingModel.MeetingInfo();
        info.roomName = "Room 9";
        info.inviteCode = "123456";
        RoomUserInfo me = new RoomUserInfo();
        me.userID = 1;
        me.userRight = right;
        me.buyServer = buyServer;
        // The room must be entered before the activity is set up, since the panel reads room name,
        // invite code and the local user's right when it is built.
        MeetingModel.getInstance().enterRoom(info, me);
        controller = Robolectric.buildActivity(MeetingActivity.class).setup();
        controller.get().showMorePanel();
        more = (MoreFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.meeting_more_container);
        return more;
    }

    public static void tap(int id) {
        // After the click the main looper is idled so that work the click posts has run before the
        // test asserts.
        more.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int id) {
        return ((TextView) more.getView().findViewById(id)).getText().toString();
    }

    private static boolean recordChecked() {
        return ((CheckBox) more.getView().findViewById(R.id.cb_record_enter)).isChecked();
    }

    private static void assertMainSpeaker(int drawable, int textId) {
        // Compares the resource id the drawable was created from, so the check is on which image
        // is set rather than on pixels.
        assertEquals(drawable, shadowOf(((ImageView) more.getView().findViewById(R.id.iv_more_main)).getDrawable())
                .getCreatedFromResId());
        assertEquals(more.getString(textId), text(R.id.tv_more_main));
    }

    @Test
    public void mainSpeakerWaitsThenIsDoneAndIsReleased() {
        open(ATTENDER, 0);
        assertEquals(more.getString(R.string.hst_title_more), text(R.id.title_textview));
        // A second user with data state done is in the room before the local user asks to become
        // main speaker.
        RoomUserInfo bob = new RoomUserInfo();
        bob.userID = 2;
        bob.dataState = RoomUserInfo.STATE_DONE;
        MeetingCoreMessage.getInstance().getConfStateNotify().onUserEnter(bob);
        tap(R.id.tv_more_main);
        // Right after the tap the local user is expected to be applying, not yet applied.
        assertMainSpeaker(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);
        // The data-state notice for user 1, the local user, is what moves the label from applying
        // to applied.
        MeetingCoreMessage.getInstance().getConfStateNotify().onUserDataState(1, RoomUserInfo.STATE_DONE);
        assertMainSpeaker(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);
        // Tapping the icon, not the label, is expected to release main speaker and restore the
        // plain icon and text.
        tap(R.id.iv_more_main);
        assertMainSpeaker(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);
    }

    @Test
    public void quickCallShownToChairAndMainSpeakerOnCallServerOnly() {
        Peer.signIn("carol");
        open(ATTENDER, 0);
        // An attender sees no quick call until the tap on the main-speaker label is made, after
        // which it appears.
        assertEquals(View.GONE, more.quickCallInfoLayout.getVisibility());
        tap(R.id.tv_more_main);
        assertEquals(View.VISIBLE, more.quickCallInfoLayout.getVisibility());
        open(CHAIR, 0);
        assertEquals(View.VISIBLE, more.quickCallInfoLayout.getVisibility());
        GlobalData.setPrivateAccountLogin(true);
        open(CHAIR, 0);
        // The flag is reset before the assertion so that a failed check does not leave
        // private-account login set for later tests.
        GlobalData.setPrivateAccountLogin(false);
        assertEquals(View.GONE, more.quickCallInfoLayout.getVisibility());
    }

    @Test
    public void meetingInfoShowsRoomAndInviteCodeAndIsRebuiltOnRotation() {
        open(ATTENDER, 0);
        tap(R.id.layout_info);
        assertTrue(more.meetingInfoDialog.isShowing());
        TextView code = more.meetingInfoDialog.findViewById(R.id.more_tv_invite_code);
        assertTrue(code.getText().toString().endsWith("123456"));
        // The qualifier change alone does not notify the fragment, so onConfigurationChanged is
        // called by hand with the new configuration.
        RuntimeEnvironment.setQualifiers("+land");
        more.onConfigurationChanged(more.getResources().getConfiguration());
        // A different view instance for the invite code shows that the dialog content was rebuilt
        // instead of kept.
        assertNotSame(code, more.meetingInfoDialog.findViewById(R.id.more_tv_invite_code));
        assertTrue(more.meetingInfoDialog.isShowing());
    }

    @Test
    public void shareSendsInviteCodeThroughChooser() {
        open(ATTENDER, 0);
        tap(R.id.layout_share);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The chooser wraps the real SEND intent in EXTRA_INTENT; its text is the invite message
        // followed by the invite code, e.g. message plus "123456".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(more.getString(R.string.hst_invite_msg) + "123456", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void quickCallRingsChosenContact() throws Exception {
        Peer.signIn("dave");
        Peer bob = Peer.login("bob", false);
        open(CHAIR, 0);
        tap(R.id.layout_quick_call);
        assertTrue(more.chooseContactsDialog.isShowing());
        OnlineUserInfo callee = new OnlineUserInfo();
        callee.setStrUserId(bob.userId);
        // Posting this BaseDto with code 231 on the default EventBus puts the chosen contact list
        // and the room string "123456" where the contact dialog would put them.
        BaseDto call = new BaseDto(231);
        call.setListValue(Collections.singletonList(callee));
        call.setStringValue("123456");
        EventBus.getDefault().post(call);
        // The callee's socket gets the call with CalloutType 2.
        assertEquals(2, bob.await(CmdId.CALL_RECEIVED).get("CalloutType").getAsInt());
        Peer.waitFor("the call-out dialog", () -> more.isCallOutDialogShowing());
        // The cancel view of the latest dialog ends the call-out; the callee then sees the cancel
        // with RoomId 123456, the same digits as the invite code.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_out_cancel).performClick();
        assertEquals(123456, bob.await(CmdId.CALL_CANCELED).get("RoomId").getAsLong());
        assertFalse(more.isCallOutDialogShowing());
        // The callee's socket is closed here because leave only signs out the local account.
        bob.closeBlocking();
    }

    @Test
    public void settingsSwitchCallSetting() {
        open(ATTENDER, 0);
        tap(R.id.layout_setting);
        assertTrue(more.settingDialog.isShowing());
        CheckBox callSetting = more.settingDialog.findViewById(R.id.more_cb_call_setting);
        // The call setting starts checked, and getBoolean's default of true means reading false
        // afterwards can only come from a stored write.
        assertTrue(callSetting.isChecked());
        callSetting.performClick();
        assertFalse(ShareUtil.getBoolean(more.getContext(), "callSetting", true));
    }

    @Test
    public void recordNeedsHighestRightAndIsKeptForNewPanel() {
        open(ATTENDER, 0);
        tap(R.id.layout_record);
        // An attender gets the no-permission toast and the record box stays unchecked.
        assertEquals(more.getString(R.string.hst_no_permission_to_record), ShadowToast.getTextOfLatestToast());
        assertFalse(recordChecked());
        open(CHAIR, 0);
        tap(R.id.layout_record);
        // Only the chair's tap stores true under meeting_record; the default of false means the
        // true is a real write.
        assertTrue(ShareUtil.getBoolean(more.getContext(), "meeting_record", false));
        // A new panel is opened for the same chair to show that the stored record state is read
        // back into the checkbox and the stop label.
        open(CHAIR, 0);
        assertTrue(recordChecked());
        assertEquals(more.getString(R.string.hst_stop_record), text(R.id.tv_record));
        tap(R.id.layout_record);
        assertFalse(ShareUtil.getBoolean(more.getContext(), "meeting_record", false));
    }

    @Test
    public void backClosesPanel() {
        open(ATTENDER, 0);
        tap(R.id.back_imageview);
        // Back is expected to hide the panel's parent container, not remove the fragment.
        assertEquals(View.GONE, ((View) more.getView().getParent()).getVisibility());
    }
}
