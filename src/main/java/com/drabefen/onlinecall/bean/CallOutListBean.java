/*
 * Gson-mapped entry for one outgoing call: the target user, the call-out type and a telephone
 * number. @SerializedName fixes each JSON key.
 */
package com.drabefen.onlinecall.bean;

import com.google.gson.annotations.SerializedName;

public class CallOutListBean {
    /**
     * toUserId is an int here, while OnlineUserInfo and CalledHistoryInfo hold user IDs as long.
     */
    @SerializedName("ToUserId")
    private int toUserId;
    @SerializedName("CalloutType")
    private int callOutType;
    /**
     * The JSON key stays Tel even if the field is renamed.
     */
    @SerializedName("Tel")
    private String tel;

    public int getCallOutType() {
        return callOutType;
    }

    public void setCallOutType(int callOutType) {
        this.callOutType = callOutType;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }
}
