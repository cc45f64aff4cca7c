/*
 * Keeps one shared WebSocket to a signalling server, sends JSON text requests and matches each
 * reply to a callback by its reply command id, and keeps the link alive with heartbeats and spaced
 * reconnects. connect() opens the socket under a lock, and the OkHttp listener callbacks then
 * drive status, authorization and cleanup. onMessage dispatches by command id: the login reply
 * starts heartbeats, membership messages update OnlineUserManager's lists, call events go to
 * listeners on the main thread, and other replies complete pending requests. Pending requests sit
 * in a map guarded by requestLock, each with a timeout on a single-thread executor, and whichever
 * of reply or timeout first clears the request's future answers it. addBossHolder must run before
 * connect, because connect reads the server url from the holder and the callbacks use the
 * processor it creates.
 */
package com.drabefen.onlinecall.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;
import okhttp3.internal.ws.RealWebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the socket's listener, as the Handler.Callback for the work thread's heartbeat and
 * reconnect messages, as the IWriter that sends requests, and as the observer that drops timed-out
 * requests.
 */
public class WebSocketManager extends WebSocketListener implements Handler.Callback,
        IWriter, ParseCallback, RequestTimeoutObserver {

    private static final String TAG = "WebSocketManager";

    /**
     * Message codes on workHandler, handled in handleMessage; removeMessages with these codes
     * keeps at most one of each queued.
     */
    private static final int WRITE_HEARTBEAT = 20;
    private static final int RECONNECT = 21;

    /**
     * Close codes: onClosed skips reconnecting only for 4999, so a close with 4998 after heartbeat
     * failure is followed by reconnect(false).
     */
    private static final int HEARTBEAT_FAILURE_SHUTDOWN = 4998;
    private static final int NORMAL_SHUTDOWN = 4999;

    /**
     * Milliseconds before a pending request times out; a login request gets 6000 * 5 / 3 = 10000
     * ms in send.
     */
    private final int requestTimeout = 6000;
    /**
     * Measured from lastConnectTime in reconnect, so two connect attempts start at least 10 s
     * apart unless reconnect(true) is used.
     */
    private final long minInterval = 10000;//最小重连时间间隔
    /**
     * Counts consecutive heartbeat failures or timeouts; with 3, the first two schedule another
     * beat and the third closes the socket.
     */
    private final int maxFailCount = 3;//最大心跳超时次数
    private final long heartbeatInterval = 5000;//心跳频率

    private OkHttpClient okHttpClient;
    private RealWebSocket realWebSocket;

    private final Object lock = new Object();
    private WsStatus status = WsStatus.CLOSED;

    private IBossInfoHolder bossInfoHolder;
    private SignalingProcessor processor;
    private SignalingParser parser;

    private ArrayMap<Integer, WebSocketRequest> requests;
    private final Object requestLock = new Object();

    /**
     * Volatile because it is written on the socket's reader thread and read from callers and
     * posted main-thread tasks.
     */
    private volatile boolean authorized = false;
    /**
     * Null before any close and again after a forced login has been tried, true after a close with
     * code 4999, false after any other close or a failure; dealLoginRep reads it.
     */
    private Boolean isNormalShutdown;
    /**
     * Each outcome of a heartbeat request schedules the next beat, so heartbeats form a chain
     * rather than a fixed timer; the chain starts at a successful login.
     */
    private SignalCallback<String> heartbeatCallback = new SignalCallback<String>() {
        @Override
        public void onSuccess(String rep) {
            heartbeatFailCount.set(0);
            writeHeartbeat();
        }

        @Override
        public void onFailure(int errCode) {
            int count = heartbeatFailCount.incrementAndGet();
            Log.i(TAG, "heartbeat fail, count = " + count);
            if (count < maxFailCount) {
                writeHeartbeat();
                return;
            }
            close(HEARTBEAT_FAILURE_SHUTDOWN, "Heartbeat is not responding");
        }

        @Override
        public void onTimeout() {
            int count = heartbeatFailCount.incrementAndGet();
            Log.i(TAG, "heartbeat timeout , count = " + count);
            if (count < maxFailCount) {
                writeHeartbeat();
                return;
            }
            close(HEARTBEAT_FAILURE_SHUTDOWN, "Heartbeat is not responding");
        }
    };

    //线程调度
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1,
            Util.threadFactory("ws_schedule", false));
    //工作线程，心跳、重连等任务调度
    private Handler workHandler;
    //UI线程，主要用于回调
    private Handler mainHandler;

    /**
     * lastHeartbeatSendTime is set when a beat is written and spaces the next one; lastConnectTime
     * is set in connect and spaces reconnects.
     */
    private long lastHeartbeatSendTime, lastConnectTime;
    private final AtomicInteger heartbeatFailCount;

    private SocketConnectListener connectListener;

    private OnlineListener onlineListener;
    private OnlineMemberListChangedListener memberListChangedListener;
    private CallResponseListener callResponseListener;
    private SocketReconnectListener socketReconnectListener;

    /**
     * The holder class is initialized on first getInstance(), so the work thread and client are
     * created lazily.
     */
    private static class Holder {
        private static final WebSocketManager INSTANCE = new WebSocketManager();
    }

    /**
     * Starts a dedicated looper thread so heartbeat and reconnect messages run off the main
     * thread; mainHandler carries listener callbacks to the UI thread.
     */
    private WebSocketManager() {
        HandlerThread thread = new HandlerThread("WebSocket_work_thread");
        thread.start();
        Looper loop = thread.getLooper();
        workHandler = new Handler(loop, this);
        mainHandler = new Handler(Looper.getMainLooper());

        heartbeatFailCount = new AtomicInteger();
        initOkHttpClient();
        synchronized (requestLock) {
            requests = new ArrayMap<>(20);
        }
    }

    public void setReconnectListener(SocketReconnectListener socketReconnectListener) {
        this.socketReconnectListener = socketReconnectListener;
    }

    /**
     * Also replaces the processor, which close, onOpen, onClosed, heartbeats and login handling
     * all call, so this must be called before connecting.
     */
    public void addBossHolder(IBossInfoHolder holder) {
        this.bossInfoHolder = holder;
        this.processor = new SignalingProcessor(this, bossInfoHolder);
    }

    /**
     * 配置OKHTTP客户端
     */
    private void initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        //设置Socket连接超时时间
        builder.connectTimeout(5, TimeUnit.SECONDS);
        //设置从连接服务端写入超时时间
        builder.writeTimeout(3, TimeUnit.SECONDS);
        //设置数据读取超时时间
        builder.readTimeout(3, TimeUnit.SECONDS);
        // Keeps at most one idle connection, evicted after 15 s idle.
        ConnectionPool pool = new ConnectionPool(1, 15, TimeUnit.SECONDS);
        builder.connectionPool(pool);

        okHttpClient = builder.build();
    }

    public static WebSocketManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The listener is stored even when the call returns early below, so it is the one notified by
     * the next onOpen or onFailure.
     */
    public void connect(SocketConnectListener listener) {
        connectListener = listener;
        String url = bossInfoHolder.onlineCallServerUrl();
        synchronized (lock) {
            // The status check is inside the lock, so of two concurrent callers only the first
            // connects; the null check reuses an existing socket object.
            boolean connecting = status == WsStatus.OPEN || status == WsStatus.CONNECTING;
            if (connecting) {
                return;
            }

            if (realWebSocket == null) {
                Request request = new Request.Builder().url(url).build();
                // The internal OkHttp socket is built with a ping interval of 0, so OkHttp sends
                // no pings of its own and liveness rests on the heartbeat chain.
                realWebSocket = new RealWebSocket(request, this, new Random(), 0);
            }
            status = WsStatus.CONNECTING;
            realWebSocket.connect(okHttpClient);
            // Recorded when the attempt starts, not when it succeeds; reconnect measures its 10 s
            // spacing from here.
            lastConnectTime = System.currentTimeMillis();
        }
    }

    @Override
    public <T> void send(int repId, String msg, SignalCallback<T> cb) {
        Log.i(TAG, msg);
        synchronized (lock) {
            boolean open = realWebSocket != null && status == WsStatus.OPEN;
            if (!open) {
                if (cb != null) {
                    cb.onFailure(-99);
                }
                return;
            }

            if (cb != null) {
                // The request is itself the Runnable scheduled as its timeout, so its run() fires
                // if no reply cancels it first.
                WebSocketRequest<T> request = new WebSocketRequest<>(repId, msg);
                request.setCallback(cb);
                ScheduledFuture future;
                //登陆请求的超时时间更长
                if (repId == CmdId.LOGIN_REP) {
                    future = executor.schedule(request, requestTimeout * 5 / 3, TimeUnit.MILLISECONDS);
                } else {
                    future = executor.schedule(request, requestTimeout, TimeUnit.MILLISECONDS);
                }

                // The future is attached before the request is stored and the message sent, so a
                // reply arriving later can cancel the timeout.
                request.attachTimeoutFuture(future);
                request.setTimeoutObserver(this);
                synchronized (requestLock) {
                    // Requests are keyed by reply command id alone, so two outstanding requests
                    // with the same id overwrite each other and the first one's callback is never
                    // answered, though its timeout still fires (and leaves the second in place).
                    requests.put(request.getRepCmdId(), request);
                }
            }
            // Sent while still holding lock, after the request is registered, so even an immediate
            // reply finds it in the map.
            realWebSocket.send(msg);
        }
    }

    @Override
    public void onTimeoutPoll(WebSocketRequest request) {
        synchronized (requestLock) {
            requests.remove(request.getRepCmdId(), request);
        }
    }

    public SignalingProcessor getProcessor() {
        return processor;
    }

    public boolean isAuthorized() {
        return status == WsStatus.OPEN && authorized;
    }

    public WsStatus getStatus() {
        return status;
    }

    public void close() {
        close(NORMAL_SHUTDOWN, "normal");
    }

    /**
     * The offline state is reported before the close frame, while the socket can still carry it;
     * status is updated afterwards by onClosing and onClosed.
     */
    private void close(int code, String reason) {
        synchronized (lock) {
            if (realWebSocket == null) {
                return;
            }
            //上报，用户连接断开
            processor.reportCurrentUserState(OnlineUserInfo.USER_OFFLINE);
            realWebSocket.close(code, reason);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.i(TAG, "webSocket had opened");
        status = WsStatus.OPEN;
        workHandler.removeMessages(RECONNECT);
        if (connectListener != null) {
            connectListener.onConnected();
            connectListener = null;
        } else if (!authorized) {//需要登陆
            processor.doAuth(null);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "webSocket is shutting down");
        status = WsStatus.CLOSING;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "code = " + code + ", reason = " + reason);
        //上报关闭连接
        processor.reportCurrentUserState(OnlineUserInfo.USER_OFFLINE);
        // The socket is dropped before the status says CLOSED, so a connect() right after builds a new one.
        reset();
        status = WsStatus.CLOSED;
        // Any code but 4999, including 4998 from the heartbeat chain or a server-chosen code, goes
        // on to reconnect.
        isNormalShutdown = code == NORMAL_SHUTDOWN;
        if (isNormalShutdown) {
            //正常关闭，清理资源，不做重连。
            return;
        }
        reconnect(false);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        Log.i(TAG, "throwable = " + t.getMessage());
        status = WsStatus.CLOSED;
        if (connectListener != null) {
            connectListener.onFailure();
            connectListener = null;
        }

        reset();
        isNormalShutdown = false;
        reconnect(false);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.i(TAG, "rep : " + text);
        try {
            JSONObject response = new JSONObject(text);
            int cmdId = response.optInt(CmdId.CMD_ID);
            //心跳响应放前面处理，以减少判断的成本
            if (cmdId == CmdId.HEARTBEAT_REP) {
                onHeartbeatRep();
                return;
            }

            //如有需要，建议按使用频率调整排序
            switch (cmdId) {
                case CmdId.LOGIN_REP://登陆信令
                    dealLoginRep(text, response);
                    break;

                case CmdId.FORCED_EXIT://其他端操作，此端被强制终端，其他端操作下发
                    mainHandler.post(() -> {
                        if (onlineListener != null) {
                            onlineListener.onForcedExit();
                        }
                    });
                    break;

                case CmdId.REPORT_USER_STATE_REP://刷新用户列表
                    // A reply without the list ends handling here.
                    if (!response.has("OnlineMemberList")) {
                        return;
                    }
                    refreshOnlineList(response.getJSONArray("OnlineMemberList"));
                    break;

                case CmdId.USER_STATE_CHANGED://上下线通知
                    decodeOnlineMemberStateChanged(response);
                    break;

                case CmdId.CALL_RESPONSE:// 呼叫响应
                    dealCallResponse(response);
                    break;

                case CmdId.CALL_RECEIVED:// 被呼叫请求
                    // Parsing happens on the reader thread; only the listener call is posted to
                    // the main thread.
                    ResponseCalledReceiverInfo info = new Gson().fromJson(text,
                            ResponseCalledReceiverInfo.class);
                    mainHandler.post(() -> {
                        if (onlineListener != null) {
                            onlineListener.onCallReceived(info);
                        }
                    });
                    break;
                case CmdId.CALL_TYPE_CHANGED:
                    int calloutType = response.optInt("CalloutType");
                    mainHandler.post(() -> {
                        if (onlineListener != null) {
                            onlineListener.onCallTypeChanged(calloutType);
                        }
                    });
                    break;

                case CmdId.CALL_CANCELED: //取消呼叫所发通知
                    int fromUserId = response.optInt("FromUserId");
                    mainHandler.post(() -> {
                        if (onlineListener != null) {
                            onlineListener.onCallCancel(fromUserId);
                        }
                    });
                    break;

                case CmdId.CALL_NEMBER_NONEXISTENT://呼叫号码不存在
                    mainHandler.post(() -> {
                        if (callResponseListener != null) {
                            callResponseListener.onCallNumberNonexistent(response);
                        }
                    });
                    break;

                default:
                    // Replies with no dedicated case complete the pending request stored under the
                    // same command id.
                    dealOtherResponse(cmdId, text, response);
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    public void onParseCallback(int cmdId, int errCode, @Nullable Object keyEntity) {
        // 暂未使用
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case WRITE_HEARTBEAT:
                processor.writerHeartbeatReq(heartbeatCallback);
                // Recorded after writing, so writeHeartbeat spaces the next beat from this send
                // time.
                lastHeartbeatSendTime = System.currentTimeMillis();
                break;

            case RECONNECT:
                if (socketReconnectListener != null) {
                    // The listener hears of the reconnect on the main thread while the connect
                    // attempt starts here on the work thread.
                    HandlerUtils.postToMain(() -> socketReconnectListener.onSocketReconnect());
                }
                // Passing null makes the next onOpen start login itself instead of notifying a
                // listener.
                connect(null);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Only reconnects while a local user exists and the socket is closed or closing. Example: last
     * attempt 3000 ms ago gives a delay of 7000 ms; 12000 ms ago reconnects at once.
     */
    public void reconnect(boolean immediately) {
        boolean needReconnect = OnlineUserManager.getInstance().getLocalOnlineUser() != null
                && (status == WsStatus.CLOSED || status == WsStatus.CLOSING);
        if (!needReconnect) {
            return;
        }

        workHandler.removeMessages(RECONNECT);
        if (immediately) {
            workHandler.sendEmptyMessage(RECONNECT);
            return;
        }

        long dur = System.currentTimeMillis() - lastConnectTime;
        if (dur >= minInterval) {
            workHandler.sendEmptyMessage(RECONNECT);
            return;
        }
        workHandler.sendEmptyMessageDelayed(RECONNECT, minInterval - dur);
    }

    public void setOnlineListener(OnlineListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    public void setMemberListChangedListener(OnlineMemberListChangedListener memberListChangedListener) {
        this.memberListChangedListener = memberListChangedListener;
    }

    public void setCallResponseListener(CallResponseListener callResponseListener) {
        this.callResponseListener = callResponseListener;
    }

    /**
     * Example: a reply 1200 ms after a beat was sent schedules the next beat 3800 ms later, so
     * beats start at most once per 5 s; on the first login lastHeartbeatSendTime is 0 and the beat
     * goes out at once.
     */
    private void writeHeartbeat() {
        long spend = System.currentTimeMillis() - lastHeartbeatSendTime;
        if (spend >= heartbeatInterval) {
            workHandler.sendEmptyMessage(WRITE_HEARTBEAT);
            return;
        }

        workHandler.sendEmptyMessageDelayed(WRITE_HEARTBEAT, heartbeatInterval - spend);
    }

    /**
     * The success callback runs on the reader thread while requestLock is held, and through
     * heartbeatCallback it queues the next beat; if the timeout already fired, cancelTimeout is
     * false and the reply is dropped.
     */
    private void onHeartbeatRep() {
        synchronized (requestLock) {
            WebSocketRequest request = requests.remove(CmdId.HEARTBEAT_REP);
            if (request == null) {
                return;
            }
            if (!request.cancelTimeout()) {
                return;
            }
            request.onSuccess(null);
        }
    }

    /**
     * Called from onClosed and onFailure. Each pending request is removed and, if its timeout has
     * not fired, failed with -99 on this thread while requestLock is held.
     */
    private void reset() {
        authorized = false;
        workHandler.removeMessages(RECONNECT);
        synchronized (requestLock) {
            Iterator<Integer> iterator = requests.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                WebSocketRequest request = requests.get(key);
                iterator.remove();
                if (request == null) {
                    continue;
                }

                if (request.cancelTimeout()) {
                    request.onFailure(-99);
                }
            }
        }
        // After the failures above, since a failed heartbeat schedules the next beat.
        workHandler.removeMessages(WRITE_HEARTBEAT);
        // Zeroed after the failures above, which each increment the count, so the next connection
        // starts counting from 0.
        heartbeatFailCount.set(0);
        synchronized (lock) {
            realWebSocket = null;
        }
    }

    /**
     * 刷新在线用户列表状态
     **/
    private void decodeOnlineMemberStateChanged(JSONObject response) throws JSONException {

        if (!response.has("BeChangeMemberList")) {
            return;
        }

        JSONArray memberArray = response.getJSONArray("BeChangeMemberList");
        List<OnlineUserInfo> olineUserList = OnlineUserManager.getInstance().getOlineUserList();
        Log.i(TAG, "BeChangeMemberList:" + (olineUserList == null ? null : olineUserList.size()));
        // With no list yet, the change set is treated as the full member list.
        if (olineUserList == null) {
            refreshOnlineList(memberArray);
            return;
        }

        for (int i = 0; i < memberArray.length(); i++) {
            JSONObject beChangeMemberObj = memberArray.getJSONObject(i);
            long usrId = beChangeMemberObj.optLong("UserId");
            boolean contain = false;
            for (int j = 0; j < olineUserList.size(); j++) {
                OnlineUserInfo onlineUserInfo = olineUserList.get(j);
                Log.e(TAG, onlineUserInfo.toString());
                if (onlineUserInfo.getStrUserId() == usrId) {
                    // An incoming state of 0 removes the entry; the loop stops there without
                    // setting contain, and no new entry is added for state 0.
                    if (beChangeMemberObj.optInt("UserState") == OnlineUserInfo.USER_OFFLINE) {//离线删除
                        olineUserList.remove(onlineUserInfo);
                        break;
                    }
                    onlineUserInfo.setUserState(beChangeMemberObj.optInt("UserState"));
                    onlineUserInfo.setAllowCheck(beChangeMemberObj.optInt("AllowCheck"));
                    onlineUserInfo.setStrUserPhoneNum(beChangeMemberObj.optString("Tel"));
                    onlineUserInfo.setStrUserCornet(beChangeMemberObj.optLong("Cornet", 0));
                    contain = true;
                }
            }
            if (!contain) {
                OnlineUserInfo olineUsrInfo = new OnlineUserInfo();
                olineUsrInfo.setStrUserId(usrId);
                olineUsrInfo.setStrUserCornet(beChangeMemberObj.optLong("Cornet"));
                olineUsrInfo.setAllowCheck(beChangeMemberObj.optInt("AllowCheck"));
                olineUsrInfo.setStrUserPhoneNum(beChangeMemberObj.optString("Tel"));
                olineUsrInfo.setTerminalType(beChangeMemberObj.optInt("TerminalType"));
                olineUsrInfo.setStrNickName(beChangeMemberObj.optString("UserDisplayName"));
                olineUsrInfo.setUserState(beChangeMemberObj.optInt("UserState"));

                if (beChangeMemberObj.optInt("UserState") != OnlineUserInfo.USER_OFFLINE) {
                    olineUserList.add(olineUsrInfo);
                }
            }
        }
        Log.e(TAG, "BeChangeMemberList---:" + olineUserList.size());

        // Only the notification is posted; the list was already changed on this thread.
        mainHandler.post(() -> {
            if (memberListChangedListener != null) {
                memberListChangedListener.onlineMemberListChanged();
            }
        });
    }

    /**
     * 用户列表
     **/
    private void refreshOnlineList(JSONArray memberArray) throws JSONException {
        List<OnlineUserInfo> onlineUserList = new ArrayList<>(memberArray.length());
        List<OnlineUserInfo> localUserList = new ArrayList<>(memberArray.length());

        OnlineUserInfo userInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
        // -1 keeps ids from matching when there is no local user.
        long localUserId = -1, localUserCornet = -1;
        if (userInfo != null) {
            localUserId = userInfo.getStrUserId();
            localUserCornet = userInfo.getStrUserCornet();
        }

        // 获取登录后返回的用户列表
        for (int i = 0; i < memberArray.length(); i++) {

            JSONObject olineUser = memberArray.getJSONObject(i);
            long userId = olineUser.optLong("UserId");
            long userCornet = olineUser.optLong("Cornet");

            OnlineUserInfo olineUsrInfo = new OnlineUserInfo();
            olineUsrInfo.setStrUserId(userId);
            olineUsrInfo.setStrUserCornet(userCornet);
            olineUsrInfo.setAllowCheck(olineUser.optInt("AllowCheck"));
            olineUsrInfo.setStrUserPhoneNum(olineUser.optString("Tel"));
            olineUsrInfo.setTerminalType(olineUser.optInt("TerminalType"));
            olineUsrInfo.setStrNickName(olineUser.optString("UserDisplayName"));
            olineUsrInfo.setUserState(olineUser.optInt("UserState"));

            localUserList.add(olineUsrInfo);

            // Either a matching id or a matching cornet marks the local user; with no local user
            // both are -1, so only an entry carrying -1 would match; missing fields default to 0
            // and do not.
            boolean isLocalUser = localUserId == userId || localUserCornet == userCornet;
            if (isLocalUser) {
                OnlineUserManager.getInstance().setLocalOnlineUser(olineUsrInfo);
            } else if (olineUsrInfo.getUserState() != OnlineUserInfo.USER_OFFLINE) {//对在线用户进行添加
                onlineUserList.add(olineUsrInfo);
            }
        }

        mainHandler.post(() -> {
            OnlineUserManager.getInstance().setOnlineUserList(onlineUserList);
            OnlineUserManager.getInstance().setLocalSaveUserList(localUserList);
            if (memberListChangedListener != null) {
                memberListChangedListener.onlineMemberListChanged();
            }
        });
    }

    /**
     * Result 0 accepts, 2 refuses, 3 means busy; any other value, such as 1, reaches no listener.
     * The whole reply is passed on.
     */
    private void dealCallResponse(JSONObject response) {
        int ret = response.optInt("Result");
        mainHandler.post(() -> {
            if (callResponseListener == null) {
                return;
            }

            if (ret == 0) {//接收
                callResponseListener.onCallAccepted(response);
            } else if (ret == 2) {//拒绝
                callResponseListener.onCallRefused(response);
            } else if (ret == 3) {//占线
                callResponseListener.onReceiverBusy(response);
            }
        });
    }

    /**
     * Result 0 logs in, starts heartbeats, reports online and stores the server-assigned cornet on
     * the local user (creating one if absent); Result 1 and other rejections leave authorized
     * false.
     */
    private void dealLoginRep(String rep, JSONObject response) {
        int ret = response.optInt("Result");

        if (ret == 0) {
            writeHeartbeat();
            //登陆成功，触发用户状态上报
            processor.reportUserState(OnlineUserInfo.USER_ONLINE);
            OnlineUserInfo localInfo = OnlineUserManager.getInstance().getLocalOnlineUser();
            long userCornet = response.optLong("UserCornet");
            Log.e(TAG, "userCornet:" + userCornet);
            if (localInfo != null) {
                localInfo.setStrUserCornet(userCornet);
            } else {
                OnlineUserInfo info = new OnlineUserInfo();
                info.setStrUserCornet(userCornet);
                OnlineUserManager.getInstance().setLocalOnlineUser(info);
            }
            // Set after the state report; the posted callback below reads authorized when it runs
            // on the main thread.
            authorized = true;
        } else if (ret == 1) {
            //异地登录，不能进行重登
            authorized = false;
        } else {
            // Forced auth is tried only after an abnormal close; isNormalShutdown is set to null
            // so a second rejection falls through to failure. The pending 50001 request stays for
            // the forced login's reply.
            if (isNormalShutdown != null && !isNormalShutdown) {
                //不是正常关闭的，请求强制登陆。如果是第一次连接信令服务器不会走到这里。
                processor.doForceAuth(null);
                isNormalShutdown = null;
                //需要再次登陆，则本次认证响应不处理，后面请求移除
                return;
            }
            authorized = false;
        }

        // The login request is answered only if its timeout has not fired, on the main thread,
        // with the raw reply on success or the Result code on failure.
        synchronized (requestLock) {
            WebSocketRequest request = requests.remove(CmdId.LOGIN_REP);
            if (request == null) {
                return;
            }
            if (!request.cancelTimeout()) {
                return;
            }
            mainHandler.post(() -> {
                if (authorized) {
                    request.onSuccess(rep);
                } else {
                    request.onFailure(ret);
                }
            });
        }
    }

    /**
     * A missing Result reads as 0 and counts as success; the request is answered only if its
     * timeout had not fired first.
     */
    private void dealOtherResponse(int cmdId, String rep, JSONObject response) {
        WebSocketRequest request;
        int ret = response.optInt("Result");
        synchronized (requestLock) {
            request = requests.remove(cmdId);
            if (request == null) {
                return;
            }
            if (!request.cancelTimeout()) {
                return;
            }
        }

        mainHandler.post(() -> {
            if (ret == 0) {
                request.onSuccess(rep);
            } else {
                request.onFailure(ret);
            }
        });
    }

    /**
     * CLOSING is set by onClosing, and reconnect treats it like CLOSED; send works only in OPEN.
     */
    public enum WsStatus {
        CONNECTING, OPEN, CLOSED, CLOSING
    }
}
