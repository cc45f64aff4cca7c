package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室信息
 */
public class MeetingRoomInfo {

    private long roomId;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
