package com.wbtech.ums;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which is not here: it keeps the ids that the app sets and sends no event.
 */
public class UmsAgent {

    public static String roomId = "";
    public static String userId = "";
    public static String companyId = "";

    public static void onEvent(Context context, String eventId) {
    }
}
