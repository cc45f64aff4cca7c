package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the meeting data that the app reads: the call server's addresses given at init, and the
 * room's received chat messages and phone call list.
 */
public class ConfDataContainer {

    private static final ConfDataContainer instance = new ConfDataContainer();

    private String callApiUrl;
    private String callTcpIpPort;
    private String callUdpIpPort;
    private String extend;

    private final List<ChatMsgInfo> chatMsgList = new ArrayList<>();
    private final List<CallUserInfo> callList = new ArrayList<>();

    public static ConfDataContainer getInstance() {
        return instance;
    }

    /**
     * Overwrites all four values on every call. Null arguments are stored as they are.
     */
    public void init(String strCallApiUrl, String strCallTcpIpPort, String strCallUdpIpPort, String strExtend) {
        callApiUrl = strCallApiUrl;
        callTcpIpPort = strCallTcpIpPort;
        callUdpIpPort = strCallUdpIpPort;
        extend = strExtend;
    }

    /**
     * Returns the live list, not a copy. Changes made by callers are shared, and clearRoomData
     * empties it.
     */
    public List<ChatMsgInfo> getChatMsgList() {
        return chatMsgList;
    }

    /**
     * 电话呼叫列表
     */
    public List<CallUserInfo> getCallList() {
        return callList;
    }

    /**
     * 离开会议时清空会议数据
     */
    public void clearRoomData() {
        // Clears in place, so lists handed out earlier also become empty. The call server values
        // set by init are kept.
        chatMsgList.clear();
        callList.clear();
    }
}
