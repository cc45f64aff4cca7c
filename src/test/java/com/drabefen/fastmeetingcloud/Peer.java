/*
 * Acts as a second user of the local call server through a WebSocket client, plus the sign-in
 * helpers tests use. login connects, sends a login, waits for the reply's user id, then reports
 * itself online. Incoming messages pile up in a list that await polls, taking the first with a
 * given command id. waitFor is the shared polling loop: it runs the app's main looper between
 * checks and fails the test after 10 s.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.stub.StubServers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A second user of the call server stand-in (a plain WebSocket client), and the app's sign-in as tests drive it. */
public class Peer extends WebSocketClient {

    /**
     * Set by login from the LOGIN_REP UserId; 0 before that.
     */
    public int userId;
    /**
     * A copy-on-write list, because onMessage adds from the client's thread while await reads and
     * removes on the test thread.
     */
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    private Peer() {
        super(URI.create("ws://127.0.0.1:" + StubServers.CALL_SERVER_PORT + "/"));
    }

    /** Signs in (forced: takes over) and reports itself online. */
    public static Peer login(String account, boolean force) throws Exception {
        Peer peer = new Peer();
        peer.connectBlocking();
        peer.send(force ? CmdId.FORCED_LOGIN : CmdId.LOGIN_REQ, "Token", account);
        // The login reply must carry an integer UserId; the online report must then be
        // acknowledged before login returns.
        peer.userId = peer.await(CmdId.LOGIN_REP).get("UserId").getAsInt();
        peer.send(CmdId.REPORT_USER_STATE_REQ, "UserState", OnlineUserInfo.USER_ONLINE);
        peer.await(CmdId.REPORT_USER_STATE_REP);
        return peer;
    }

    /** Sends {CmdId, key1, value1, ...}. */
    public void send(int cmdId, Object... pairs) {
        JsonObject json = new JsonObject();
        json.addProperty(CmdId.CMD_ID, cmdId);
        // pairs alternate key and value, and each value is turned into JSON by Gson, so lists
        // become arrays. send(X, "Token", "alice") sends {CMD_ID: X, "Token": "alice"}.
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        send(json.toString());
    }

    /** The next message with this id, running the app's main looper meanwhile. */
    public JsonObject await(int cmdId) {
        JsonObject[] found = new JsonObject[1];
        // Takes the earliest matching message and removes it, so a repeat await gets the next one;
        // non-matching messages stay queued. remove returning true ends the wait.
        waitFor("message " + cmdId, () -> received.stream().filter(m -> m.get(CmdId.CMD_ID).getAsInt() == cmdId)
                .findFirst().map(m -> received.remove(found[0] = m)).orElse(false));
        return found[0];
    }

    @Override
    public void onMessage(String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }

    public static void waitFor(String what, BooleanSupplier done) {
        // Each round runs the main looper's due tasks, checks done, then sleeps 20 ms, giving up
        // after 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Types the account on the login screen, taps login and returns the intent of the screen opened next. */
    public static Intent signIn(AccountLoginActivity login, String account) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // Polls until the login screen has started an activity, and keeps that intent.
        waitFor("the next screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    public static RoomListActivity signIn(String account) {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        return Robolectric.buildActivity(RoomListActivity.class, signIn(login, account)).setup().get();
    }
}
