/*
 * Contact entry for the online-call list: nick name, user name, user ID, phone, short number and
 * pinyin forms of the nick name, plus an online state, a terminal type, a selection flag and an
 * allowCheck code. equals treats two entries as one user when either their non-zero user IDs or
 * their non-zero short numbers match. hashCode stays constant so it agrees with that rule.
 */
package com.drabefen.onlinecall.bean;

//用户在线状态，接入速会设备状态
public class OnlineUserInfo {
    /**
     * Codes stored in userState, from 0 to 2.
     */
    public static final int USER_OFFLINE = 0;
    public static final int USER_ONLINE = 1;
    public static final int USER_MEETING = 2;

    private String strNickName;
    private String strUserName;
    /**
     * strUserId and strUserCornet hold long values, and equals ignores either one when it is 0.
     */
    private long strUserId;
    private String strUserPhoneNum;
    private long strUserCornet;
    private String strNickNamePinyin;
    private String strNickNamePinyinHead;
    private int terminalType;

    /**
     * A selection flag that equals does not compare, so a selected copy and an unselected copy of
     * the same user compare equal.
     */
    private boolean isSelected = false;

    //4:则说明强制设置和取消设置
    //0:此用户不允许取消设置 1:该用户允许取消设置 2:该用户强制设置
    private  int allowCheck;

    private  int userState;
    public OnlineUserInfo() {

    }

    public String getStrNickName() {
        return strNickName;
    }

    public void setStrNickName(String strNickName) {
        this.strNickName = strNickName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public long getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(long strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrUserPhoneNum() {
        return strUserPhoneNum;
    }

    public void setStrUserPhoneNum(String strUserPhoneNum) {
        this.strUserPhoneNum = strUserPhoneNum;
    }

    public long getStrUserCornet() {
        return strUserCornet;
    }

    public void setStrUserCornet(long strUserCornet) {
        this.strUserCornet = strUserCornet;
    }

    public String getStrNickNamePinyin() {
        return strNickNamePinyin;
    }

    public void setStrNickNamePinyin(String strNickNamePinyin) {
        this.strNickNamePinyin = strNickNamePinyin;
    }

    public String getStrNickNamePinyinHead() {
        return strNickNamePinyinHead;
    }

    public void setStrNickNamePinyinHead(String strNickNamePinyinHead) {
        this.strNickNamePinyinHead = strNickNamePinyinHead;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getAllowCheck() {
        return allowCheck;
    }

    public void setAllowCheck(int allowCheck) {
        this.allowCheck = allowCheck;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * equals matches on the user id or on the short number, so no hash of either field agrees with
     * it for every pair; a constant one does.
     */
    @Override
    public int hashCode() {
        // Every instance lands in the same hash bucket, so HashMap and HashSet call equals against
        // each entry in that bucket on every lookup.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: A(id 7, cornet 0) equals B(id 7, cornet 300) by ID, and P(id 0, cornet 300)
        // equals Q(id 0, cornet 300) by cornet. Two entries with both fields 0 are equal only when
        // they are the same object.
        if (this == obj) {
            return true;
        } else if (obj instanceof OnlineUserInfo) {
            OnlineUserInfo onlineUserInfo = (OnlineUserInfo) obj;
            // 用户ID或短号任一相同（且非0）即视为同一用户
            return (strUserId != 0 && onlineUserInfo.strUserId != 0 && strUserId == onlineUserInfo.strUserId) || (strUserCornet != 0 && onlineUserInfo.strUserCornet != 0 && strUserCornet == onlineUserInfo.strUserCornet);

        }
        // Also reached for null and for objects of other types.
        return false;
    }
}
