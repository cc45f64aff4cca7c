/*
 * Holds a public room id and a company id exposed only by a getter.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 进入会议室前的房间信息
 */
public class PreRoomInfo {

    public long roomId;
    private int companyId;

    public int getCompanyId() {
        return companyId;
    }
}
