package com.drabefen.onlinecall.websocket;

/**
 * 信令发送器：按应答 CmdId 登记回调后发送
 */
public interface IWriter {

    <T> void send(int repId, String msg, SignalCallback<T> cb);
}
