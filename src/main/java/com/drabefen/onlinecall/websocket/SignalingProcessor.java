/*
 * Builds each online-call signaling request as a JSON object keyed by CmdId, then passes its text
 * to the IWriter along with the reply CmdId to wait for and the caller's callback. Every public
 * method follows the same path: request() starts the object, shared builders such as groupRequest,
 * members, groupIds and contracts add common fields, and send comes last. The processor keeps no
 * state beyond the writer and the token holder; reply matching, timeouts and threading are left to
 * the writer.
 */
package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.NetParamsManager;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装信令请求（JSON，键 CmdId），经 {@link IWriter} 发送，并按应答 CmdId 等待回调
 */
public class SignalingProcessor {

    /**
     * Each send names the reply CmdId its callback waits on, or 0 when no reply is expected.
     */
    private final IWriter writer;
    /**
     * Supplies the token and phone number placed in login requests.
     */
    private final IBossInfoHolder bossInfoHolder;

    public SignalingProcessor(IWriter writer, IBossInfoHolder bossInfoHolder) {
        this.writer = writer;
        this.bossInfoHolder = bossInfoHolder;
    }

    /**
     * Each request starts as an object holding only its CmdId; callers then add their fields.
     */
    private JSONObject request(int cmdId) {
        JSONObject json = new JSONObject();
        put(json, CmdId.CMD_ID, cmdId);
        return json;
    }

    /**
     * JSONObject.put fails only for a null key or a non-finite number; the checked exception is
     * rethrown unchecked, so the builder aborts before send and no partial JSON is ever written.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Shared body of normal and forced login; only the request CmdId differs, and TerminalType is
     * always 0.
     */
    private void login(int cmdId, SignalCallback<String> callback) {
        JSONObject json = request(cmdId);
        // Token and phone are read at call time, so a login made after the holder changes sends
        // the new values.
        put(json, "Token", bossInfoHolder.bossTokenHolder());
        put(json, "Tel", bossInfoHolder.phoneNumberHolder());
        put(json, "AppKey", NetParamsManager.getInstance().getAppkey());
        put(json, "Version", NetParamsManager.getInstance().getVersion());
        put(json, "TerminalType", 0);
        // 登录与强制登录的应答都是 50001
        writer.send(CmdId.LOGIN_REP, json.toString(), callback);
    }

    public void doAuth(SignalCallback<String> callback) {
        login(CmdId.LOGIN_REQ, callback);
    }

    /**
     * Same fields as doAuth under the forced-login CmdId, awaiting the same LOGIN_REP reply.
     */
    public void doForceAuth(SignalCallback<String> callback) {
        login(CmdId.FORCED_LOGIN, callback);
    }

    /**
     * 上报用户状态，应答 50201 带回全部用户列表
     */
    public void reportUserState(int userState) {
        JSONObject json = request(CmdId.REPORT_USER_STATE_REQ);
        put(json, "UserState", userState);
        // The callback is null, so the caller gets no outcome from this request.
        writer.send(CmdId.REPORT_USER_STATE_REP, json.toString(), null);
    }

    /**
     * 上报当前用户状态（0 离线，1 在线，2 会议中），无应答
     */
    public void reportCurrentUserState(int userState) {
        JSONObject json = request(CmdId.REPORT_CURRENT_USER_STATE);
        put(json, "UserState", userState);
        // Reply id 0 with a null callback makes this fire-and-forget.
        writer.send(0, json.toString(), null);
    }

    public void writerHeartbeatReq(SignalCallback<String> callback) {
        // The heartbeat carries only its CmdId; the callback gets whatever outcome the writer
        // reports for HEARTBEAT_REP.
        writer.send(CmdId.HEARTBEAT_REP, request(CmdId.HEARTBEAT_REQ).toString(), callback);
    }

    public void getAllGroup(int needMembers, SignalCallback<String> callback) {
        JSONObject json = request(CmdId.GROUP_GET_ALL_REQ);
        // NeedMembers is sent as the int the caller gives, not converted to a boolean.
        put(json, "NeedMembers", needMembers);
        writer.send(CmdId.GROUP_GET_ALL_REP, json.toString(), callback);
    }

    /**
     * @param groupType 0 用户组，1 讨论组
     */
    public void createGroup(String groupName, int groupType, List<OnlineUserInfo> members, SignalCallback<String> callback) {
        JSONObject json = request(CmdId.GROUP_CREATE_REQ);
        put(json, "GroupName", groupName);
        put(json, "GroupType", groupType);
        // An array of {UserId, UserDisplayName} objects built by members(); an empty list sends
        // [].
        put(json, "Members", members(members));
        writer.send(CmdId.GROUP_CREATE_REP, json.toString(), callback);
    }

    /**
     * @param userId 组所属用户，0 为当前用户
     */
    public void renameGroup(long userId, long groupId, String groupName, SignalCallback<String> callback) {
        // groupRequest adds the owner UserId and the GroupId before the new name is added.
        JSONObject json = groupRequest(CmdId.GROUP_RENAME_REQ, userId, groupId);
        put(json, "GroupName", groupName);
        writer.send(CmdId.GROUP_RENAME_REP, json.toString(), callback);
    }

    public void addGroupMember(long userId, long groupId, List<OnlineUserInfo> members, SignalCallback<String> callback) {
        JSONObject json = groupRequest(CmdId.GROUP_ADD_MEMBER_REQ, userId, groupId);
        put(json, "Members", members(members));
        writer.send(CmdId.GROUP_ADD_MEMBER_REP, json.toString(), callback);
    }

    public void deleteGroupMember(long userId, long groupId, List<OnlineUserInfo> members, SignalCallback<String> callback) {
        JSONObject json = groupRequest(CmdId.GROUP_DEL_MEMBER_REQ, userId, groupId);
        put(json, "Members", members(members));
        writer.send(CmdId.GROUP_DEL_MEMBER_REP, json.toString(), callback);
    }

    public void deleteGroup(long userId, long groupId, SignalCallback<String> callback) {
        // Deleting needs only the owner and group ids, so the base group request is sent
        // unchanged.
        writer.send(CmdId.GROUP_DEL_REP, groupRequest(CmdId.GROUP_DEL_REQ, userId, groupId).toString(), callback);
    }

    /**
     * Common header for group edits: CmdId, owner UserId (0 for the current user) and GroupId.
     */
    private JSONObject groupRequest(int cmdId, long userId, long groupId) {
        JSONObject json = request(cmdId);
        put(json, "UserId", userId);
        put(json, "GroupId", groupId);
        return json;
    }

    /**
     * One object per user in list order, so duplicates are sent twice; a null list throws
     * NullPointerException in the loop.
     */
    private static JSONArray members(List<OnlineUserInfo> users) {
        JSONArray array = new JSONArray();
        for (OnlineUserInfo user : users) {
            JSONObject member = new JSONObject();
            put(member, "UserId", user.getStrUserId());
            put(member, "UserDisplayName", user.getStrNickName());
            array.put(member);
        }
        return array;
    }

    public void enshrineGroup(List<ResponseGroupInfo.GroupsBean> groups, SignalCallback<String> callback) {
        // Collecting and uncollecting send the same shape, an array of {GroupId} objects, and
        // differ only in their CmdIds.
        writer.send(CmdId.GROUP_ENSHRINE_REP, groupIds(CmdId.GROUP_ENSHRINE_REQ, groups).toString(), callback);
    }

    public void unenshrineGroup(List<ResponseGroupInfo.GroupsBean> groups, SignalCallback<String> callback) {
        writer.send(CmdId.GROUP_UNENSHRINE_REP, groupIds(CmdId.GROUP_UNENSHRINE_REQ, groups).toString(), callback);
    }

    /**
     * Only each group's id is sent; the other GroupsBean fields are ignored.
     */
    private JSONObject groupIds(int cmdId, List<ResponseGroupInfo.GroupsBean> groups) {
        JSONArray array = new JSONArray();
        for (ResponseGroupInfo.GroupsBean group : groups) {
            JSONObject item = new JSONObject();
            put(item, "GroupId", group.getGroupId());
            array.put(item);
        }
        JSONObject json = request(cmdId);
        put(json, "Groups", array);
        return json;
    }

    /**
     * @param idType 0 用户id，1 短号，2 电话
     */
    public void enshrineContract(List<OnlineUserInfo> users, int idType, int isQuickStart, SignalCallback<String> callback) {
        // Adds IsQuickStart to the shared contact list; unenshrineContract leaves it out.
        JSONObject json = contracts(CmdId.CONTACT_ENSHRINE_REQ, users, idType);
        put(json, "IsQuickStart", isQuickStart);
        writer.send(CmdId.CONTACT_ENSHRINE_REP, json.toString(), callback);
    }

    public void unenshrineContract(List<OnlineUserInfo> users, int idType, SignalCallback<String> callback) {
        writer.send(CmdId.CONTACT_UNENSHRINE_REP, contracts(CmdId.CONTACT_UNENSHRINE_REQ, users, idType).toString(), callback);
    }

    /**
     * Each entry carries the id chosen by idType, the idType itself, and the nickname and phone; a
     * null nickname or phone becomes an empty string, because putting null would remove the key
     * instead of sending it.
     */
    private JSONObject contracts(int cmdId, List<OnlineUserInfo> users, int idType) {
        JSONArray array = new JSONArray();
        for (OnlineUserInfo user : users) {
            JSONObject item = new JSONObject();
            put(item, "UserId", userId(user, idType));
            put(item, "IdType", idType);
            put(item, "UserDisplayName", user.getStrNickName() == null ? "" : user.getStrNickName());
            put(item, "Tel", user.getStrUserPhoneNum() == null ? "" : user.getStrUserPhoneNum());
            array.put(item);
        }
        JSONObject json = request(cmdId);
        put(json, "ConllectionList", array);
        return json;
    }

    /**
     * idType 0 sends the user id, and 2 sends 0 because the phone travels in Tel. Any other value,
     * including 1 or e.g. 5, sends the short number.
     */
    private static long userId(OnlineUserInfo user, int idType) {
        if (idType == 0) {
            return user.getStrUserId();
        }
        return idType == 2 ? 0 : user.getStrUserCornet();
    }

    public void requestEnshrineContract(SignalCallback<String> callback) {
        // The fetch request has no fields beyond its CmdId.
        writer.send(CmdId.CONTACT_GET_ENSHRINE_REP, request(CmdId.CONTACT_GET_ENSHRINE_REQ).toString(), callback);
    }

    /**
     * @param requestType 被叫的标识方式：0 用户id，1 短号，2 电话
     * @param calloutType 0 语音，1 视频，2 会议邀请
     */
    public void createCall(int requestType, long roomId, int calloutType, List<OnlineUserInfo> users, SignalCallback<String> callback) {
        // Each callee gets a ToUserId chosen by requestType, the same CalloutType as the top
        // level, and a Tel that defaults to an empty string; e.g. requestType 2 sends ToUserId 0
        // along with the phone number.
        JSONArray array = new JSONArray();
        for (OnlineUserInfo user : users) {
            JSONObject item = new JSONObject();
            put(item, "ToUserId", userId(user, requestType));
            put(item, "CalloutType", calloutType);
            put(item, "Tel", user.getStrUserPhoneNum() == null ? "" : user.getStrUserPhoneNum());
            array.put(item);
        }
        JSONObject json = request(CmdId.CREATE_CALL_REQ);
        put(json, "RequestType", requestType);
        put(json, "RoomId", roomId);
        put(json, "CalloutType", calloutType);
        put(json, "CalloutList", array);
        writer.send(CmdId.CREATE_CALL_REP, json.toString(), callback);
    }

    /**
     * @param result 0 接听，2 拒绝，3 占线
     */
    public void responseCall(int result, long roomId, long fromUserId, int calloutType, SignalCallback<String> callback) {
        JSONObject json = request(CmdId.CALL_RESPONSE);
        put(json, "Result", result);
        put(json, "RoomId", roomId);
        // The original caller's id goes out as ToUserId, because this answer is addressed back to
        // them.
        put(json, "ToUserId", fromUserId);
        put(json, "CalloutType", calloutType);
        writer.send(CmdId.CALL_RESPONSE_REP, json.toString(), callback);
    }

    /**
     * roomId is an int here but a long in createCall and responseCall, and callees use the
     * {UserId, UserDisplayName} shape, not createCall's ToUserId entries.
     */
    public void cancelCall(int roomId, List<OnlineUserInfo> calledList, SignalCallback<String> callback) {
        JSONObject json = request(CmdId.CANCEL_CALL_REQ);
        put(json, "RoomId", roomId);
        put(json, "CalloutList", members(calledList));
        writer.send(CmdId.CANCEL_CALL_REP, json.toString(), callback);
    }

    public void exchangeCallType(long toUserCornet, int nowCallType, int newReqType, List<OnlineUserInfo> calledList, SignalCallback<String> callback) {
        JSONObject json = request(CmdId.SWITCH_CALL_TYPE_REQ);
        // The current callout type and the requested one are sent side by side.
        put(json, "ToUserCornet", toUserCornet);
        put(json, "NowCalloutType", nowCallType);
        put(json, "CalloutType", newReqType);
        // A null list sends an empty CalloutList, whereas cancelCall would throw on null.
        put(json, "CalloutList", calledList == null ? new JSONArray() : members(calledList));
        writer.send(CmdId.SWITCH_CALL_TYPE_REP, json.toString(), callback);
    }
}
