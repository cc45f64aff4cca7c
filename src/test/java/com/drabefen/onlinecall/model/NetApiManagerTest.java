package com.drabefen.onlinecall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.stub.BackOfficeServer;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetApiManagerTest {

    private static final String PHONE = "13800000001";

    private BackOfficeServer server;
    private String token = "alice";
    private final NetApiManager api = NetApiManager.getInstance();

    @Before
    public void setUp() throws Exception {
        NetParamsManager params = NetParamsManager.getInstance();
        params.initNetWorkAsset(RuntimeEnvironment.getApplication());
        server = BackOfficeServer.start(URI.create(params.getServerInterface()).getPort());
        IBossInfoHolder holder = new IBossInfoHolder() {
            public boolean isUserLogin() { return true; }
            public String bossTokenHolder() { return token; }
            public String bossBaseUrl() { return params.getServerInterface(); }
            public String onlineCallServerUrl() { return params.getOnlineServerInterface(); }
            public String phoneNumberHolder() { return PHONE; }
        };
        CallModel.bossInfoHolder = holder;
        api.setBossInfoHolder(holder);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What CallModel.dealCallOut does: a temporary room, then the invite code of user right 2. */
    @Test
    public void callOutMakesRoomWithInviteCode() throws Exception {
        ResponseRoomInfo created = api.createTempMeetingRoom().blockingFirst();
        assertEquals(NetApiManager.SUCCESS_CODE, created.getResCode());
        int roomId = created.getRoomInfo().getRoomId();
        assertTrue(server.isTemporary(roomId));

        JSONObject answer = new JSONObject(api.getInviteCode(roomId).blockingFirst().string());
        assertEquals(NetApiManager.SUCCESS_CODE, answer.getInt("resCode"));
        JSONArray items = answer.getJSONArray("items");
        String inviteCode = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("userRight") == 2) {
                inviteCode = items.getJSONObject(i).getString("inviteCode");
            }
        }
        assertTrue(Long.parseLong(inviteCode) > 0);
    }

    @Test
    public void roomListHoldsOwnRoomsUntilDeleted() {
        int first = api.createTempMeetingRoom().blockingFirst().getRoomInfo().getRoomId();
        int second = api.createTempMeetingRoom().blockingFirst().getRoomInfo().getRoomId();
        token = "bob";
        api.createTempMeetingRoom().blockingFirst();
        assertEquals(0, api.deleteTempMettingRoom(first).blockingFirst().getResCode());
        token = "alice";
        assertEquals(listIds(), List.of(first, second));

        assertEquals(NetApiManager.SUCCESS_CODE, api.deleteTempMettingRoom(first).blockingFirst().getResCode());
        assertEquals(listIds(), List.of(second));
        assertEquals(0, api.deleteTempMettingRoom(first).blockingFirst().getResCode());
    }

    @Test
    public void verifyCodeCheckedThenBinding() {
        assertEquals(NetApiManager.SUCCESS_CODE, api.getVerifyCode(PHONE).blockingFirst().getResCode());
        String code = server.sentVerifyCode(PHONE);
        assertNotNull(code);
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals(0, api.verifyMobileCode(PHONE, wrong).blockingFirst().getResCode());
        assertEquals(NetApiManager.SUCCESS_CODE, api.verifyMobileCode(PHONE, code).blockingFirst().getResCode());
        assertEquals(0, api.accountBinding(PHONE, "alice", "secret", wrong).blockingFirst().getResCode());
        assertEquals(NetApiManager.SUCCESS_CODE,
                api.accountBinding(PHONE, "alice", "secret", code).blockingFirst().getResCode());
        // the code is spent by the binding
        assertEquals(0, api.verifyMobileCode(PHONE, code).blockingFirst().getResCode());
    }

    @Test
    public void roomCallWithoutTokenRefused() {
        token = "";
        try {
            api.createTempMeetingRoom().blockingFirst();
            fail("created a room without a token");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    private List<Integer> listIds() {
        return api.getMeetingRoomList().blockingFirst().getItems().stream()
                .map(ResponseRoomInfo.RoomInfo::getRoomId).collect(Collectors.toList());
    }
}
