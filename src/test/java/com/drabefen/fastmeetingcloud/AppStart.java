/*
 * Drives the app end to end against the local call server and back-office server, choosing each
 * step from system properties. It starts both servers, signs in any peers as extra WebSocket
 * clients, then signs the app user in, optionally creates rooms or expires the account, and opens
 * the room list. From there it takes one branch: an incoming call, the contacts tab, or a tap on a
 * room. Whichever branch returns an intent is followed through meeting(). Every screen passes
 * through show(), which runs the main looper before capturing. waitFor and shownDialog poll
 * through Peer.waitFor, and the finally block closes every peer and both servers, early returns
 * included.
 */
package com.drabefen.fastmeetingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.*;
import android.widget.*;

import com.drabefen.fastmeetingcloud.activity.*;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.adaptor.*;
import com.drabefen.nativeapi.interfaces.*;
import com.drabefen.onlinecall.model.*;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.stub.*;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/**
 * The start command: starts the stand-in servers, opens the launcher screen and drives the app as the options
 * (system properties) in README.md's "Start the app" say. Prints each screen's texts, saves it as target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CallServer callServer = CallServer.start(StubServers.CALL_SERVER_PORT);
        BackOfficeServer backOffice = BackOfficeServer.start(StubServers.BACK_OFFICE_PORT);
        // A LinkedHashMap keeps peers in -Dpeers order, so every later loop over peers follows
        // that order: user entry, quick-call ticks and printed CALL_RECEIVED lines.
        Map<String, Peer> peers = new LinkedHashMap<>();
        try {
            AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
            show("login", login, null);
            String account = System.getProperty("account");
            // With no -Daccount, only the login screen is captured.
            if (account == null) {
                return;
            }
            // -Daccount set to an empty value taps login with nothing typed and prints the toast
            // it raises.
            if (account.isEmpty()) {
                login.findViewById(R.id.btn_login).performClick();
                toast();
                return;
            }
            // The list is split on commas and empty entries are skipped, so "" or "a,,b" create no
            // blank peer. Each peer signs in unforced before the app user does.
            for (String name : System.getProperty("peers", "").split(",")) {
                if (!name.isEmpty()) {
                    peers.put(name, Peer.login(name, false));
                }
            }
            Intent signedIn = Peer.signIn(login, account);
            // Counts down from -Drooms (0 when absent, so none), creating one temporary room per
            // step and blocking until each yields its first result.
            for (int i = Integer.getInteger("rooms", 0); i > 0; i--) {
                NetApiManager.getInstance().createTempMeetingRoom().blockingFirst();
            }
            // Only the presence of -Dexpired matters; its value is never read.
            boolean expired = System.getProperty("expired") != null;
            if (expired) {
                backOffice.expire(account);
            }
            Activity roomList = Robolectric.buildActivity(RoomListActivity.class, signedIn).setup().get();
            // With a condition that is always true, this simply runs the looper for at least 2000
            // ms of wall time, so the room list can load.
            waitFor("the room list", 2000, () -> true);
            show("roomlist", roomList, null);
            if (expired) {
                toast();
                // The expired path prints the toast, then builds the login screen from the intent
                // the room list opened.
                show("login-again", Robolectric.buildActivity(AccountLoginActivity.class, opened(roomList)).setup().get(), null);
                return;
            }
            Intent loading = null;
            if (System.getProperty("call") != null) {
                // Maps -Dcall to the callout type: "voice" gives 0, "invite" gives 2, and any
                // other value gives 1.
                loading = call(roomList, "voice".equals(System.getProperty("call")) ? 0 : "invite".equals(System.getProperty("call")) ? 2 : 1);
            } else if ("contacts".equals(System.getProperty("tab"))) {
                loading = contacts(roomList, peers);
            } else if (System.getProperty("room") != null) {
                // The fragment's view is the ListView itself. -Droom is 1-based, so -Droom=1
                // clicks child 0, and only rows already laid out can be reached.
                ListView rooms = (ListView) roomList.getFragmentManager().findFragmentById(R.id.fl_room_list).getView();
                int index = Integer.getInteger("room") - 1;
                rooms.performItemClick(rooms.getChildAt(index), index, 0);
                loading = shadowOf(roomList).getNextStartedActivity();
            }
            // loading is null when no branch ran, or when the contacts branch had no -Dcallout, so
            // the meeting is skipped.
            if (loading != null) {
                meeting(loading, peers);
                if (System.getProperty("rejoin") != null) {
                    // the process is killed in the meeting (it is not left), then a fresh start signs in again
                    CallModel.getInstance().disconnectCallService();
                    // A fresh login screen and room list are built. LoadingActivity takes the
                    // intent the new room list opened, and the meeting screen takes the intent the
                    // loading screen opened.
                    login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
                    roomList = Robolectric.buildActivity(RoomListActivity.class, Peer.signIn(login, account)).setup().get();
                    Activity again = Robolectric.buildActivity(LoadingActivity.class, opened(roomList)).setup().get();
                    show("rejoin", Robolectric.buildActivity(MeetingActivity.class, opened(again)).setup().get(), null);
                }
            }
        } finally {
            for (Peer peer : peers.values()) {
                peer.closeBlocking();
            }
            callServer.stop();
            backOffice.stop();
        }
    }

    /** Runs the main looper with the clock moving, for at least millis and until done. */
    private static void waitFor(String what, long millis, BooleanSupplier done) {
        // end is fixed before polling. Each poll advances the main looper clock by 50 ms, and done
        // is consulted only once wall time passes end. Peer.waitFor still fails after 10 s, so
        // millis must stay well below 10000.
        long end = System.currentTimeMillis() + millis;
        Peer.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return System.currentTimeMillis() > end && done.getAsBoolean();
        });
    }

    private static Dialog shownDialog() {
        // millis is 0, so this returns as soon as the latest dialog is showing.
        waitFor("a dialog", 0, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the contacts tab and optionally searches, manages groups and places a video call to
     * -Dcallout. It returns the intent opened once the peer answers, or null without -Dcallout.
     */
    private Intent contacts(Activity roomList, Map<String, Peer> peers) throws Exception {
        roomList.findViewById(R.id.tv_tab_contacts).performClick();
        ViewGroup list = roomList.findViewById(R.id.recy_contacts);
        // The full list is taken to have two rows more than the peer count; with 3 peers it waits
        // for at least 5 children.
        waitFor("the contacts", 500, () -> list.getChildCount() >= peers.size() + 2);
        show("contacts", roomList, null);
        if (System.getProperty("search") != null) {
            ((TextView) roomList.findViewById(R.id.et_search_input)).setText(System.getProperty("search"));
            // A search is taken to have applied once the row count drops below the full count.
            // Clearing it must bring the full count back.
            waitFor("the search", 300, () -> list.getChildCount() < peers.size() + 2);
            show("contacts-search", roomList, null);
            roomList.findViewById(R.id.iv_search_clear).performClick();
            waitFor("the whole list", 300, () -> list.getChildCount() >= peers.size() + 2);
            show("contacts-cleared", roomList, null);
        }
        if (System.getProperty("group") != null) {
            groups(roomList, list, peers.keySet());
        }
        String callout = System.getProperty("callout");
        if (callout == null) {
            return null;
        }
        Peer peer = peers.get(callout);
        // Tapping the callee's row opens a call menu dialog, and its video entry must make the
        // peer receive CALL_RECEIVED. FromUserId and RoomId from that ring are echoed back in the
        // answer.
        row(list, callout).performClick();
        show("callmenu", roomList, shownDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_video).performClick();
        JsonObject ring = peer.await(CmdId.CALL_RECEIVED);
        Dialog callOut = shownDialog();
        show("callout", roomList, callOut);
        if (System.getProperty("switch") != null) {
            // Switching the pending call makes the peer receive CALL_TYPE_CHANGED, which is
            // printed before the dialog is captured again.
            callOut.findViewById(R.id.tv_call_out_switch).performClick();
            System.out.println(callout + " received: " + peer.await(CmdId.CALL_TYPE_CHANGED));
            show("callout-voice", roomList, callOut);
        }
        // The peer accepts with Result 0 and CalloutType 1. The call-out dialog closing marks that
        // the app handled the answer; the activity it then started is returned.
        peer.send(CmdId.CALL_RESPONSE, "Result", 0, "ToUserId", ring.get("FromUserId"), "RoomId", ring.get("RoomId"), "CalloutType", 1);
        waitFor("the call to be answered", 0, () -> !callOut.isShowing());
        return shadowOf(roomList).getNextStartedActivity();
    }

    /** The group entry: create a group of the peers (first with one chosen, then with no name), open it, delete it. */
    private void groups(Activity roomList, ViewGroup contacts, Collection<String> names) throws Exception {
        // Child 1 of the contacts list is the group entry this flow opens.
        contacts.getChildAt(1).performClick();
        show("groups-empty", roomList, null);
        roomList.findViewById(R.id.btn_create_group).performClick();
        Dialog choose = shownDialog();
        ViewGroup rows = choose.findViewById(R.id.recyc_choose_contacts);
        // Create is tapped before each name's checkbox is ticked, so the first tap has nobody
        // chosen and later taps have only earlier names chosen. Each toast is printed and cleared.
        for (String name : names) {
            choose.findViewById(R.id.tv_toolbar_create).performClick();
            toast();
            row(rows, name).findViewById(R.id.cb_add_user).performClick();
        }
        show("groups-chosen", roomList, choose);
        choose.findViewById(R.id.tv_toolbar_create).performClick();
        Dialog named = shownDialog();
        // Confirming before any name is typed raises a toast. Then -Dgroup is typed and confirmed.
        named.findViewById(R.id.btn_dialog_right).performClick();
        toast();
        ((TextView) named.findViewById(R.id.et_dialog_content)).setText(System.getProperty("group"));
        show("groups-name", roomList, named);
        named.findViewById(R.id.btn_dialog_right).performClick();
        ListView groups = roomList.findViewById(R.id.recy_groups);
        waitFor("the group", 300, () -> groups.getChildCount() > 0);
        toast();
        show("groups", roomList, null);
        // Only row 0 is opened and deleted, so the group made here must be the first row. The flow
        // finishes only when the adapter is empty.
        groups.getChildAt(0).findViewById(R.id.rl_group).performClick();
        waitFor("the members", 300, () -> true);
        show("group-members", roomList, shownDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_toolbar_back).performClick();
        groups.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        show("group-delete", roomList, shownDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        waitFor("the group to go", 300, () -> groups.getAdapter().isEmpty());
        toast();
        show("groups-deleted", roomList, null);
        roomList.findViewById(R.id.btn_back).performClick();
    }

    /** The row of the list that shows this user name. */
    private static View row(ViewGroup list, String name) {
        // Only children currently laid out are scanned, and rows without a tv_user_name view are
        // skipped. The first exact text match wins, and no match fails with the missing name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new IllegalStateException("no row " + name);
    }

    /** The loading screen, then the meeting screen, where -Dmeeting taps a button. */
    private void meeting(Intent loading, Map<String, Peer> peers) throws Exception {
        // Registers -Dcameras camera infos (1 by default, none for 0) before the loading screen is
        // built.
        for (int i = 0; i < Integer.getInteger("cameras", 1); i++) {
            ShadowCamera.addCameraInfo(i, new Camera.CameraInfo());
        }
        Activity loadingScreen = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        show("loading", loadingScreen, null);
        Activity meeting = Robolectric.buildActivity(MeetingActivity.class, shadowOf(loadingScreen).getNextStartedActivity()).setup().get();
        // Peers are fed straight into the conference-state notifier, not over the socket. Each one
        // enters with its userId and name, then sends the chat message "hello".
        MeetingRoomConfStateNotify engine = MeetingCoreMessage.getInstance().getConfStateNotify();
        for (String name : peers.keySet()) {
            RoomUserInfo user = new RoomUserInfo();
            ChatMsgInfo msg = new ChatMsgInfo();
            msg.srcUserID = user.userID = peers.get(name).userId;
            msg.strNickName = user.strNickName = name;
            msg.strMsg = "hello";
            engine.onUserEnter(user);
            engine.onChatMsg(msg);
        }
        if (System.getProperty("chair") != null) {
            // -Dchair gives the local user the chair right before the screen is captured.
            engine.onUserRight(UserModel.getInstance().getLocalUser().getUserID(), (byte) RoomUserInfo.USERRIGHT_CHAIR);
        }
        show("meeting", meeting, null);
        String more = System.getProperty("more");
        // Without -Dmeeting, the step is "more" when -Dmore is set and "" otherwise; "" stops
        // after the meeting screen.
        String step = System.getProperty("meeting", more == null ? "" : "more");
        if (step.isEmpty()) {
            return;
        }
        if (step.equals("phone")) {
            // The phone step registers PhoneBookProvider under the contacts authority with two
            // entries and grants contacts permissions before any tap.
            Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
            PhoneBookProvider.add("Zoe", "5550102");
            PhoneBookProvider.add("adam", "5550101");
            shadowOf(meeting.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        }
        // Builds a comma-separated tap list: -Dmore=settings gives "more,layout_setting", and
        // quickcall gives "more,layout_quick_call". Phone gives "more,layout_phone_meeting", and
        // camera taps video twice around local_video_textview. Board taps share then the
        // whiteboard entry, and any other step is used as written.
        String taps = more != null ? "more,layout_" + more.replace("settings", "setting").replace("quickcall", "quick_call") : step.equals("phone") ? "more,layout_phone_meeting" : step.equals("camera") ? "video,local_video_textview,video"
                : step.equals("board") ? "share,meeting_share_whiteboard_textview" : step;
        for (String tap : taps.split(",")) {
            // A tap containing "_" is an id name as written; otherwise "more" becomes
            // meeting_more_textview. The view is taken from the latest dialog if it is showing and
            // holds that id, otherwise from the meeting screen.
            int id = meeting.getResources().getIdentifier(tap.contains("_") ? tap : "meeting_" + tap + "_textview", "id", meeting.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : meeting.findViewById(id)).performClick();
        }
        // Precedence reads as board OR (more AND (no -Dmore OR record/share)); those cases expect
        // no dialog, and every other step waits for one.
        Dialog dialog = step.equals("board") || step.equals("more") && (more == null || more.matches("record|share")) ? null : shownDialog();
        if ("quickcall".equals(more)) {
            // The chooser is given at least 300 ms to list contacts before each peer's checkbox is
            // ticked.
            waitFor("the contacts", 300, () -> true);
            for (String name : peers.keySet()) {
                row(dialog.findViewById(R.id.recyc_choose_contacts), name).findViewById(R.id.cb_add_user).performClick();
            }
        }
        show("meeting-" + step + (more == null ? "" : "-" + more), meeting, dialog);
        if ("record".equals(more)) {
            toast();
        } else if ("share".equals(more)) {
            // Sharing starts a chooser intent whose EXTRA_INTENT carries the shared text. Its
            // action and text are printed.
            Intent chooser = shadowOf(meeting).getNextStartedActivity();
            System.out.println(chooser.getAction() + ": " + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        } else if ("quickcall".equals(more)) {
            // Calling the ticked peers must reach each one as CALL_RECEIVED. Cancelling the
            // call-out dialog must then reach each one as CALL_CANCELED.
            dialog.findViewById(R.id.tv_toolbar_call).performClick();
            for (String name : peers.keySet()) {
                System.out.println(name + " received: " + peers.get(name).await(CmdId.CALL_RECEIVED));
            }
            Dialog callOut = shownDialog();
            show("meeting-callout", meeting, callOut);
            callOut.findViewById(R.id.tv_call_out_cancel).performClick();
            for (String name : peers.keySet()) {
                System.out.println(name + " received: " + peers.get(name).await(CmdId.CALL_CANCELED));
            }
            System.out.println("call-out dialog showing: " + callOut.isShowing());
        } else if (step.equals("board") && System.getProperty("save") != null) {
            View board = ((ViewGroup) meeting.findViewById(R.id.ll_white_board)).getChildAt(0);
            // Sends nine events: down at i=0, up at i=8, moves in between. x runs 100, 160 … 580
            // while y alternates 200 and 320, drawing a zigzag.
            for (int i = 0; i <= 8; i++) {
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100 + 60 * i, 200 + 120 * (i % 2), 0));
            }
            show("meeting-board-mark", meeting, null);
            // Clearing toasts first means the wait below sees only the save's toast. Its text from
            // the first '/' is taken as the saved file's path; for example "Saved /a/b.png" yields
            // "/a/b.png".
            ShadowToast.reset();
            meeting.findViewById(R.id.btn_save_wb).performClick();
            waitFor("the save", 0, () -> ShadowToast.getTextOfLatestToast() != null);
            String saved = ShadowToast.getTextOfLatestToast();
            toast();
            Files.copy(Paths.get(saved.substring(saved.indexOf('/'))), Paths.get("target/screen-board-saved.png"), StandardCopyOption.REPLACE_EXISTING);
        }
        if (step.equals("phone")) {
            ((ListView) dialog.findViewById(R.id.more_lv_phone_contacts)).performItemClick(null, 1, 0);
            Dialog info = ShadowDialog.getLatestDialog();
            show("meeting-contact", meeting, info);
            String action = System.getProperty("contact", "");
            if (!action.isEmpty()) {
                // -Dcontact=save and -Dcontact=call pick their buttons, and any other non-empty
                // value taps edit. A newly shown dialog is captured and confirmed.
                info.findViewById(action.equals("save") ? R.id.tv_save_phone_book
                        : action.equals("call") ? R.id.tv_open_phone_meeting : R.id.tv_edit).performClick();
                Dialog confirm = ShadowDialog.getLatestDialog();
                if (confirm != info && confirm.isShowing()) {
                    show("meeting-contact-confirm", meeting, confirm);
                    confirm.findViewById(R.id.btn_dialog_right).performClick();
                }
                toast();
                Intent next = shadowOf(meeting).getNextStartedActivity();
                System.out.println("call list: " + ConfDataContainer.getInstance().getCallList().size()
                        + ", phone book rows: " + PhoneBookProvider.ROWS.size() + ", opened: " + (next == null ? null : next.getAction()));
            }
        }
    }

    /**
     * A caller peer (-Dcaller, default "bob") invites the local user into room 777 with the given
     * callout type, and the first dialog that appears is taken as the ringing one.
     */
    private Intent call(Activity screen, int calloutType) throws Exception {
        Peer caller = Peer.login(System.getProperty("caller", "bob"), false);
        JsonObject callee = new JsonObject();
        callee.addProperty("ToUserId", OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserId());
        caller.send(CmdId.CREATE_CALL_REQ, "RequestType", 0, "RoomId", 777, "CalloutType", calloutType,
                "CalloutList", Collections.singletonList(callee));
        Peer.waitFor("the ringing dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("callin", screen, dialog);
        String answer = System.getProperty("answer", "");
        // -Danswer=cancel has the caller withdraw the call. video or voice picks the matching
        // button, and any other non-empty value refuses. Empty leaves the dialog ringing.
        if (answer.equals("cancel")) {
            caller.send(CmdId.CANCEL_CALL_REQ, "RoomId", 777, "CalloutList", Collections.emptyList());
            Peer.waitFor("the dialog to close", () -> !dialog.isShowing());
            toast();
        } else if (!answer.isEmpty()) {
            dialog.findViewById(answer.equals("video") ? R.id.btn_call_in_video
                    : answer.equals("voice") ? R.id.btn_call_in_audio : R.id.btn_call_in_refuse).performClick();
            System.out.println("caller received: " + caller.await(CmdId.CALL_RESPONSE));
        }
        System.out.println("ringing dialog showing: " + dialog.isShowing());
        caller.closeBlocking();
        // The caller is closed before returning the intent the screen opened, which is null if it
        // opened none.
        return opened(screen);
    }

    /** The screen that the activity opened last, printed. */
    private static Intent opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following intent or null. roomId prints as 0 when the extra is missing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("opened: " + next.getComponent().getShortClassName() + " " + next.getAction()
                    + " roomId " + next.getLongExtra("roomId", 0));
        }
        return next;
    }

    private static void toast() {
        // Prints null when no toast was shown. The reset ensures the next print only reports newer
        // toasts.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Prints the texts of the screen (and of the dialog over it) and saves target/screen-NAME.png. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        // Advancing the looper 100 ms lets pending layout and posted work settle before texts are
        // read and pixels drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("-- dialog " + dialog.getClass().getSimpleName());
            printTexts(window);
            // The screen is dimmed with black at alpha 120. The dialog is then centred
            // horizontally and placed at the bottom or the vertical centre. For a 720×1280 screen
            // and a 600×400 dialog, x is 60 and y is 880 at the bottom or 440 centred.
            canvas.drawARGB(120, 0, 0, 0);
            boolean bottom = (dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / (bottom ? 1f : 2f));
            window.draw(canvas);
        }
        // The target directory must already exist; a screen saved twice under one name overwrites
        // the earlier image.
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text or, when empty, the hint in brackets. Views with neither are
            // skipped, and children are visited depth-first in order.
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
