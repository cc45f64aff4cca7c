/*
 * Gson-mapped message about an incoming call: the caller's user ID, short number and phone, a
 * command ID, the request and call-out types, a global sequence number, the room ID and that
 * room's member list. @SerializedName binds each field to its PascalCase JSON key. The nested
 * RoomMemberBean has no such annotations, so its keys follow the Gson instance's field naming,
 * which by default is userId and userDisplayName as written.
 */
package com.drabefen.onlinecall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseCalledReceiverInfo {

    /**
     * fromCornet, fromUserId and roomId are ints here, while OnlineUserInfo keeps IDs and short
     * numbers as longs. Passing these values to those long setters widens them without loss.
     */
    @SerializedName("FromCornet")
    private int fromCornet;
    @SerializedName("RequestType")
    private int requestType;
    @SerializedName("GlobalSeq")
    private int globalSeq;
    /**
     * Nothing initializes this field, so it stays null when the JSON has no RoomList key.
     */
    @SerializedName("RoomList")
    private List<RoomMemberBean> roomMemberBeanList;
    @SerializedName("RoomId")
    private int roomId;
    @SerializedName("FromPhone")
    private String fromPhone;
    @SerializedName("CmdId")
    private int cmdId;
    @SerializedName("FromUserId")
    private int fromUserId;
    /**
     * A caller-side code kept as an int. OnlineUserInfo.allowCheck uses the same int type for its
     * 0, 1, 2 and 4 codes.
     */
    @SerializedName("FromTelAllowCheck")
    private int fromTelAllowCheck;
    @SerializedName("CalloutType")
    private int calloutType;

    public int getCalloutType() {
        return calloutType;
    }

    public void setCalloutType(int calloutType) {
        this.calloutType = calloutType;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getFromCornet() {
        return fromCornet;
    }

    public void setFromCornet(int fromCornet) {
        this.fromCornet = fromCornet;
    }

    public int getFromTelAllowCheck() {
        return fromTelAllowCheck;
    }

    public void setFromTelAllowCheck(int fromTelAllowCheck) {
        this.fromTelAllowCheck = fromTelAllowCheck;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getGlobalSeq() {
        return globalSeq;
    }

    public void setGlobalSeq(int globalSeq) {
        this.globalSeq = globalSeq;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public List<RoomMemberBean> getRoomMemberBeanList() {
        return roomMemberBeanList;
    }

    public void setRoomMemberBeanList(List<RoomMemberBean> roomMemberBeanList) {
        this.roomMemberBeanList = roomMemberBeanList;
    }

    /**
     * Being static, it can be created without an enclosing ResponseCalledReceiverInfo, which is
     * what Gson needs to build list elements. Each entry carries one member's ID and display name.
     */
    public static class RoomMemberBean {
        private int userId;
        private String userDisplayName;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserDisplayName() {
            return userDisplayName;
        }

        public void setUserDisplayName(String userDisplayName) {
            this.userDisplayName = userDisplayName;
        }
    }
}
