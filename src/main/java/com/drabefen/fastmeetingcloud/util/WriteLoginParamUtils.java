/*
 * Updates the exit-normally flag of the stored login parameters through ConfConfig.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * 写登录参数：内存中的缓存与本地保存同时更新
 */
public class WriteLoginParamUtils {

    /**
     * @param exitNormal 是否正常离开会议室
     */
    public static void setNormalExitToCacheAndLocal(boolean exitNormal) {
        // Read-modify-write: the other fields of the current login parameters are kept and only
        // the exit flag is changed before writing back.
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        loginParam.exitNormalOnMeetingRoom = exitNormal;
        ConfConfig.getInstance().writeLoginParam(loginParam);
    }
}
