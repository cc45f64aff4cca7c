/*
 * Public fields that default to a normal exit and room id 0 until values are loaded.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 登录参数：上次进入的会议室及是否正常退出
 */
public class LoginParam {
	public boolean exitNormalOnMeetingRoom = true;
	public long loginRoomID;
}
