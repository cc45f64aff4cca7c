/*
 * Holds process-wide login and meeting state in static fields with plain getters and setters. The
 * setters for room info, pre-room info and current user also copy their ids into UmsAgent's static
 * fields and into shared preferences under keys beginning with "crash". companyId has no setter of
 * its own and takes its value from whichever of setPreRoomInfo or setCurrentUserInfo ran last.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

public class GlobalData {

    private static MeetingRoomInfo roomInfo;
    private static boolean isAccountLogin;
    private static boolean isOldPrivateServer;
    private static PreRoomInfo preRoomInfo;
    private static ProductInfo productInfo;
    private static CurrentUserInfo currentUserInfo;
    private static HttpLoginInfo httpLoginInfo;
    private static int companyId;
    private static String privateAddress;

    private static boolean isMeetingEnter;

    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static void setIsOldPrivateServer(boolean oldPrivateServer) {
        isOldPrivateServer = oldPrivateServer;
    }

    public static String getPrivateAddress() {
        return privateAddress;
    }

    public static void setPrivateAddress(String address) {
        privateAddress = address;
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static void setIsAccountLogin(boolean accountLogin) {
        isAccountLogin = accountLogin;
    }

    public static void setIsMeetingEnter(boolean meetingEnter) {
        isMeetingEnter = meetingEnter;
    }

    private static boolean isPrivateAccountLogin;

    public static void setPrivateAccountLogin(boolean privateAccountLogin) {
        isPrivateAccountLogin = privateAccountLogin;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Passing null clears the room: UmsAgent.roomId and the crashRoomId preference become empty
     * strings; otherwise a room id of 1234 is stored as "1234" in both.
     */
    public static void setRoomInfo(MeetingRoomInfo mRoomInfo) {
        roomInfo = mRoomInfo;
        if (mRoomInfo != null) {
            UmsAgent.roomId = mRoomInfo.getRoomId() + "";
            ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", mRoomInfo.getRoomId() + "");
        } else {
            UmsAgent.roomId = "";
            ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", "");
        }
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    /**
     * Unlike setRoomInfo, this dereferences its argument right away, so null throws; it overwrites
     * companyId, UmsAgent.roomId and both crash preferences.
     */
    public static void setPreRoomInfo(PreRoomInfo mPreRoomInfo) {
        companyId = mPreRoomInfo.getCompanyId();
        preRoomInfo = mPreRoomInfo;
        UmsAgent.roomId = mPreRoomInfo.roomId + "";
        UmsAgent.companyId = mPreRoomInfo.getCompanyId() + "";
        ShareUtil.setShare(HstApplication.getContext(), "crashCompanyId", mPreRoomInfo.getCompanyId() + "");
        ShareUtil.setShare(HstApplication.getContext(), "crashRoomId", mPreRoomInfo.roomId + "");
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo productInfoInfo) {
        productInfo = productInfoInfo;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Also needs a non-null argument; it overwrites the companyId that setPreRoomInfo may have
     * written before.
     */
    public static void setCurrentUserInfo(CurrentUserInfo mCurrentUserInfo) {
        companyId = mCurrentUserInfo.getCompanyId();
        currentUserInfo = mCurrentUserInfo;

        UmsAgent.userId = mCurrentUserInfo.getUserId();
        UmsAgent.companyId = mCurrentUserInfo.getCompanyId() + "";
        ShareUtil.setShare(HstApplication.getContext(), "crashUserId", mCurrentUserInfo.getUserId());
        ShareUtil.setShare(HstApplication.getContext(), "crashCompanyId", mCurrentUserInfo.getCompanyId() + "");
    }

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static String getAccessToken() {

        // Returns null while no login info has been stored, so callers must handle a missing
        // token.
        if (httpLoginInfo != null) {
            return httpLoginInfo.getAccessToken();
        }
        return null;
    }

    public static void setHttpLoginInfo(HttpLoginInfo httpLoginInfo) {
        GlobalData.httpLoginInfo = httpLoginInfo;
    }

    public static int getCompanyId() {
        // Stays at 0 until one of the two setters that derive it has run.
        return companyId;
    }


    /**
     * Stored apart from httpLoginInfo; neither setter touches the other.
     */
    private static LoginResponse loginResponse;

    public static LoginResponse getBindingLoginResponse() {
        return loginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse loginResponse) {
        GlobalData.loginResponse = loginResponse;
    }
}
