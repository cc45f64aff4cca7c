/*
 * Saves one node id string per meeting room in a private SharedPreferences file named
 * meeting_room_node, keyed by the room id.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * 会议室节点 id 的本地保存（按会议室 id），应用重启后仍可读取
 */
public class MeetingUtils {

    private static final String FILE_NAME = "meeting_room_node";

    /**
     * Depends on HstApplication having been created; the file is opened from the application
     * context on each call.
     */
    private static SharedPreferences preferences() {
        return HstApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存过的节点 id，没有时为 null
     */
    public static String getRoomNodeId(long roomId) {
        return preferences().getString(String.valueOf(roomId), null);
    }

    public static void setRoomNodeIdByRoomId(long roomId, String roomNodeId) {
        // apply() writes to disk asynchronously; a second call with the same room id replaces the
        // earlier value.
        preferences().edit().putString(String.valueOf(roomId), roomNodeId).apply();
    }
}
