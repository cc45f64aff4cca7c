/*
 * Mutable row model for a sectioned call-history list. It wraps one CalledHistoryInfo with a
 * section type, display time and date strings, and a top flag for the first row of a section.
 */
package com.drabefen.onlinecall.bean;

/**
 * 通话历史分节项：1 今天，2 昨天，3 更早；top 为该节第一项
 */
public class CallHistorySection {

    private CalledHistoryInfo info;
    private int sectionType;
    private String time;
    private String date;
    /**
     * Defaults to false; whoever builds the list must set it on the first item of each section.
     */
    private boolean top;

    public CalledHistoryInfo getInfo() {
        return info;
    }

    public void setInfo(CalledHistoryInfo info) {
        this.info = info;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
