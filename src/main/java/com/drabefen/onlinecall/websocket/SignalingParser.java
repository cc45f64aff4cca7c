package com.drabefen.onlinecall.websocket;

/**
 * 信令解析器（应答目前由 WebSocketManager.onMessage 直接解析）
 */
class SignalingParser {
}
