/*
 * One callback per outcome of an outgoing call, each receiving the raw JSON reply.
 */
package com.drabefen.onlinecall.websocket;

import org.json.JSONObject;

/**
 * 被叫方对呼叫的响应
 */
public interface CallResponseListener {

    void onCallAccepted(JSONObject response);

    void onCallRefused(JSONObject response);

    void onReceiverBusy(JSONObject response);

    void onCallNumberNonexistent(JSONObject response);
}
