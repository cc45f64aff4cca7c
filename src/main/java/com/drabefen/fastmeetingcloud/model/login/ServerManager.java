/*
 * Lazily created singleton (holder idiom) that answers, from the login flags in GlobalData,
 * whether the current login is on a server with call service.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.domain.GlobalData;

/**
 * 当前登录的服务器
 */
public class ServerManager {

    private static class Holder {
        private static final ServerManager INSTANCE = new ServerManager();
    }

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 当前是否登录在带呼叫服务的服务器上：已登录网络账号，且不是私有服务器账号
     */
    public boolean isCurFMServer() {
        return GlobalData.isAccountLogin() && !GlobalData.isPrivateAccountLogin();
    }
}
