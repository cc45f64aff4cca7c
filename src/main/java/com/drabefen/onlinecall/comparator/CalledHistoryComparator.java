package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;

import java.util.Comparator;

public class CalledHistoryComparator implements Comparator<CalledHistoryInfo> {

    @Override
    public int compare(CalledHistoryInfo object, CalledHistoryInfo anotherObject) {
        // Newest call first; equal times give 0. Both times must parse as long, otherwise
        // NumberFormatException is thrown.
        return Long.compare(Long.parseLong(anotherObject.getCallTime()), Long.parseLong(object.getCallTime()));
    }
}
