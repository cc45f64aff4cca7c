/*
 * Plain holder for one chat message: sender id, nickname and text.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 聊天消息
 */
public class ChatMsgInfo {
	public long srcUserID;
	public String strNickName;
	public String strMsg;
}
