/*
 * Mutable room record with id, name and node id. RoomListFragment fills the id and name from the
 * server list, and its adapter displays both.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室信息
 */
public class MeetingRoomInfo {

    private long roomId;
    private String roomName;
    private String roomNodeId;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public void setRoomNodeId(String roomNodeId) {
        this.roomNodeId = roomNodeId;
    }
}
