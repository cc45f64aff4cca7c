package com.drabefen.fastmeetingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.stub.BackOfficeServer;
import com.drabefen.stub.CallServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The start command: starts the stand-in servers and opens the launcher screen; -Daccount=NAME signs in;
 * then -Dcall=video|voice has a second user (-Dcaller, default bob) call, and -Danswer=video|voice|refuse|cancel
 * ends the ringing. Prints each screen's texts and saves it as target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        CallServer callServer = CallServer.start(18081);
        BackOfficeServer backOffice = BackOfficeServer.start(18080);
        try {
            AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
            show("login", login, null);
            String account = System.getProperty("account");
            if (account == null) {
                return;
            }
            if (account.isEmpty()) {
                login.findViewById(R.id.btn_login).performClick();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity roomList = Robolectric.buildActivity(RoomListActivity.class, Peer.signIn(login, account)).setup().get();
            long settled = System.currentTimeMillis() + 2000;
            Peer.waitFor("the room list", () -> System.currentTimeMillis() > settled);
            show("roomlist", roomList, null);
            if (System.getProperty("call") != null) {
                call(roomList, "voice".equals(System.getProperty("call")) ? 0 : 1);
            }
        } finally {
            callServer.stop();
            backOffice.stop();
        }
    }

    private void call(Activity screen, int calloutType) throws Exception {
        Peer caller = Peer.login(System.getProperty("caller", "bob"), false);
        JsonObject callee = new JsonObject();
        callee.addProperty("ToUserId", OnlineUserManager.getInstance().getLocalOnlineUser().getStrUserId());
        caller.send(50203, "RequestType", 0, "RoomId", 777, "CalloutType", calloutType,
                "CalloutList", Collections.singletonList(callee));
        Peer.waitFor("the ringing dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("callin", screen, dialog);
        String answer = System.getProperty("answer", "");
        if (answer.equals("cancel")) {
            caller.send(50212, "RoomId", 777, "CalloutList", Collections.emptyList());
            Peer.waitFor("the dialog to close", () -> !dialog.isShowing());
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        } else if (!answer.isEmpty()) {
            dialog.findViewById(answer.equals("video") ? R.id.btn_call_in_video
                    : answer.equals("voice") ? R.id.btn_call_in_audio : R.id.btn_call_in_refuse).performClick();
            System.out.println("caller received: " + caller.await(50205));
        }
        System.out.println("ringing dialog showing: " + dialog.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            System.out.println("opened: " + next.getComponent().getShortClassName() + " " + next.getAction()
                    + " roomId " + next.getLongExtra("roomId", 0));
        }
        caller.closeBlocking();
    }

    /** Prints the texts of the screen (and of the dialog over it) and saves target/screen-NAME.png. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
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
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
