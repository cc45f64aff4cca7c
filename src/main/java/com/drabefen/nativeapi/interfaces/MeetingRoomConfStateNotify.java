package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioMixParam;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.PrivateTalkInfo;
import com.drabefen.nativeapi.adaptor.RemoteAudioParam;
import com.drabefen.nativeapi.adaptor.RemoteCameraParam;
import com.drabefen.nativeapi.adaptor.RemoteVideoParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoMixParam;
import com.drabefen.nativeapi.adaptor.VideoOSDParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

/**
 * Callback surface for room events. Many byte parameters are 0/1 flags or small codes rather than
 * booleans, so implementations must compare against the documented values.
 */
public interface MeetingRoomConfStateNotify {

    /**
     * 房间开启/停止语音激励
     * @param enableVoiceMotivation 是否开启语音激励
     */
    void onRoomEnableVoiceMotivation(boolean enableVoiceMotivation);

    /**
     * 房间开启/停止录制议程
     * @param enableSaveWB 是否录制议程
     */
    void onRoomEnableSaveWB(boolean enableSaveWB);

    /**
     * 房间开启/停止传文件
     * @param enableSendFile 是否开启传文件
     */
    void onRoomEnableSendFile(boolean enableSendFile);

    /**
     * 房间开启/停止私聊功能
     * @param enableP2PChat 是否开启私聊功能
     */
    void onRoomEnableP2PChat(boolean enableP2PChat);

    /**
     * 房间开启/停止公聊功能
     * @param enableChat 是否开启公聊功能
     */
    void onRoomEnableChat(boolean enableChat);

	/**
	 * 是否开启助教保留功能
	 * */
	void onRoomReservePresenterVideo(boolean enableReservePresenterVideo);

	/**
	 * 房间开启/停止聊天功能
	 * @param enableChat 是否开启聊天功能
	 */
	void onRoomEnablePubChat(boolean enableChat);

	/**
	 * 房间开启/停止聊天客服的功能,关闭后只对老师可见
	 * @param enableChat 是否开启聊天功能
	 */
	void onUserEnableChat(long userId, boolean enableChat);
	
	/**
	 * 音视频混合参数通知
	 * 
	 * @param mixAudioParam
	 * @param mixVideoParam
	 */
	void onAVMixParamRep(AudioMixParam mixAudioParam,
			VideoMixParam mixVideoParam);

	/**
	 * 更新视频上传轮询通知
	 * @param stateItems
	 */
	void onVideoPollingStateNotify(VideoPollingState stateItems);

	/**
	 * Fired ahead of a poll switch. startTick and pollId identify the poll round that is about to
	 * begin.
	 */
	void onVideoPollPreNotify(long userId, long startTick, byte audioId,
			long pollId);

	/**
	 * 更新摄像头参数通知 
	 * 
	 * @param param0
	 * @param userId
	 * @param cameraParams
	 */
	void onCameraParamRep(long param0, long userId, RemoteCameraParam[] cameraParams);
	/**
	 * 更新视频上传状态通知
	 * 
	 * @param param0
	 * @param userId
	 * @param videoParam
	 */
	void onVideoParamRep(long param0, long userId, RemoteVideoParam videoParam);

	/**
	 * 修改音频状态通知
	 * 
	 * @param param0
	 * @param userId
	 * @param audioParam
	 */
	void onAudioParamRep(long param0, long userId, RemoteAudioParam audioParam);

	/**
	 * 视频字幕参数通知
	 * 
	 * @param osdParam
	 */
	void onOSDParamNoitfy(VideoOSDParam osdParam);

	/**
	 * 用户音频状态
	 * 
	 * @param userId
	 * @param audioState
	 * @param audioID
	 *            0-主音频 1-音频共享
	 */
	void onUserAudioState(long userId, byte audioState, byte audioID);

	/**
	 * 用户视频状态
	 * 
	 * @param userId
	 * @param videoState
	 * @param videoID
	 */
	void onUserVideoState(long userId, byte videoState, byte videoID);

	/**
	 * 用户VNC共享状态
	 * 
	 * @param userId
	 * @param vncState
	 */
	void onUserVncState(long userId, byte vncState);

	/**
	 * VNC共享音频状态
	 * 
	 * @param userId
	 * @param vncAudioState
	 */
	void onUserVncAudioState(long userId, byte vncAudioState);

	/**
	 * 用户文档共享状态
	 * 
	 * @param userId
	 * @param dataState
	 *            1/3：正在共享 非1/3：空闲
	 */
	void onUserDataState(long userId, byte dataState);

	/**
	 * VNC用户控制是否成功
	 * 
	 * @param vncUserId
	 *            受控服务端用户ID
	 * @param ctlUserId
	 *            控制客户端用户ID
	 * @param bSusess
	 *            控制是否成功(0:显示拒绝提示窗 1:显示同意提示窗)
	 */
	void onVNCControlState(long vncUserId, long ctlUserId, byte bSusess);

	/**
	 * 媒体共享通知
	 * 
	 * @param dstUserID
	 *            共享者UserID
	 * @param bOp
	 *            操作类型(0:正在共享; 1: 暂停共享;2: 取消共享;3: 用户切换源;)
	 * @param mediaType
	 * @param bIsRemind
	 */
	void onUserMediaShare(long dstUserID, byte bOp, byte mediaType,
			byte bIsRemind);

	/**
	 * 用户权限切换通知
	 * 
	 * @param userId
	 *            切换用户权限用户ID
	 * @param userRight
	 *            用户权限
	 */
	void onUserRight(long userId, byte userRight);

	/**
	 * 用户离开
	 * 
	 * @param userId
	 *            离开用户ID
	 */
	void onUserLeave(long userId);

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	void onUserUpdateInfo(RoomUserInfo userInfo);

	/**
	 * 用户重连中
	 * 
	 * @param userId
	 */
	void onSessionReconnecting(long userId);

	/**
	 * 用户重联成功
	 * 
	 * @param userId
	 */
	void onSessionReconnected(long userId);

	/**
	 * 用户断链
	 * 
	 * @param userId
	 */
	void onSessionClosed(long userId);

	/**
	 * 用户上线
	 * 
	 * @param userinfo
	 *            上线用户信息
	 */
	void onUserOnline(RoomUserInfo userinfo);

	/**
	 * 批量更新用户信息
	 * 
	 * @param userinfo
	 *            在线用户信息
	 */
	void onUserEnter(RoomUserInfo[] userinfo);

	/**
	 * Overload of the array form for a single user. Implementers must handle both, because either
	 * may be delivered.
	 */
	void onUserEnter(RoomUserInfo userinfo);

	/**
	 * 用户被踢出会议
	 * 
	 * @param userId
	 */
	void onUserKicked(long userId);

	/**
	 * 用户敲门通知
	 * */
	void onKnockUserNotify(long userId, String userName, boolean knock);

	/**
	 * 用户是否开启/停止标注
	 * */
	void onUserWBMarkState(long userId, byte bAllow);

	/**
	 * 用户是否开启/停止扬声器
	 * */
	void onUserAudioOutMute(long userId, byte bAllow);

	/**
	 * 窗口状态
	 * 
	 * @param wndState
	 * @param photo
	 * @param sync
	 */
	void onWndState(RoomWndState wndState, boolean photo, boolean sync);

	/**
	 * 视频自定义接口：往视频区写入字符串。
	 * 
	 * @param strname
	 *            写入视频区的字符串。
	 * @param nxpos
	 *            字符串写入视频区的X方向位置。
	 * */
	void onMeetingCharNotify(String strname, int nxpos);

	/**
	 * 邀请信息请求
	 * 
	 * @param strInviteInfo
	 *            邀请信息
	 * */
	void onInvitationCodeReq(String strInviteInfo);

	/**
	 * 关闭房间通知消息
	 * 
	 * @param dwReason
	 *            房间关闭原因
	 */
	void onCloseRoom(int dwReason);

	// 会议系统消息回调接口
	/**
	 * ROOM 系统消息通知。
	 * 
	 * @param dwCmmdID
	 *            消息类型
	 * @param strSysMsg
	 *            系统消息内容
	 * */
	void onSysMsg(int dwCmmdID, String strSysMsg);

	/**
	 * 请求主席权限返回
	 * 
	 * @param cmmd
	 *            请求状态
	 * @param type
	 * */
	void onReqChairRightRet(byte cmmd, int type);

	/**
	 * 点阵登录结果通知
	 * 
	 * @param result
	 * */
	void onAvmpLoginResult(int result);

	/**
	 * 私聊处理
	 * */
	void onProprcessUserPrivateTalkState(PrivateTalkInfo privateTalkInfo);

	/**
	 * 用户私聊状态
	 * */
	void onUserPrivateTalkState(long userId, long srcUserId, long dstUserId, byte talkState, byte audioId);

	/**
	 * 操作媒体资源阵列
	 * */
	void onAddDir(FileListItem dirInfo);

    /**
     * Pairs with onAddDir. Both receive a FileListItem and are distinguished only by which method
     * is called.
     */
    void onAddFile(FileListItem fileInfo);

    //---------文件相关的回调---begin---------//
	void onDelDir(String strFilePath);

	/**
	 * btOperation is a byte operation code and lt is an unnamed long; treat both as opaque values
	 * from the native side.
	 */
	void onTransDataFileStatus(long dwUserId,  long lt,  String strDataFilePath, byte btOperation);

	/**
	 * flag reports the outcome of the rename. The destination name comes first and the source
	 * second, the reverse of onMoveFileRep.
	 */
	void onRenameRep( String strDstName,  String strSrcName, long flag);

	/**
	 * One notification covers several file-transfer subtypes. result and the port values are
	 * interpreted together with subtype.
	 */
	void onSendFileNotify(long subtype,  String strSavePath,  String strTranpond, long result, long denyPort, long assistPort, String strTransferID);

	void onDelFile(String strFile);

	/**
	 * Source path first and destination second, unlike onRenameRep.
	 */
	void onMoveFileRep(String strSrcPath, String strDstPath, long flag);
	//---------文件相关的回调---end-----------//

	/**
	 * 更新通道标识
	 * */
	void onUserAVInfoState(long userId);

    /**
     * 投票关闭通知
     * */
    void onCloseVote(long bOpened, long dwMainId);
    
    /**
     * Broadcast vote result keyed by start time rather than dwMainId.
     */
    void onBrdVoteResult(long dwStartTm, VoteInfo voteInfo);
	/**
	 * 投票开始事件
	 * @param dwMainId
	 * @param voteInfo VoteInfo
	 */
	void onStartVote(long dwMainId, VoteInfo voteInfo);
	/**
	 * dwResultFlag is a raw long flag sent alongside the stop event.
	 */
	void onStopVote(long dwMainId, long dwResultFlag);
	/**
	 * 投票结果
	 * @param dwMainId 唯一标识码
	 * @param dwStartTm 开始时间
	 * @param bIsAnomy TRUE 为匿名投票
	 * @param vitem
	 */
	void onVoteResult(long dwMainId, long dwStartTm, boolean bIsAnomy, VoteItemResult[] vitem);

    /**
     * 用户点击点名，该消息返回点名信息
     * */
    void onStartQuickRollCall(long dwMainId, String strRollCmd, long dwSeats);
    /**
     * 用户对于该点名信息的响应
     * @param dwMainId 点名消息的Id 【唯一标识信息】
     * @param dwUserId 点名用户
     * @param strUserName 用户名称
     * */
    void onAckQuickRollCall(long dwMainId, long dwUserId, String strUserName);
    
    /**
     *  点名结束通知
     * @param dwMainId 点名消息的Id 【唯一标识信息】
     * @param strUserName 用户名称
     * */
    void onStopQuickRollCall(long dwMainId, String strUserName);

	/**
	 * 传递会议室锁定开关（设置。0表示取消锁定，1表示锁定）
	 * */
	void onSetRoomLock(byte bLock);

	// 是否需要同意, 主席是否自动回应其他人申请
	/**
	 * 传递演示者同意开关（设置。0表示取消同意，1表示同意）
	 * */
	void onSetRoomMode(byte bAuto);

	// 设置自动设置录制
	/**
	 * 传递自动录制开关（设置。0表示关闭录制，1表示开启录制）
	 * */
	void onSetRoomRecord(byte bAutoRecord);

	
	/**
	 * 远端设置视频参数
	 * */
	boolean onSetVideoParamByRemote(VideoParam param);
	/**
	 * 远端设置音频参数
	 * */
	boolean onSetAudioParamByRemote(AudioParam param);
	
	// 点对点呼叫信令
	/**
	 * 呼叫列表点名（用户输入Tel呼叫）
	 * */
	void onCallListMsg(CallUserInfo infoCall);
	
	/**
	 * 点对点呼叫信息通知
	 * */
	void onCallInvitationMsg(CallUserInfo[] callUserInfos);
	
	/**
	 * 取消电话呼叫
	 * */
	void onHangupMsg(CallUserInfo callUserInfo);
	
	/**
	 * 接入设备状态通知
	 **/
	void onStateMsg(CallUserInfo callUserInfo);
	
	/**
	 * P2P消息信息
	 * */
	void onChatMsg(ChatMsgInfo info);
	
	/**
	 * 静音通知
	 * */
	void onSilentNotify();

}
