/*
 * Reply to room creation: the base status plus one room with its numeric id and name. toString
 * chains the two parts, e.g. "resCode=1, resMessage=x, roomInfo=12 A", and prints "roomInfo=null"
 * when no room is present.
 */
package com.drabefen.onlinecall.bean;

/**
 * 创建会议室的应答
 */
public class ResponseRoomInfo extends BaseResponse {

    private RoomInfo roomInfo;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String toString() {
        return super.toString() + ", roomInfo=" + roomInfo;
    }

    public static class RoomInfo {
        private int roomId;
        private String roomName;

        public int getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        @Override
        public String toString() {
            return roomId + " " + roomName;
        }
    }
}
