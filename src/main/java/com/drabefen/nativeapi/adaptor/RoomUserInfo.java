/*
 * Plain data holder for one meeting-room participant, read and written through public mutable
 * fields with no methods, together with constants naming the small codes those fields carry. Each
 * new instance builds its own VideoChannelManager and AudioChannel, so neither vclmgr nor
 * audioChannel starts out null.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 与会人员信息
 */
public class RoomUserInfo {
	/**
	 * Progress codes 0 to 2. STATE_BOOL_* reuse 0 and 1 as byte flags, so STATE_NONE and
	 * STATE_BOOL_FALSE compare equal.
	 */
	public static final byte STATE_NONE = 0;
	public static final byte STATE_WAITING = 1;
	public static final byte STATE_DONE = 2;
	public static final byte STATE_BOOL_FALSE = 0;
	public static final byte STATE_BOOL_TRUE = 1;

	/**
	 * Terminal codes for terminalType. The values are not contiguous, so a number such as 5
	 * matches none of these constants.
	 */
	public static final int TERMINAL_UNKNOWN = 0;
	public static final int TERMINAL_DESKTOP = 1;
	public static final int TERMINAL_HARD = 2;
	public static final int TERMINAL_MOBILE = 3;
	public static final int TERMINAL_TELEPHONE = 4;
	public static final int TERMINAL_MOBILE_PHONE = 23;
	public static final int TERMINAL_WEB_CTRL_PROXY = 26;
	public static final int TERMINAL_D1 = 53;

	// 用户类型：
	public static final int USERRIGHT_LISTENER = 1; // 听众
	public static final int USERRIGHT_ATTENDER = 2; // 参会者
	public static final int USERRIGHT_CHAIR = 3; // 主席（演示者）

	public static final int VIRTUAL_SHARESCREEN = 16; // 虚拟屏幕用户ID

	// 用户状态：
	public static final int USERSTATE_OFFLINE = 0; // 脱机
	public static final int USERSTATE_ONLINE = 1; // 在线

	/**
	 * Codes for mediaShareState, from 0 (none) to 2.
	 */
	public static final byte MEDIA_SHARE_NONE = 0;
	public static final byte MEDIA_SHARE_PAUSE = 1;
	public static final byte MEDIA_SHARE_DONE =2;
	
	public long userID;
	
	public byte mediaShareState;
	public byte userLevel;
	public String strNodeID;
	/**
	 * intOnlineState uses the wider 0 to 6 scale described here, so USERSTATE_OFFLINE and
	 * USERSTATE_ONLINE name only values 0 and 1 of it.
	 */
	public int intOnlineState; // 当前在线状态(0 : 未登录;  1 : 在线; 2: 忙;  3: 离开; 4:勿扰; 5: 隐身; 6:脱机)
	public String strUserName; // 用户名(登陆名)
	public String strNickName;
	public String strDeptID; // 部门ID
	public String strMobile; // 手机
	public String strEMail; // 电子邮件
	public String strTel; // 电话
	public long dwUserCornet; // 会议接入号码
	public byte sex; // 性别(0,1)
	/**
	 * A bit set. Test bit0 with (buyServer & 1) != 0; for example, buyServer = 5 has bit0 set.
	 */
	public long buyServer; // 购买的服务内容(bit0 : pexipServer)
	public byte userType;
	public int seatList; // 座席
	public boolean isTitle = false;
	public boolean isPoll = false;
	public byte userState; // 用户状态
	/**
	 * Stored as a byte, while the USERRIGHT_* constants are ints. A comparison such as userRight
	 * == USERRIGHT_CHAIR widens the byte, and 1 to 3 stay unchanged.
	 */
	public byte userRight; // 用户权限(1:听众 2:参会者 3:主席)
	public byte callRight; // 用户点名权限(是否允许自由点名他人)
	public byte wbMarkState; // 是否允许讲者标注
	public byte enableWaterMark; // 是否带水印
	public byte videoShareID; // 视频ID
	public byte audioShareID; // 音频ID
	public byte dataState; // 数据共享状态
	public byte vncState; // VNC共享状态
	public byte vncAudioId; // VNC共享音频ID
	public byte audioOutMute; // 扬声器状态
	public long privateTalkDstUserID; // 私聊用户ID
	public byte privateTalkState; // 私聊状态
	public byte enableChat; // 是否允许聊天
	public String strUserIP; // 用户ip
	public int terminalType; // 用户终端类型

	// 视频通道管理
	public VideoChannelManager vclmgr = new VideoChannelManager();
	
	/**
	 * 用户默认视频通道
	 * */
	public  int  defVideoDevId;
	
	/**
	 * Created when the object is built, like vclmgr, so a fresh instance never holds null here.
	 */
	public AudioChannel audioChannel = new AudioChannel();
}
