package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.Robolectric;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A second user of the call server stand-in for the tests and the start command (a plain WebSocket client),
 * and the app's sign-in as the tests drive it.
 */
public class Peer extends WebSocketClient {

    public int userId;
    public long cornet;
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    private Peer() {
        super(URI.create("ws://127.0.0.1:18081/"));
    }

    public static Peer login(String account, boolean force) throws Exception {
        Peer peer = new Peer();
        peer.connectBlocking();
        peer.send(force ? 50002 : 50000, "Token", account);
        JsonObject rep = peer.await(50001);
        peer.userId = rep.get("UserId").getAsInt();
        peer.cornet = rep.get("UserCornet").getAsLong();
        return peer;
    }

    /** Sends {CmdId, key1, value1, ...}. */
    public void send(int cmdId, Object... pairs) {
        JsonObject json = new JsonObject();
        json.addProperty("CmdId", cmdId);
        for (int i = 0; i < pairs.length; i += 2) {
            json.add((String) pairs[i], new com.google.gson.Gson().toJsonTree(pairs[i + 1]));
        }
        send(json.toString());
    }

    /** The next message with this id, running the app's main looper meanwhile. */
    public JsonObject await(int cmdId) {
        JsonObject[] found = new JsonObject[1];
        waitFor("message " + cmdId, () -> {
            for (JsonObject m : received) {
                if (m.get("CmdId").getAsInt() == cmdId) {
                    received.remove(m);
                    found[0] = m;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Override
    public void onMessage(String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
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

    /** Types the account on the login screen and taps login; returns the screen that the app opens next. */
    public static Intent signIn(AccountLoginActivity login, String account) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor("the room list screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    public static RoomListActivity signIn(String account) {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        return Robolectric.buildActivity(RoomListActivity.class, signIn(login, account)).setup().get();
    }
}
