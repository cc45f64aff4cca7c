/*
 * Robolectric tests that drive the meeting screen through its bottom bar buttons and check the
 * toasts, dialogs, colours and local user state that follow. Each test first calls enter, which
 * registers fake cameras, puts a local user with ID 7 and a chosen right into the room model, and
 * only then builds the activity. Mid-test changes of right, video state, chat and room closing are
 * pushed straight into the engine's notify interface, as if they came from the native side. The
 * two click helpers return nothing and the newest dialog respectively, so a test can follow a
 * chain of menus.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.*;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.*;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingCoreMessage;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    /**
     * The three right levels passed to enter and to onUserRight, so a test can raise or lower the
     * local user's right while the screen is open.
     */
    private static final byte LISTENER = RoomUserInfo.USERRIGHT_LISTENER, ATTENDER = RoomUserInfo.USERRIGHT_ATTENDER,
            CHAIR = RoomUserInfo.USERRIGHT_CHAIR;
    private ActivityController<MeetingActivity> controller;
    private MeetingActivity activity;

    /**
     * Cameras are registered with ShadowCamera and the room model is filled before the activity is
     * built and set up, so the screen is created with that camera count and that local user
     * already in place.
     */
    private void enter(byte right, int cameras) {
        for (int i = 0; i < cameras; i++) ShadowCamera.addCameraInfo(i, new Camera.CameraInfo());
        RoomUserInfo info = new RoomUserInfo();
        // ID 7 is the ID every engine() callback in these tests names, so onUserRight and
        // onUserVideoState reach the local user only because the two agree.
        info.userID = 7;
        info.strNickName = "me";
        info.userRight = right;
        MeetingModel.getInstance().enterRoom(new MeetingModel.MeetingInfo(), info);
        controller = Robolectric.buildActivity(MeetingActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // controller is set only by enter, which each test here calls first; a test that skipped
        // it would fail in this teardown.
        controller.pause().stop().destroy();
    }

    /**
     * Tests call this interface's callbacks directly to play the part of the meeting engine.
     */
    private static MeetingRoomConfStateNotify engine() {
        return MeetingCoreMessage.getInstance().getConfStateNotify();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * If the click opens a new dialog, that dialog is returned; if it opens none, the result is
     * whatever dialog was latest before, often the one clicked.
     */
    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static BaseUser me() {
        return UserModel.getInstance().getLocalUser();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void speechAppliesAndReleases() {
        enter(ATTENDER, 1);
        // The first click applies to speak and the second releases; between them the button text
        // takes the done colour.
        click(R.id.meeting_speech_textview);
        assertEquals("You are speaking", toast());
        assertEquals(activity.getResources().getColor(R.color.meeting_state_done_text),
                ((TextView) activity.findViewById(R.id.meeting_speech_textview)).getCurrentTextColor());
        click(R.id.meeting_speech_textview);
        assertFalse(me().isSpeechDone());
    }

    @Test
    public void videoMenuFollowsRights() {
        // A listener only gets a toast; an attender's menu labels the item "Main speaker", a
        // chair's labels it "Broadcast video", and once broadcasting the same button opens
        // CamerasMenuDialog instead.
        enter(LISTENER, 1);
        click(R.id.meeting_video_textview);
        assertEquals("Listeners cannot apply to speak or open video", toast());
        engine().onUserRight(7, ATTENDER);
        click(R.id.meeting_video_textview);
        assertEquals("Main speaker", text(ShadowDialog.getLatestDialog(), R.id.main_speaker_textview));
        engine().onUserRight(7, CHAIR);
        // The attender's menu is still open from the previous step, so it is closed before the
        // chair's menu is opened.
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.meeting_video_textview);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Broadcast video", text(menu, R.id.main_speaker_textview));
        click(menu, R.id.main_speaker_textview);
        assertTrue(me().isVideoDone());
        click(R.id.meeting_video_textview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CamerasMenuDialog);
    }

    @Test
    public void receiveVideoOff() {
        enter(ATTENDER, 1);
        // commit writes synchronously, so the very next click already reads receiving as switched
        // off.
        activity.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putBoolean(ReceiveDataRules.KEY_RECEIVE_VIDEO, false).commit();
        click(R.id.meeting_video_textview);
        assertEquals("Receiving video is switched off", toast());
        engine().onUserRight(7, CHAIR);
        click(R.id.meeting_video_textview);
        // As chair the click opens a dialog whose right button turns receiving back on, which
        // ReceiveDataRules then reports.
        click(ShadowDialog.getLatestDialog(), R.id.meeting_standard_right_button);
        assertTrue(ReceiveDataRules.isReceiveVideoEnable());
    }

    @Test
    public void localPreviewAndCameraMenuWithTwoCameras() {
        // Two cameras make the camera menu show its back camera item, unlike
        // oneCameraHidesBackItem.
        enter(ATTENDER, 2);
        click(R.id.meeting_video_textview);
        click(ShadowDialog.getLatestDialog(), R.id.local_video_textview);
        assertTrue(me().hasWatchVideo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_video).getVisibility());
        click(R.id.meeting_video_textview);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.back_camera_linearlayout).getVisibility());
        // The front camera starts selected, shown by the top drawable being the front camera's
        // selected image.
        assertEquals(R.drawable.hst_menu_video_frontcamera_sel, topDrawable(menu, R.id.front_camera_textview));
        click(menu, R.id.back_camera_textview);
        assertTrue(CameraDeviceController.getInstance().isRearCamera());
        click(R.id.meeting_video_textview);
        // This reads the menu captured before the second click, so it passes only if the activity
        // shows that same dialog instance again.
        assertEquals(R.drawable.hst_menu_video_rearcamera_sel, topDrawable(menu, R.id.back_camera_textview));
        // Closing the camera ends the local preview and leaves the controller back on the front
        // camera.
        click(menu, R.id.close_camera_textview);
        assertFalse(me().hasWatchVideo());
        assertFalse(CameraDeviceController.getInstance().isRearCamera());
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 1 is the top image; its
     * shadow reports the resource it was created from.
     */
    private static int topDrawable(Dialog dialog, int id) {
        return shadowOf(((TextView) dialog.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void oneCameraHidesBackItem() {
        enter(CHAIR, 1);
        // Broadcasting is switched on directly, so the video button leads to the camera menu as in
        // videoMenuFollowsRights, here with only one camera.
        CameraDeviceController.getInstance().broadcastLocalVideo(true);
        click(R.id.meeting_video_textview);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.back_camera_linearlayout).getVisibility());
    }

    @Test
    public void previewCannotToggleWhileBroadcasting() {
        enter(ATTENDER, 1);
        click(R.id.meeting_video_textview);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu is already open when the broadcast state arrives, so the click on its preview
        // item is refused with a toast rather than toggling the preview.
        engine().onUserVideoState(7, RoomUserInfo.STATE_DONE, (byte) 0);
        click(menu, R.id.local_video_textview);
        assertEquals("Your video is being broadcast; the local preview cannot be changed", toast());
    }

    @Test
    public void mainSpeakerFromVideoMenu() {
        enter(ATTENDER, 1);
        click(R.id.meeting_video_textview);
        // The main speaker item opens an apply dialog; confirming it with the right button makes
        // the user both main speaker and speaker.
        Dialog apply = click(ShadowDialog.getLatestDialog(), R.id.main_speaker_textview);
        click(apply, R.id.meeting_standard_right_button);
        assertTrue(me().isMainSpeakerDone() && me().isSpeechDone());
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("You are the main speaker"));
    }

    @Test
    public void shareOpensMainSpeakerDialogOrShareMenu() {
        enter(ATTENDER, 1);
        // An attender's share button opens the apply-for-main-speaker dialog; a chair's opens the
        // share menu, and while a whiteboard is shared it opens the save dialog, whose left button
        // stops sharing and closes it.
        click(R.id.meeting_share_textview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplyMainDialog);
        engine().onUserRight(7, CHAIR);
        click(R.id.meeting_share_textview);
        click(ShadowDialog.getLatestDialog(), R.id.meeting_share_whiteboard_textview);
        assertTrue(MeetingModel.getInstance().isWhiteBoardSharing());
        click(R.id.meeting_share_textview);
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof SaveWbDialog);
        click(save, R.id.meeting_standard_left_button);
        assertFalse(MeetingModel.getInstance().isWhiteBoardSharing() || save.isShowing());
    }

    @Test
    public void usersAndChatWithBadge() {
        enter(ATTENDER, 1);
        RoomUserInfo bob = new RoomUserInfo();
        bob.userID = 8;
        bob.strNickName = "bob";
        // A second user, ID 8, enters; the users dialog then lists the local user first and bob
        // after.
        engine().onUserEnter(bob);
        click(R.id.meeting_users_textview);
        assertArrayEquals(new String[]{"me", "bob"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        TextView badge = null;
        // One hundred messages are sent; the badge shows the plain count up to 99 and "99+" above
        // that.
        for (int i = 1; i <= 100; i++) {
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.srcUserID = 8;
            msg.strNickName = "bob";
            msg.strMsg = "hi" + i;
            engine().onChatMsg(msg);
            // The badge is the second child of the chat button's parent and is fetched again after
            // each message.
            badge = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.meeting_chat_textview).getParent()).getChildAt(1);
            if (i == 99) assertEquals("99", badge.getText().toString());
        }
        assertEquals("99+", badge.getText().toString());
        // Opening chat hides the badge and lists messages oldest first as "nickname: text".
        click(R.id.meeting_chat_textview);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("bob: hi1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }

    @Test
    public void moreClosedRoomAndAnsweredCall() {
        enter(ATTENDER, 1);
        // Opening the more panel shows its container; a back press at that point does not finish
        // the activity.
        click(R.id.meeting_more_textview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_more_container).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A BaseDto with code 213 posted on the default EventBus finishes the activity and leaves
        // the room model.
        EventBus.getDefault().post(new BaseDto(213));
        assertTrue(activity.isFinishing() && !MeetingModel.getInstance().isInRoom());
    }

    @Test
    public void roomClosedByEngine() {
        enter(ATTENDER, 1);
        // An engine close-room callback alone is enough to finish the screen.
        engine().onCloseRoom(0);
        assertTrue(activity.isFinishing());
    }
}
