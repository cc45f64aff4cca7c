/*
 * Holds the numeric command ids of the online call server protocol as constants. A request and its
 * reply form a pair, with the reply one above the request; for example, LOGIN_REQ is 50000 and
 * LOGIN_REP is 50001. Server notices such as CALL_RECEIVED or FORCED_EXIT stand alone without a
 * reply. Ids are grouped by hundreds: 500xx for login and forced login or exit, 501xx for groups
 * and contacts, 502xx for calls and user state, and 503xx for heartbeat. All values are distinct.
 */
package com.drabefen.onlinecall.requestapi;

/**
 * Online call server protocol ID
 */
public class CmdId {

    public static final int LOGIN_REQ = 50000;
    public static final int LOGIN_REP = 50001;
    /**
     * Unlike the other members this is a String holding the text CmdId, not a command number.
     */
    public static final String CMD_ID = "CmdId";

    // 心跳检测
    public static final int HEARTBEAT_REQ = 50300;
    public static final int HEARTBEAT_REP = 50301;
    // 联系人协议
    public static final int CONTACT_GET_ALL_REQ = 50112;
    public static final int CONTACT_GET_ALL_REP = 50113;
    /**
     * Contact ids are interleaved with group ids across 50100–50123, so a new id must be checked
     * against both blocks.
     */
    public static final int CONTACT_ENSHRINE_REQ = 50120;
    public static final int CONTACT_ENSHRINE_REP = 50121;
    public static final int CONTACT_GET_ENSHRINE_REQ = 50118;
    public static final int CONTACT_GET_ENSHRINE_REP = 50119;


    public static final int CONTACT_UNENSHRINE_REQ = 50122;
    public static final int CONTACT_UNENSHRINE_REP = 50123;

    // 创建呼叫
    public static final int CREATE_CALL_REQ = 50203;
    public static final int CREATE_CALL_REP = 50204;
    // 呼叫响应
    public static final int CALL_RESPONSE = 50205;
    public  static  final  int CALL_RESPONSE_REP = 50206;
    // 通话建立
    public static final int CALL_RECEIVED = 50207;
    // 通话方式切换请求
    public static final int SWITCH_CALL_TYPE_REQ = 50208;
    public static final int SWITCH_CALL_TYPE_REP = 50209;
    // 通话方式变更通知
    public static final int CALL_TYPE_CHANGED = 50210;
    // 呼叫取消请求
    public static final int CANCEL_CALL_REQ = 50212;
    public static final int CANCEL_CALL_REP = 50213;
    // 通话方未接听，被取消
    public static final int CALL_CANCELED = 50214;

    // 上报当前用户状态
    public static final int REPORT_CURRENT_USER_STATE = 50211;

    //  上报用户状态
    public static final int REPORT_USER_STATE_REQ = 50200;
    public static final int REPORT_USER_STATE_REP = 50201;
    /**
     * USER_STATE_CHANGED 50202 follows the 50200/50201 pair but has no reply id of its own.
     */
    public static final int USER_STATE_CHANGED = 50202;
    // 号码没有被注册，提示用户
    public static final int CALL_NEMBER_NONEXISTENT = 50218;

    // 强制登录与强制退出
    public static final int FORCED_LOGIN = 50002;
    /**
     * FORCED_EXIT 50003 sits in the login block next to the 50000/50001 pair, not with the call
     * notices.
     */
    public static final int FORCED_EXIT = 50003;

    // 创建组
    public static final int GROUP_CREATE_REQ = 50100;
    public static final int GROUP_CREATE_REP = 50101;
    // 获取用户下所有的组
    public static final int GROUP_GET_ALL_REQ = 50102;
    public static final int GROUP_GET_ALL_REP = 50103;
    // 将成员添加进组内
    public static final int GROUP_ADD_MEMBER_REQ = 50104;
    public static final int GROUP_ADD_MEMBER_REP = 50105;
    // 组重命名
    public static final int GROUP_RENAME_REQ = 50106;
    public static final int GROUP_RENAME_REP = 50107;
    // 从组中删除成员
    public static final int GROUP_DEL_MEMBER_REQ = 50108;
    public static final int GROUP_DEL_MEMBER_REP = 50109;
    // 删除指定的组
    public static final int GROUP_DEL_REQ = 50110;
    public static final int GROUP_DEL_REP = 50111;
    // 收藏组
    public static final int GROUP_ENSHRINE_REQ = 50114;
    public static final int GROUP_ENSHRINE_REP = 50115;
    // 取消收藏组
    public static final int GROUP_UNENSHRINE_REQ = 50116;
    public static final int GROUP_UNENSHRINE_REP = 50117;

    // 是否显示手机号码
    public static final int PHONE_NUMBER_VISIBILITY_REQ = 50216;
    /**
     * The 50216/50217 pair comes just below 50218, which the nonexistent-number notice uses.
     */
    public static final int PHONE_NUMBER_VISIBILITY_REP = 50217;
}
