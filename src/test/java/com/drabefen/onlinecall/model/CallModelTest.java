/*
 * Robolectric tests exercise CallModel and its helper managers against a CallServer and
 * BackOfficeServer started once on local ports. Other users are plain WebSocket clients (Peer)
 * that log in and exchange JSON commands directly, while the local account signs in through
 * CallModel.initCallModel and connectToCallService. Every callback the library offers is routed
 * into one Rec, which logs events as short strings and keeps the last sections and groups. Tests
 * poll with waitFor, which idles the main looper between checks so callbacks posted there run;
 * each test ends by disconnecting and closing its peers.
 */
package com.drabefen.onlinecall.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.bean.*;
import com.drabefen.onlinecall.comparator.*;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.SharedPreferencesUtils;
import com.drabefen.onlinecall.websocket.*;
import com.drabefen.stub.*;
import com.google.gson.*;

import java.net.URI;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call library as the app joins it, against the stand-ins; a second user is a plain WebSocket client. */
@RunWith(RobolectricTestRunner.class)
public class CallModelTest {
    // -DcallPort/-DboPort only to dodge busy ports on a shared machine
    static final int PORT = Integer.getInteger("callPort", StubServers.CALL_SERVER_PORT),
            BO = Integer.getInteger("boPort", StubServers.BACK_OFFICE_PORT);
    /**
     * Shared by every test; started before the first and stopped after the last.
     */
    static CallServer server;
    static BackOfficeServer office;
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty log and no
     * peers.
     */
    final Rec rec = new Rec();
    final List<Peer> peers = new ArrayList<>();
    final CallModel model = CallModel.getInstance();

    @BeforeClass public static void start() throws Exception {
        server = CallServer.start(PORT);
        office = BackOfficeServer.start(BO);
    }

    @AfterClass public static void stop() { server.stop(); office.stop(); }

    @After public void tearDown() throws Exception {
        // The local account is disconnected first, then each peer socket is closed.
        disconnect();
        for (Peer p : peers) p.closeBlocking();
    }

    @Test public void signInAndWrongToken() {
        signIn("alice");
        // A good token logs in, and the local user's number is expected above 8000.
        assertTrue(rec.has("login:ok") && local().getStrUserCornet() > 8000);
        disconnect();
        // An empty token is refused, giving login:failed.
        signIn("");
        assertTrue(rec.has("login:failed"));
    }

    @Test public void signedInElsewhereThenForcedLogin() {
        // The peer logs in as dave first, so the local sign-in as dave finds the account already
        // in use.
        Peer older = peer("dave");
        signIn("dave");
        assertTrue(rec.has("login:elsewhere"));
        model.doForceAccountAuth(rec);
        // Forcing the login sends the older connection a forced exit, after which the local login
        // succeeds.
        older.await(CmdId.FORCED_EXIT);
        waitFor(() -> rec.has("login:ok"));
    }

    @Test public void usersListAndOneGoingOffline() throws Exception {
        Peer bob = peer("bob");
        signIn("carol");
        waitFor(() -> user(bob.id) != null && user(bob.id).getUserState() == OnlineUserInfo.USER_ONLINE);
        bob.closeBlocking();
        // Closing the peer's socket is expected to drop it from the online list entirely.
        waitFor(() -> user(bob.id) == null);
    }

    @Test public void groupCreateRenameMembersDelete() {
        Peer bob = peer("gbob"), cat = peer("gcat");
        signIn("gina");
        waitFor(() -> user(cat.id) != null && user(bob.id) != null);
        GroupModel.getInstance().setIGroupEvent(rec);
        model.creatNewUserGroup("team", 0, list(user(bob.id)), rec);
        // Group results pile up in the log, so each step waits for the next count of group:ok: 1,
        // 2, then 3.
        waitFor(() -> rec.count("group:ok") == 1);
        // Renames to crew, adds cat and removes no one, which gives the 2 members checked next.
        model.editGroup(groups().get(0), "crew", new ArrayList<>(), list(user(cat.id)), rec);
        waitFor(() -> rec.count("group:ok") == 2);
        ResponseGroupInfo.GroupsBean crew = groups().get(0);
        assertEquals("crew", crew.getGroupName());
        assertEquals(2, crew.getMembers().size());
        model.editGroup(crew, "crew", list(user(bob.id)), new ArrayList<>(), rec);
        waitFor(() -> rec.count("group:ok") == 3);
        // Removing bob leaves cat as the only member.
        assertEquals(cat.id, groups().get(0).getMembers().get(0).getUserId());
        GroupModel.getInstance().deleteUserGroup(crew.getGroupId(), 0);
        waitFor(() -> rec.has("deleted:0"));
        assertTrue(groups().isEmpty());
    }

    @Test public void favouritesAddListRemove() {
        Peer fred = signInWith("ffred", "fiona");
        CalledHistoryInfo h = new CalledHistoryInfo();
        h.setCallContractName("ffred");
        h.setCallMemberList(list(user(fred.id)));
        EnshrineInfoManage favs = EnshrineInfoManage.getInstance();
        model.enshrineContract(h);
        waitFor(() -> favs.isBeEnshrine(h));
        favs.requestAllEnshrineList(rec);
        waitFor(() -> rec.has("favs:1"));
        assertEquals(fred.id, favs.getEnshrineList().get(0).getCallMemberList().get(0).getStrUserId());
        // Gson reads the unquoted keys and values leniently; the group holds the one peer as
        // member.
        ResponseGroupInfo.GroupsBean crew = new Gson().fromJson("{GroupId:5,GroupName:crew,Members:[{UserId:" + fred.id + "}]}",
                ResponseGroupInfo.GroupsBean.class);
        favs.addEnshrineGroup(crew);
        model.unenshrineContract(h);
        // Removing h triggers a second update with one entry, the crew group added just before.
        waitFor(() -> rec.count("favs:1") == 2);
        assertEquals(1, favs.getEnshrineList().size());
        assertEquals("crew", favs.getEnshrineList().get(0).getCallContractName());
    }

    @Test public void callOutRungAnsweredRefusedAndUnknown() {
        Peer bob = signInWith("cbob", "cathy");
        WebSocketManager.getInstance().setCallResponseListener(rec);
        long me = local().getStrUserId();
        model.dealCallOut(1, 0, list(user(bob.id)), "cbob", 0, rec);
        JsonObject ring = bob.await(CmdId.CALL_RECEIVED);
        assertEquals(me, ring.get("FromUserId").getAsLong());
        // The local success callback carries the room id from the ring the peer got.
        waitFor(() -> rec.has("callout:" + ring.get("RoomId").getAsLong()));
        // The peer answers with result 0, which the local response listener reports as accepted.
        bob.send("{CmdId:50205,Result:0,CalloutType:1,ToUserId:" + me + "}");
        waitFor(() -> rec.has("accepted"));
        model.dealCalloutInMeettingRoom(0, 0, "4322", list(user(bob.id)), "cbob", 0, rec);
        bob.await(CmdId.CALL_RECEIVED);
        // Result 2 in the answer is reported as refused.
        bob.send("{CmdId:50205,Result:2,CalloutType:2,ToUserId:" + me + "}");
        waitFor(() -> rec.has("refused"));
        OnlineUserInfo nobody = new OnlineUserInfo();
        nobody.setStrUserId(99999);
        // A user id 99999 no peer has is reported both through the callout failure with
        // ERROR_USER_NOT_EXIST and as nonexistent.
        model.dealCalloutInMeettingRoom(0, 0, "4323", list(nobody), "x", 0, rec);
        waitFor(() -> rec.has("callout:" + CallModel.ERROR_USER_NOT_EXIST) && rec.has("nonexistent"));
    }

    @Test public void calledAnsweredAndCancelled() {
        Peer bob = signInWith("rbob", "rita");
        WebSocketManager.getInstance().setOnlineListener(rec);
        // The call targets the local user's number; %d takes the room id, so two rings can be told
        // apart, e.g. rbob's id @555 then @556.
        String call = "{CmdId:50203,RequestType:1,RoomId:%d,CalloutType:1,CalloutList:[{ToUserId:" + local().getStrUserCornet() + "}]}";
        bob.send(String.format(call, 555));
        waitFor(() -> rec.has("ring:" + bob.id + "@555"));
        // Answering sends the caller a response with result 0.
        model.responseCall(0, local().getStrUserId(), bob.id, 1);
        assertEquals(0, bob.await(CmdId.CALL_RESPONSE).get("Result").getAsInt());
        bob.send(String.format(call, 556));
        waitFor(() -> rec.has("ring:" + bob.id + "@556"));
        // A cancel for room 556 from the caller ends the second ring.
        bob.send("{CmdId:50212,RoomId:556,CalloutList:[]}");
        waitFor(() -> rec.has("cancel:" + bob.id));
    }

    @Test public void callHistorySectionsDeleteAnswerStateAndMissedCount() {
        signIn("hank");
        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        String old = "{callContractName:%s,callTime:'%d'}";
        // Seeds history under the local user's number: one call a day old and one three days old,
        // with callTime as a quoted string.
        SharedPreferencesUtils.putString(String.valueOf(local().getStrUserCornet()),
                "[" + String.format(old, "y", now - day) + "," + String.format(old, "o", now - 3 * day) + "]");
        model.setOnLoginEvent(rec);
        model.setUnAnswerCallListener(rec);
        ResponseCalledReceiverInfo info = new Gson().fromJson("{FromUserId:77,FromCornet:8077,RoomId:9}", ResponseCalledReceiverInfo.class);
        // Saving an incoming call of type 1 counts as missed and raises the unanswered count to 1.
        CalledHistoryInfo today = model.saveReceivedCallToHistory(model.getCalledFromUserInfo(info), info, 1);
        assertTrue(rec.has("missed") && model.getUnAnswerCallCount() == 1);
        waitFor(() -> rec.sections != null && rec.sections.size() == 3);
        // The three records fall into section types 1, 2 and 3 in order, each section marked as
        // top.
        for (int i = 0; i < 3; i++) assertTrue(rec.sections.get(i).getSectionType() == i + 1 && rec.sections.get(i).isTop());
        // With no name, the new entry is labelled by the caller's number, 8077.
        assertEquals("8077", rec.sections.get(0).getInfo().getCallContractName());
        model.updateCallHistoryState(77, 9, 0);
        // Matching by caller 77 and room 9 sets the entry's answer type to 0.
        assertEquals(0, rec.sections.get(0).getInfo().getAnswerType());
        model.deleteCallHistory(today);
        // Deleting today's entry leaves two sections, starting at type 2.
        waitFor(() -> rec.sections.size() == 2 && rec.sections.get(0).getSectionType() == 2);
        disconnect();
        // The same save and delete are repeated while signed out; nothing is asserted, so only an
        // exception would fail here.
        model.saveReceivedCallToHistory(model.getCalledFromUserInfo(info), info, 1);
        model.deleteCallHistory(today);
    }

    @Test public void namesNotLetterLedSortByText() {
        List<CalledHistoryInfo> history = new ArrayList<>();
        List<OnlineUserInfo> users = new ArrayList<>();
        for (String name : new String[] {"3", "b", "1", "#", "2", "a"}) {
            CalledHistoryInfo h = new CalledHistoryInfo();
            h.setCallContractName(name);
            history.add(h);
            OnlineUserInfo u = new OnlineUserInfo();
            u.setStrNickNamePinyinHead(name);
            users.add(u);
        }
        history.sort(new CallHistoryPinyinComparator());
        users.sort(new PinyinComparator());
        for (int i = 0; i < 6; i++) {
            // Letters come first, then the rest by character code: '#' (0x23) sorts before '1'
            // (0x31), giving the order a, b, #, 1, 2, 3.
            assertEquals("ab#123".charAt(i) + "", history.get(i).getCallContractName());
            assertEquals("ab#123".charAt(i) + "", users.get(i).getStrNickNamePinyinHead());
        }
    }

    @Test public void sameReplyIdTimeoutKeepsTheLaterRequest() {
        signIn("tina");
        WebSocketManager ws = WebSocketManager.getInstance();
        // the server does not answer 50211; 50119 stands for a reply that comes late
        ws.send(50119, "{CmdId:50211,UserState:1}", rec.signal("first"));
        // One second passes between the two sends so the first request's deadline comes before the
        // second's.
        LockSupport.parkNanos(1_000_000_000L);
        ws.send(50119, "{CmdId:50211,UserState:1}", rec.signal("second"));
        waitFor(() -> rec.has("first:timeout"));
        // The reply is fed straight into the socket handler, after the first request has already
        // timed out, and it must reach the second.
        ws.onMessage(null, "{CmdId:50119,Result:0}");
        waitFor(() -> rec.has("second:ok"));
    }

    Peer signInWith(String peer, String me) {
        Peer p = peer(peer);
        signIn(me);
        // The peer is online before the local sign-in, so the wait is for the local list to show
        // it.
        waitFor(() -> user(p.id) != null);
        return p;
    }

    void signIn(String token) {
        // Points the library at the local back office and call server; the token is taken as
        // given, so an empty one tests refusal.
        CallModel.initCallModel(RuntimeEnvironment.getApplication(), new IBossInfoHolder() {
            public boolean isUserLogin() { return true; }
            public String bossTokenHolder() { return token; }
            public String bossBaseUrl() { return "http://127.0.0.1:" + BO + "/"; }
            public String onlineCallServerUrl() { return "ws://127.0.0.1:" + PORT; }
            public String phoneNumberHolder() { return ""; }
        });
        // Counting login events before connecting lets the wait end on any new outcome, success,
        // failure or elsewhere.
        int before = rec.count("login:");
        model.connectToCallService(rec);
        waitFor(() -> rec.count("login:") > before);
    }

    void disconnect() {
        model.disconnectCallService();
        // Waits for CLOSED so the next sign-in does not start on a closing socket.
        waitFor(() -> WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED);
    }

    List<ResponseGroupInfo.GroupsBean> groups() {
        // Cleared first so the wait is for a fresh list, not one from an earlier call.
        rec.groups = null;
        GroupModel.getInstance().getUserGroupListInfo();
        waitFor(() -> rec.groups != null);
        return rec.groups;
    }

    static OnlineUserInfo local() { return OnlineUserManager.getInstance().getLocalOnlineUser(); }

    static OnlineUserInfo user(long id) {
        // Linear search by user id; null when that user is not in the online list.
        for (OnlineUserInfo u : OnlineUserManager.getInstance().getOlineUserList()) if (u.getStrUserId() == id) return u;
        return null;
    }

    /**
     * Returns a mutable ArrayList holding the one user.
     */
    static ArrayList<OnlineUserInfo> list(OnlineUserInfo u) { return new ArrayList<>(Collections.singletonList(u)); }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // The main looper is idled on each round because library callbacks posted there only
            // run when it is drained.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Fails with "timed out" once 8 seconds pass; between checks it parks for 10 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000L);
        }
    }

    Peer peer(String account) {
        Peer p = new Peer();
        peers.add(p);
        // Connecting is asynchronous, so the login is sent only after the socket is open.
        p.connect();
        waitFor(p::isOpen);
        p.send("{CmdId:50000,Token:" + account + "}");
        // The server's login reply gives the peer's user id, which the tests use to find it in the
        // local list.
        p.id = p.await(CmdId.LOGIN_REP).get("UserId").getAsLong();
        // Reporting user state 1 after login; the tests then expect the peer to show as online.
        p.send("{CmdId:50200,UserState:1}");
        p.await(CmdId.REPORT_USER_STATE_REP);
        return p;
    }

    static class Peer extends WebSocketClient {
        /**
         * Filled from the socket's own thread and drained by await on the test thread.
         */
        final LinkedBlockingQueue<JsonObject> in = new LinkedBlockingQueue<>();
        long id;
        Peer() { super(URI.create("ws://127.0.0.1:" + PORT)); }
        JsonObject await(int cmdId) {
            JsonObject[] got = new JsonObject[1];
            waitFor(() -> {
                // Messages with other command ids are polled and dropped, so a later await cannot
                // find a message an earlier one skipped.
                for (JsonObject m; (m = in.poll()) != null; ) if (m.get(CmdId.CMD_ID).getAsInt() == cmdId) { got[0] = m; return true; }
                return false;
            });
            return got[0];
        }
        public void onMessage(String s) { in.add(JsonParser.parseString(s).getAsJsonObject()); }
        public void onOpen(ServerHandshake h) {}
        public void onClose(int c, String r, boolean remote) {}
        public void onError(Exception e) {}
    }

    static class Rec implements IOnLineLoginCallBack, CallModel.ICallModelEvent, CallModel.ICalloutEvent,
            CallModel.UnAnswerCallListener, GroupModel.IGroupEvent, EnshrineInfoManage.OnEnshrineEvent,
            CallResponseListener, OnlineListener {
        /**
         * A synchronized list because callbacks may add from other threads while the test thread
         * reads.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile so values set from callbacks are seen by the polling test thread.
         */
        volatile ArrayList<CallHistorySection> sections;
        volatile List<ResponseGroupInfo.GroupsBean> groups;
        boolean has(String e) { return log.contains(e); }
        /**
         * Logs each outcome under the given name, e.g. first:ok, first:timeout or the name with
         * the failure code.
         */
        SignalCallback<String> signal(String name) {
            return new SignalCallback<String>() {
                public void onSuccess(String s) { log.add(name + ":ok"); }
                public void onFailure(int c) { log.add(name + ":" + c); }
                public void onTimeout() { log.add(name + ":timeout"); }
            };
        }
        /**
         * Streaming over a synchronized list needs the lock held for the whole iteration.
         */
        int count(String p) { synchronized (log) { return (int) log.stream().filter(s -> s.startsWith(p)).count(); } }
        public void onLoginOnlineSuccess() { log.add("login:ok"); }
        public void onLoginOnlineTimeOut() {}
        public void onLoginOnlineFailed() { log.add("login:failed"); }
        public void onOtnerDeviceLogin() { log.add("login:elsewhere"); }
        public void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> s) { sections = s; }
        public void onGroupCreatSuccess(String m) { log.add("group:ok"); }
        public void onGroupCreatFailed(int c) { log.add("group:" + c); }
        public void setOnlineUserAdapterData(Map<String, Integer> a, List<String> b, Map<String, List<String>> c, List<Integer> d, List<OnlineUserInfo> e) {}
        public void onCreatRoomFailed() {}
        public void onCreatCallSuccess(String m, long id) { log.add("callout:" + id); }
        public void onCreatCallFailed(int c) { log.add("callout:" + c); }
        public void onUnAnswerCall() { log.add("missed"); }
        public void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> g) { groups = g; }
        public void onSuccess(int position) { log.add("deleted:" + position); }
        public void onFailure() {}
        public void updateUi(List<CalledHistoryInfo> l) { log.add("favs:" + l.size()); }
        public void onCallAccepted(JSONObject r) { log.add("accepted"); }
        public void onCallRefused(JSONObject r) { log.add("refused"); }
        public void onReceiverBusy(JSONObject r) {}
        public void onCallNumberNonexistent(JSONObject r) { log.add("nonexistent"); }
        public void onCallReceived(ResponseCalledReceiverInfo i) { log.add("ring:" + i.getFromUserId() + "@" + i.getRoomId()); }
        public void onCallCancel(int from) { log.add("cancel:" + from); }
        public void onCallTypeChanged(int type) {}
        public void onForcedExit() {}
    }
}
