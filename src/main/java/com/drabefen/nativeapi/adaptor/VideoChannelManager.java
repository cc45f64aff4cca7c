/*
 * Tracks a broadcast state for each video channel id; an id that was never set reads back as
 * STATE_NONE.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户视频通道管理：各视频通道的广播状态
 */
public class VideoChannelManager {

	private final Map<Byte, Byte> states = new HashMap<>();

	/**
	 * @return RoomUserInfo.STATE_NONE / STATE_WAITING / STATE_DONE
	 */
	public byte getState(byte videoId) {
		// The null check supplies the default and avoids unboxing a missing entry.
		Byte state = states.get(videoId);
		return state == null ? RoomUserInfo.STATE_NONE : state;
	}

	public void setState(byte videoId, byte state) {
		// A later call replaces the earlier state.
		states.put(videoId, state);
	}
}
