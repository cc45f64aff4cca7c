package com.drabefen.nativeapi.interfaces;

/**
 * Holds the meeting data that the app reads: the call server's addresses given at init.
 */
public class ConfDataContainer {

    private static final ConfDataContainer instance = new ConfDataContainer();

    private String callApiUrl;
    private String callTcpIpPort;
    private String callUdpIpPort;
    private String extend;

    public static ConfDataContainer getInstance() {
        return instance;
    }

    public void init(String strCallApiUrl, String strCallTcpIpPort, String strCallUdpIpPort, String strExtend) {
        callApiUrl = strCallApiUrl;
        callTcpIpPort = strCallTcpIpPort;
        callUdpIpPort = strCallUdpIpPort;
        extend = strExtend;
    }
}
