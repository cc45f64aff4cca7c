/*
 * Record of one received call for call history: the caller, the contact and request types, the
 * call type, the group and room, the time, the terminal, the members involved and how the call
 * ended. Fields are private, each with one getter and one setter, and the class holds no other
 * logic.
 */
package com.drabefen.onlinecall.bean;

import java.util.List;

public class CalledHistoryInfo {

    /**
     * answerType records whether the incoming call was answered, refused or missed.
     */
    private int answerType;//点名结果

    /**
     * The caller ID is a long, while groupId and roomId are ints.
     */
    private long fromUserId;
    private int callContractType;
    private int requestType;
    private String callContractName;
    private int callType;
    private int groupId;
    private int roomId;

    /**
     * The time is kept as text, so any ordering of history entries by time depends on the string's
     * format.
     */
    private String callTime;
    /**
     * An int terminal code, like RoomUserInfo.terminalType and OnlineUserInfo.terminalType.
     */
    private int terminalType;
    /**
     * Held by reference. The setter keeps the caller's list and the getter returns that same list,
     * so a change made through either side is seen by both. It stays null until set.
     */
    private List<OnlineUserInfo> callMemberList;

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getCallContractType() {
        return callContractType;
    }

    public void setCallContractType(int callContractType) {
        this.callContractType = callContractType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getCallContractName() {
        return callContractName;
    }

    public void setCallContractName(String callContractName) {
        this.callContractName = callContractName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public List<OnlineUserInfo> getCallMemberList() {
        return callMemberList;
    }

    public void setCallMemberList(List<OnlineUserInfo> callMemberList) {
        this.callMemberList = callMemberList;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }
}
