package com.drabefen.nativeapi.adaptor;

/**
 * 会议内核回调参数（本应用不读取其内容）
 */
public class AudioMixParam {
}
