// Starts the stand-in servers (see the class comment and the README).
package com.drabefen.stub;

/**
 * Starts the stand-in servers of this machine (see README): the back-office HTTP API on 127.0.0.1:18080 and the
 * call server's WebSocket on 127.0.0.1:18081, the addresses that src/main/assets/network.xml names.
 */
public class StubServers {

    public static final int BACK_OFFICE_PORT = 18080;
    public static final int CALL_SERVER_PORT = 18081;

    public static void main(String[] args) throws Exception {
        BackOfficeServer.start(BACK_OFFICE_PORT);
        CallServer.start(CALL_SERVER_PORT);
        System.out.println("stand-in servers: back office http://127.0.0.1:" + BACK_OFFICE_PORT
                + "/, call server ws://127.0.0.1:" + CALL_SERVER_PORT + "/ (Ctrl-C stops them)");
        Thread.currentThread().join();
    }
}
