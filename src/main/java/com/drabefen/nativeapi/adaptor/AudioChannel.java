package com.drabefen.nativeapi.adaptor;

/**
 * 用户音频通道
 */
public class AudioChannel {
	/**
	 * 发言状态(RoomUserInfo.STATE_NONE / STATE_WAITING / STATE_DONE)
	 */
	public byte state = RoomUserInfo.STATE_NONE;
}
