/*
 * Stand-in for the online call server (WebSocket signalling, JSON messages keyed by "CmdId", ids as in
 * onlinecall/requestapi/CmdId.java). State lives in memory: accounts by token (created on first login),
 * online states, groups, favourites and calls between the connected clients.
 * Started with the back-office stand-in by StubServers (see the README).
 */
package com.drabefen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CallServer extends WebSocketServer {

    static class Account {
        int userId;
        long cornet;
        String name;
        String tel = "";
        int state;
        WebSocket conn;
        final List<Group> groups = new ArrayList<>();
        final List<JsonObject> favourites = new ArrayList<>();
    }

    static class Group {
        long id;
        String name;
        int type;
        int collection;
        final Map<Integer, String> members = new LinkedHashMap<>();
    }

    static class Call {
        Account caller;
        final List<Account> callees = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<WebSocket, Account> sessions = new HashMap<>();
    private final Map<Long, Call> calls = new HashMap<>();
    private int nextUserId = 1;
    private long nextGroupId = 1;
    private int globalSeq = 1;
    private final CountDownLatch started = new CountDownLatch(1);

    private CallServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static CallServer start(int port) {
        CallServer server = new CallServer(port);
        server.start();
        try {
            if (!server.started.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("call server did not start on " + port);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    @Override
    public void stop() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Account account = sessions.remove(conn);
        if (account != null && account.conn == conn) {
            account.conn = null;
            changeState(account, 0);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("call server: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        int cmdId = req.get("CmdId").getAsInt();
        if (cmdId == 50000 || cmdId == 50002) {
            login(conn, req, cmdId == 50002);
            return;
        }
        if (cmdId == 50300) {
            conn.send(reply(50301, 0).toString());
            return;
        }
        Account me = sessions.get(conn);
        if (me == null) {
            // 未登录；50211 无应答
            if (cmdId != 50211) {
                conn.send(reply(cmdId + 1, 1).toString());
            }
            return;
        }
        JsonObject rep = handle(me, cmdId, req);
        if (rep != null) {
            conn.send(rep.toString());
        }
    }

    private static JsonObject reply(int cmdId, int result) {
        JsonObject rep = new JsonObject();
        rep.addProperty("CmdId", cmdId);
        rep.addProperty("Result", result);
        return rep;
    }

    private void login(WebSocket conn, JsonObject req, boolean force) {
        String token = str(req, "Token");
        if (token.isEmpty()) {
            conn.send(reply(50001, 1).toString());
            return;
        }
        Account account = accounts.get(token);
        if (account == null) {
            account = new Account();
            account.userId = nextUserId++;
            account.cornet = 8000 + account.userId;
            account.name = token;
            accounts.put(token, account);
        }
        WebSocket older = account.conn;
        if (older != null && older != conn && older.isOpen()) {
            if (!force) {
                // 已在别处登录
                conn.send(reply(50001, 2).toString());
                return;
            }
            sessions.remove(older);
            older.send(reply(50003, 0).toString());
        }
        if (!str(req, "Tel").isEmpty()) {
            account.tel = str(req, "Tel");
        }
        account.conn = conn;
        sessions.put(conn, account);
        JsonObject rep = reply(50001, 0);
        rep.addProperty("UserId", account.userId);
        rep.addProperty("UserCornet", account.cornet);
        rep.addProperty("UserDisplayName", account.name);
        conn.send(rep.toString());
    }

    private JsonObject handle(Account me, int cmdId, JsonObject req) {
        switch (cmdId) {
            case 50200: {
                me.state = req.get("UserState").getAsInt();
                JsonArray list = new JsonArray();
                for (Account account : accounts.values()) {
                    list.add(member(account));
                }
                JsonObject rep = reply(50201, 0);
                rep.add("OnlineMemberList", list);
                me.conn.send(rep.toString());
                changeState(me, me.state);
                return null;
            }
            case 50211:
                changeState(me, req.get("UserState").getAsInt());
                return null;
            case 50102:
                return groups(me, req.get("NeedMembers").getAsInt() == 1);
            case 50100: {
                String name = str(req, "GroupName");
                if (name.isEmpty()) {
                    return reply(50101, 1);
                }
                Group group = new Group();
                group.id = nextGroupId++;
                group.name = name;
                group.type = req.get("GroupType").getAsInt();
                addMembers(group, req.getAsJsonArray("Members"));
                me.groups.add(group);
                JsonObject rep = reply(50101, 0);
                rep.addProperty("GroupId", group.id);
                return rep;
            }
            case 50106:
            case 50104:
            case 50108:
            case 50110: {
                Group group = findGroup(me, req.get("GroupId").getAsLong());
                if (group == null) {
                    return reply(cmdId + 1, 1);
                }
                if (cmdId == 50106) {
                    group.name = str(req, "GroupName");
                } else if (cmdId == 50104) {
                    addMembers(group, req.getAsJsonArray("Members"));
                } else if (cmdId == 50108) {
                    for (JsonElement m : req.getAsJsonArray("Members")) {
                        group.members.remove(m.getAsJsonObject().get("UserId").getAsInt());
                    }
                } else {
                    me.groups.remove(group);
                }
                return reply(cmdId + 1, 0);
            }
            case 50114:
            case 50116:
                for (JsonElement g : req.getAsJsonArray("Groups")) {
                    Group group = findGroup(me, g.getAsJsonObject().get("GroupId").getAsLong());
                    if (group == null) {
                        return reply(cmdId + 1, 1);
                    }
                    group.collection = cmdId == 50114 ? 1 : 0;
                }
                return reply(cmdId + 1, 0);
            case 50120:
            case 50122:
                for (JsonElement e : req.getAsJsonArray("ConllectionList")) {
                    JsonObject item = e.getAsJsonObject();
                    me.favourites.removeIf(f -> sameContact(f, item));
                    if (cmdId == 50120) {
                        Account known = find(item.get("IdType").getAsInt(), item.get("UserId").getAsLong(), str(item, "Tel"));
                        if (str(item, "UserDisplayName").isEmpty() && known != null) {
                            item.addProperty("UserDisplayName", known.name);
                        }
                        me.favourites.add(item);
                    }
                }
                return reply(cmdId + 1, 0);
            case 50118: {
                JsonArray list = new JsonArray();
                me.favourites.forEach(list::add);
                JsonObject rep = reply(50119, 0);
                rep.add("ConllectionList", list);
                return rep;
            }
            case 50203:
                return createCall(me, req);
            case 50205:
                return responseCall(me, req);
            case 50212:
                return cancelCall(me, req);
            case 50208:
                return switchCallType(me, req);
            default:
                return reply(cmdId + 1, 1);
        }
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject member(Account account) {
        JsonObject m = new JsonObject();
        m.addProperty("UserId", account.userId);
        m.addProperty("Cornet", account.cornet);
        m.addProperty("Tel", account.tel);
        m.addProperty("AllowCheck", 1);
        m.addProperty("TerminalType", 0);
        m.addProperty("UserDisplayName", account.name);
        m.addProperty("UserState", account.state);
        return m;
    }

    /**
     * 状态变化推送给其他已登录用户
     */
    private void changeState(Account account, int state) {
        account.state = state;
        JsonArray changed = new JsonArray();
        changed.add(member(account));
        JsonObject push = reply(50202, 0);
        push.add("BeChangeMemberList", changed);
        for (Map.Entry<WebSocket, Account> s : sessions.entrySet()) {
            if (s.getValue() != account) {
                s.getKey().send(push.toString());
            }
        }
    }

    private JsonObject groups(Account me, boolean withMembers) {
        JsonArray list = new JsonArray();
        for (Group group : me.groups) {
            JsonObject g = new JsonObject();
            g.addProperty("GroupId", group.id);
            g.addProperty("GroupName", group.name);
            g.addProperty("GroupType", group.type);
            g.addProperty("IsCollection", group.collection);
            JsonArray members = new JsonArray();
            if (withMembers) {
                group.members.forEach((id, name) -> {
                    JsonObject m = new JsonObject();
                    m.addProperty("UserId", id);
                    m.addProperty("UserDisplayName", name);
                    members.add(m);
                });
            }
            g.add("Members", members);
            list.add(g);
        }
        JsonObject rep = reply(50103, 0);
        rep.add("Groups", list);
        return rep;
    }

    private void addMembers(Group group, JsonArray members) {
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            int id = m.get("UserId").getAsInt();
            Account known = find(0, id, "");
            String name = str(m, "UserDisplayName");
            group.members.put(id, name.isEmpty() && known != null ? known.name : name);
        }
    }

    private static Group findGroup(Account me, long groupId) {
        for (Group group : me.groups) {
            if (group.id == groupId) {
                return group;
            }
        }
        return null;
    }

    private static boolean sameContact(JsonObject a, JsonObject b) {
        return a.get("IdType").getAsInt() == b.get("IdType").getAsInt()
                && a.get("UserId").getAsLong() == b.get("UserId").getAsLong()
                && str(a, "Tel").equals(str(b, "Tel"));
    }

    /**
     * @param idType 0 用户id，1 短号，2 电话
     */
    private Account find(int idType, long id, String tel) {
        for (Account account : accounts.values()) {
            if (idType == 0 ? account.userId == id
                    : idType == 1 ? account.cornet == id : !tel.isEmpty() && tel.equals(account.tel)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject createCall(Account me, JsonObject req) {
        int requestType = req.get("RequestType").getAsInt();
        long roomId = req.get("RoomId").getAsLong();
        int calloutType = req.get("CalloutType").getAsInt();
        Call call = new Call();
        call.caller = me;
        JsonArray found = new JsonArray();
        List<JsonObject> unknown = new ArrayList<>();
        for (JsonElement e : req.getAsJsonArray("CalloutList")) {
            JsonObject item = e.getAsJsonObject();
            Account callee = find(requestType, item.get("ToUserId").getAsLong(), str(item, "Tel"));
            if (callee == null || callee == me) {
                unknown.add(item);
                continue;
            }
            call.callees.add(callee);
            JsonObject out = item.deepCopy();
            if (requestType == 2) {
                out.addProperty("ToUserId", callee.cornet);
            }
            found.add(out);
        }
        JsonObject rep = reply(50204, 0);
        rep.addProperty("RoomId", roomId);
        rep.add("CalloutList", found.size() == 0 ? JsonNull.INSTANCE : found);
        me.conn.send(rep.toString());
        for (JsonObject item : unknown) {
            JsonObject push = reply(50218, 0);
            push.add("ToUserId", item.get("ToUserId"));
            push.add("Tel", item.get("Tel"));
            me.conn.send(push.toString());
        }
        if (call.callees.isEmpty()) {
            return null;
        }
        calls.put(roomId, call);
        for (Account callee : call.callees) {
            if (callee.conn == null) {
                continue;
            }
            JsonArray room = new JsonArray();
            for (Account other : call.callees) {
                if (other != callee) {
                    JsonObject m = new JsonObject();
                    m.addProperty("userId", other.userId);
                    m.addProperty("userDisplayName", other.name);
                    room.add(m);
                }
            }
            JsonObject ring = reply(50207, 0);
            ring.addProperty("FromUserId", me.userId);
            ring.addProperty("FromCornet", me.cornet);
            ring.addProperty("FromPhone", me.tel);
            ring.addProperty("FromTelAllowCheck", 1);
            ring.addProperty("RequestType", requestType);
            ring.addProperty("CalloutType", calloutType);
            ring.addProperty("RoomId", roomId);
            ring.addProperty("GlobalSeq", globalSeq++);
            ring.add("RoomList", room);
            callee.conn.send(ring.toString());
        }
        return null;
    }

    private Call findCall(Account caller, Account callee) {
        for (Call call : calls.values()) {
            if (call.caller == caller && call.callees.contains(callee)) {
                return call;
            }
        }
        return null;
    }

    /**
     * 被叫方接听（0）、拒绝（2）或占线（3），转给主叫
     */
    private JsonObject responseCall(Account me, JsonObject req) {
        Account caller = find(0, req.get("ToUserId").getAsLong(), "");
        Call call = caller == null ? null : findCall(caller, me);
        if (call == null) {
            return reply(50206, 1);
        }
        int result = req.get("Result").getAsInt();
        long roomId = 0;
        for (Map.Entry<Long, Call> e : calls.entrySet()) {
            if (e.getValue() == call) {
                roomId = e.getKey();
            }
        }
        call.callees.remove(me);
        if (call.callees.isEmpty()) {
            calls.remove(roomId);
        }
        if (caller.conn != null) {
            JsonObject push = reply(50205, result);
            push.addProperty("FromUserId", me.userId);
            push.addProperty("FromCornet", me.cornet);
            push.addProperty("UserDisplayName", me.name);
            push.addProperty("CalloutType", req.get("CalloutType").getAsInt());
            push.addProperty("RoomId", roomId);
            caller.conn.send(push.toString());
        }
        return reply(50206, 0);
    }

    private JsonObject cancelCall(Account me, JsonObject req) {
        long roomId = req.get("RoomId").getAsLong();
        Call call = calls.get(roomId);
        if (call == null || call.caller != me) {
            return reply(50213, 1);
        }
        JsonArray list = req.getAsJsonArray("CalloutList");
        for (Iterator<Account> it = call.callees.iterator(); it.hasNext(); ) {
            Account callee = it.next();
            boolean listed = list.size() == 0;
            for (JsonElement e : list) {
                listed |= e.getAsJsonObject().get("UserId").getAsLong() == callee.userId;
            }
            if (!listed) {
                continue;
            }
            it.remove();
            if (callee.conn != null) {
                JsonObject push = reply(50214, 0);
                push.addProperty("FromUserId", me.userId);
                push.addProperty("RoomId", roomId);
                callee.conn.send(push.toString());
            }
        }
        if (call.callees.isEmpty()) {
            calls.remove(roomId);
        }
        return reply(50213, 0);
    }

    private JsonObject switchCallType(Account me, JsonObject req) {
        List<Account> targets = new ArrayList<>();
        Account byCornet = find(1, req.get("ToUserCornet").getAsLong(), "");
        if (byCornet != null) {
            targets.add(byCornet);
        }
        for (JsonElement e : req.getAsJsonArray("CalloutList")) {
            Account byId = find(0, e.getAsJsonObject().get("UserId").getAsLong(), "");
            if (byId != null && !targets.contains(byId)) {
                targets.add(byId);
            }
        }
        if (targets.isEmpty()) {
            return reply(50209, 1);
        }
        for (Account target : targets) {
            if (target.conn != null) {
                JsonObject push = reply(50210, 0);
                push.addProperty("FromUserId", me.userId);
                push.addProperty("CalloutType", req.get("CalloutType").getAsInt());
                target.conn.send(push.toString());
            }
        }
        return reply(50209, 0);
    }
}
