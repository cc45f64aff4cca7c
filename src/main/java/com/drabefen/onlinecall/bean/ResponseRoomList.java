/*
 * Lists the account's rooms, reusing RoomInfo for each item.
 */
package com.drabefen.onlinecall.bean;

import java.util.List;

/**
 * 当前账号的会议室列表
 */
public class ResponseRoomList extends BaseResponse {

    private List<ResponseRoomInfo.RoomInfo> items;

    public List<ResponseRoomInfo.RoomInfo> getItems() {
        return items;
    }
}
