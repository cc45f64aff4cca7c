/*
 * Carries one EventBus event: the int type, fixed at construction, selects the case, and the list
 * and string payloads stay null unless set. MeetingActivity reads both payloads for type 231.
 */
package com.drabefen.fastmeetingcloud.EventDto;

import java.util.List;

/**
 * EventBus 事件：type 为事件码，附带列表或字符串
 */
public class BaseDto {

    private int type;
    private List<?> listValue;
    private String stringValue;

    public BaseDto(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<?> getListValue() {
        return listValue;
    }

    public void setListValue(List<?> listValue) {
        this.listValue = listValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
