/*
 * Runs the client side of an online calling service as one shared instance. It opens the
 * web-socket connection and authenticates, and it keeps a per-user call history stored as JSON in
 * SharedPreferences under the local user's cornet. It turns that history into today, yesterday and
 * earlier sections on a computation thread and delivers them to a weakly held ICallModelEvent.
 * Outgoing calls either go straight to a known invite code or first create a temporary room over
 * REST and fetch its invite code, then send createCall over the socket and record an outgoing
 * history entry. Group edits chain rename, add and delete requests, and favourite changes are
 * mirrored into EnshrineInfoManage once the server acknowledges them. The other methods read the
 * static holder and the managers that initCallModel sets up.
 */
package com.drabefen.onlinecall.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.drabefen.onlinecall.IOnLineLoginCallBack;
import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.comparator.CalledHistoryComparator;
import com.drabefen.onlinecall.requestapi.CmdId;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.utils.SharedPreferencesUtils;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.SocketConnectListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallModel {
    /**
     * These codes are passed to onGroupCreatFailed and onCreatCallFailed in place of the server's
     * own code. ERROR_USER_NOT_EXIST is used when a createCall reply has no CalloutList array.
     * ERROR_REQUEST_TIME_OUT is shared by every group and call request that times out.
     */
    public static final int ERROR_REQUEST_TIME_OUT = 17;
    public static final int ERROR_USER_NOT_EXIST = 18;
    public static final int ERROR_CREATE_GROUP_FAILED = 19;
    public static final int ERROR_ADD_USER_FAILED = 20;
    public static final int ERROR_DELETE_USER_FAILED = 21;
    /**
     * Once the history holds 20 or more entries, each save removes the last entry before putting
     * the new one at the front, so the size does not grow past that point.
     */
    private static final int MAX_HISTORY_NUM = 20;
    /**
     * creatSection puts a name whose uppercased first character matches this pattern into its own
     * section, and every other name under "#".
     */
    private static final String FORMAT = "^[a-z,A-Z].*$";

    /**
     * Every history method treats a null holder as logged in, because it returns early only when
     * the holder exists and reports that no user is logged in.
     */
    protected static IBossInfoHolder bossInfoHolder;

    /**
     * Held weakly so the model does not keep a screen alive. Once it is cleared, history events
     * are dropped, and saves and deletes stop rebuilding sections.
     */
    private WeakReference<ICallModelEvent> callModelEvent;
    /**
     * Newest entries first. It is loaded lazily from preferences and set to null by release, so
     * the next access reloads it.
     */
    private LinkedList<CalledHistoryInfo> callHistoryList;
    /**
     * Weak reference, so the caller must keep its own strong reference or the unanswered-call
     * notifications stop.
     */
    private WeakReference<UnAnswerCallListener> notAnswerCallListener;
    /**
     * Raised by one for each unanswered call (answerType 1) in saveReceivedCallToHistory and
     * updateCallHistoryState.
     */
    private int unAnswerCallCount;
    /**
     * The running section build. prepareCallHistorySections disposes it when a newer build starts.
     */
    private Disposable historyTask;
    /**
     * The last built sections. They are handed out again without rebuilding while
     * needRefreshHistorySections is false.
     */
    private ArrayList<CallHistorySection> callHistorySections;
    /**
     * Set by load, save and delete, and cleared on the main thread when a build delivers its
     * result. It is volatile because it is read from whichever thread triggers a save.
     */
    private volatile boolean needRefreshHistorySections = false;
    /**
     * Reused across calls to prepareContractData: it is cleared and refilled each time, so
     * receivers hold a list that later calls change.
     */
    private ArrayList<OnlineUserInfo> onlineUserInfos;
    /**
     * Written by requestInviteCode and read by calloutAndSaveHistory. It must hold a numeric
     * string, because it is parsed as both a long and an int.
     */
    private String inviteCode;
    // 呼叫成员列表更新
    private CallMemberListListener callMemberListListener;
    // 当前的呼叫联系人缓存列表
    private volatile List<OnlineUserInfo> callMemberCache;

    /**
     * Static, so it is shared by all code. dealCallOut sets it once the temporary room is created,
     * and exchangeCallType sets it after sending a type change.
     */
    public static int nowCallType = 2;

    /**
     * The numeric value of a state is what reportCurrentUserState sends to the server.
     */
    public enum OnlineUserState {
        // 离线
        USER_OFFLINE(0),
        // 在线
        USER_ONLINE(1),
        // 会议中
        USER_MEETING(2);

        private int value;

        OnlineUserState(int value) {
            this.value = value;
        }

        /**
         * Package-private, so only code in this package reads the raw number.
         */
        int getValue() {
            return value;
        }
    }

    /**
     * Holder-class idiom: INSTANCE is built on the first getInstance call, and JVM class
     * initialization makes that creation happen exactly once, even across threads.
     */
    private static class Holder {
        private static final CallModel INSTANCE = new CallModel();
    }

    /**
     * Private, so getInstance is the only way to obtain the model.
     */
    private CallModel() {
    }

    public static CallModel getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Stores the holder statically and hands it to WebSocketManager and NetApiManager. Login
     * checks and request credentials all come from this one object.
     */
    public static void initCallModel(Context context, IBossInfoHolder bossInfoHolder) {
        CallModel.bossInfoHolder = bossInfoHolder;
        SharedPreferencesUtils.init(context);
        WebSocketManager.getInstance().addBossHolder(CallModel.bossInfoHolder);
        NetApiManager.getInstance().setBossInfoHolder(CallModel.bossInfoHolder);
    }

    /**
     * 连接到呼叫服务
     */
    public void connectToCallService(final IOnLineLoginCallBack onLineLoginCallBack) {
        // It connects only from the CLOSED state. In any other state the callback is never
        // invoked, so callers should not wait for it.
        if (WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.CLOSED) {
            WebSocketManager.getInstance().connect(new SocketConnectListener() {
                @Override
                public void onConnected() {
                    // Authentication is chained onto the connection, so a login callback arrives
                    // only after both the socket and the auth step finish.
                    doAccountAuth(onLineLoginCallBack);
                }

                @Override
                public void onFailure() {
                    // Unlike the auth results, this failure is delivered directly on the
                    // listener's thread and is not posted to the main thread.
                    onLineLoginCallBack.onLoginOnlineFailed();
                }
            });
        }
    }

    /**
     * 上报当前用户状态
     */
    public void reportCurrentUserState(OnlineUserState state) {
        // For example, USER_MEETING sends the value 2.
        WebSocketManager.getInstance().getProcessor().reportCurrentUserState(state.getValue());
    }

    /**
     * 用户登录在线服务鉴权
     */
    private void doAccountAuth(final IOnLineLoginCallBack onLineLoginCallBack) {
        // Success and timeout are posted to the main thread through HandlerUtils. Failure codes
        // are translated by dealAccountAuthFail.
        WebSocketManager.getInstance().getProcessor().doAuth(new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                if (onLineLoginCallBack != null) {
                    HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineSuccess);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dealAccountAuthFail(errorCode, onLineLoginCallBack);
            }

            @Override
            public void onTimeout() {
                if (onLineLoginCallBack != null) {
                    HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineTimeOut);
                }
            }
        });
    }

    /**
     * Codes 1, -100 and -99 become onLoginOnlineFailed, and code 2 becomes onOtnerDeviceLogin. Any
     * other code produces no callback at all, and a null callback is ignored.
     */
    private void dealAccountAuthFail(int errorCode, IOnLineLoginCallBack onLineLoginCallBack) {
        if (onLineLoginCallBack == null) {
            return;
        }
        switch (errorCode) {
            case 1:
            case -100:
            case -99:
                // 鉴权失败
                HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineFailed);
                break;
            case 2:
                // 在另外一个设备上登录
                HandlerUtils.postToMain(onLineLoginCallBack::onOtnerDeviceLogin);
                break;
        }
    }

    /**
     * Works like doAccountAuth but uses doForceAuth. If the socket is not OPEN, it reports failure
     * at once without contacting the server.
     */
    public void doForceAccountAuth(final IOnLineLoginCallBack onLineLoginCallBack) {
        if (WebSocketManager.getInstance().getStatus() == WebSocketManager.WsStatus.OPEN) {
            WebSocketManager.getInstance().getProcessor().doForceAuth(new CallbackCover() {
                @Override
                public void onSuccess(String body) {
                    if (onLineLoginCallBack != null) {
                        HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineSuccess);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    dealAccountAuthFail(errorCode, onLineLoginCallBack);
                }

                @Override
                public void onTimeout() {
                    if (onLineLoginCallBack != null) {
                        HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineTimeOut);
                    }
                }
            });
        } else {
            if (onLineLoginCallBack != null) {
                HandlerUtils.postToMain(onLineLoginCallBack::onLoginOnlineFailed);
            }
        }
    }

    /**
     * 断开呼叫服务
     */
    public void disconnectCallService() {
        // The socket is closed first, then the online-user manager and the local history, member
        // cache and invite code are released, so the next login reloads everything.
        WebSocketManager.getInstance().close();
        OnlineUserManager.getInstance().release();
        release(true);
    }

    /**
     * 释放资源
     *
     * @param releaseContract 是否释放本地联系人
     */
    private void release(boolean releaseContract) {
        // Dropping the list and the sections forces the next prepare, save or delete to reload
        // from preferences, and that reload marks the sections for rebuilding.
        if (callHistoryList != null) {
            callHistoryList.clear();
            callHistoryList = null;
        }
        if (callHistorySections != null) {
            callHistorySections.clear();
            callHistorySections = null;
        }
        // Passing false would keep the call member cache and the invite code. The only caller,
        // disconnectCallService, passes true.
        if (!releaseContract) {
            return;
        }
        if (callMemberCache != null) {
            callMemberCache.clear();
            callMemberCache = null;
        }
        inviteCode = null;
    }

    /**
     * 未接来电数量
     */
    public int getUnAnswerCallCount() {
        return unAnswerCallCount;
    }

    /**
     * The listener is notified on every set, even when the value does not change. The notification
     * runs synchronously on the caller's thread.
     */
    public void setUnAnswerCallCount(int unAnswerCallCount) {
        this.unAnswerCallCount = unAnswerCallCount;
        if (notAnswerCallListener != null && notAnswerCallListener.get() != null) {
            notAnswerCallListener.get().onUnAnswerCall();
        }
    }

    /**
     * 准备好在线状态事件
     */
    public void setOnLoginEvent(ICallModelEvent callModelEvent) {
        // Despite its name, this sets the listener that receives history sections. It is held
        // weakly.
        this.callModelEvent = new WeakReference<>(callModelEvent);
    }

    /**
     * 准备呼叫历史数据结果
     */
    public void prepareCallHistorySections() {
        // If a user is logged out, the method returns without any callback.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        // Loading leaves callHistoryList null when there is no local user; there is then nothing
        // to build.
        if (callHistoryList == null) {
            // 从本地化读取呼叫历史列表数据
            loadCallHistoryList();
        }
        if (callHistoryList == null) {
            return;
        }

        // Nothing changed since the last build, so the cached sections are sent synchronously and
        // no task is started.
        if (!needRefreshHistorySections) {
            if (callModelEvent != null && callModelEvent.get() != null) {
                callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
            }
            return;
        }

        // A build that is still running is dropped for this newer one, whose subscriber reports
        // the sections when it finishes.
        if (historyTask != null && !historyTask.isDisposed()) {
            historyTask.dispose();
        }

        // The sections are built from a copy, since a save or delete may change the list meanwhile.
        // 在计算线程中生成分节，结果回到主线程
        historyTask = Single.just(new LinkedList<>(callHistoryList)).map(this::createSections)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sections -> {
                    // The flag is cleared only when the result arrives. A save made during the
                    // build starts a newer build, and this one is disposed before it gets here.
                    needRefreshHistorySections = false;
                    // Runs on the main thread because of observeOn, so UI listeners may touch the
                    // sections directly.
                    callHistorySections = sections;
                    if (callModelEvent != null && callModelEvent.get() != null) {
                        callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
                    }
                });
    }

    /**
     * 创建通话历史分割区
     *
     * @param historyList 历史呼叫列表
     */
    private ArrayList<CallHistorySection> createSections(List<CalledHistoryInfo> historyList) {
        // New formatters are made on each call because SimpleDateFormat is not thread-safe, and
        // this runs on a computation thread. For example, entries from today at 10:05, yesterday
        // at 22:00 and last week get types 1, 2 and 3. The result always lists today, then
        // yesterday, then earlier, and keeps the input order within each group.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ArrayList<CallHistorySection> todaySections = new ArrayList<>();
        ArrayList<CallHistorySection> yesterdaySections = new ArrayList<>();
        ArrayList<CallHistorySection> earlierSections = new ArrayList<>();
        ListIterator<CalledHistoryInfo> historyIterator = historyList.listIterator();
        while (historyIterator.hasNext()) {
            CalledHistoryInfo historyInfo = historyIterator.next();
            // The stored call time is epoch milliseconds in text form. A non-numeric value throws
            // NumberFormatException.
            long callTime = Long.parseLong(historyInfo.getCallTime());
            Date time = new Date(callTime);
            CallHistorySection section = new CallHistorySection();
            section.setInfo(historyInfo);
            if (isTodayHistory(callTime)) {
                section.setSectionType(1);
                section.setTime(hourFormat.format(time));
                // Only the first entry of each group is marked as top, so the list can draw one
                // header per group.
                section.setTop(todaySections.isEmpty());
                todaySections.add(section);
            } else if (isYesterdayHistory(callTime)) {
                section.setSectionType(2);
                section.setTime(hourFormat.format(time));
                section.setTop(yesterdaySections.isEmpty());
                yesterdaySections.add(section);
            } else {
                section.setSectionType(3);
                section.setDate(dateFormat.format(time));
                section.setTop(earlierSections.isEmpty());
                earlierSections.add(section);
            }
        }
        ArrayList<CallHistorySection> sections = new ArrayList<>();
        sections.addAll(todaySections);
        sections.addAll(yesterdaySections);
        sections.addAll(earlierSections);
        return sections;
    }

    /**
     * 是否是今天的历史记录
     *
     * @param callTime 呼叫时间
     */
    public boolean isTodayHistory(long callTime) {
        // Both instants are shifted by the zone's raw offset and divided by the day length, which
        // gives local day numbers, and equal numbers mean the same day. For example, with an
        // offset of 28,800,000: now = 60,000,000 gives day 1, and a call at 50,000,000 gives
        // 78,800,000, which is day 0, so the call is not today.
        int rawOffset = Calendar.getInstance().getTimeZone().getRawOffset();
        long dayStamp = (System.currentTimeMillis() + rawOffset) / DateUtils.DAY_IN_MILLIS;
        long callDayStamp = (callTime + rawOffset) / DateUtils.DAY_IN_MILLIS;
        return dayStamp - callDayStamp == 0;
    }

    /**
     * 是否是昨天的记录
     *
     * @param callTime 呼叫时间
     */
    public boolean isYesterdayHistory(long callTime) {
        // Uses the same local day numbers as isTodayHistory and accepts a difference of exactly
        // -1. With the numbers from the isTodayHistory example, the call counts as yesterday. A
        // call in a later day than now matches neither test and falls into the earlier group.
        int rawOffset = Calendar.getInstance().getTimeZone().getRawOffset();
        long dayStamp = (System.currentTimeMillis() + rawOffset) / DateUtils.DAY_IN_MILLIS;
        long callDayStamp = (callTime + rawOffset) / DateUtils.DAY_IN_MILLIS;
        return callDayStamp - dayStamp == -1;
    }

    /**
     * 从 SharedPreference 中读取呼叫历史列表
     */
    private void loadCallHistoryList() {
        // Without a local user, nothing is loaded, the list stays null and the refresh flag is
        // untouched. Callers check for null again after this.
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser == null) {
            return;
        }
        // The history is stored per account, under the local user's cornet in text form.
        String callHistory = SharedPreferencesUtils.getString(String.valueOf(localUser.getStrUserCornet()), null);
        if (callHistory != null) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a LinkedList
            // of CalledHistoryInfo rather than raw maps.
            callHistoryList = new Gson().fromJson(callHistory, new TypeToken<LinkedList<CalledHistoryInfo>>() {
            }.getType());
        }
        // Covers a missing stored value or Gson returning null, so a signed-in user always ends up
        // with a non-null list.
        if (callHistoryList == null) {
            callHistoryList = new LinkedList<>();
        }
        // A fresh load has never been sectioned, so the next prepare must build.
        needRefreshHistorySections = true;
    }

    /**
     * 准备联系人数据
     *
     * @param context            上下文
     * @param callModelEvent     事件
     * @param isOnlineList       是否是在线用户
     * @param isShowAllOnlineExt 是否显示所有用户
     */
    public void prepareContractData(Context context, ICallModelEvent callModelEvent, boolean isOnlineList, boolean isShowAllOnlineExt) {
        // Copies the online-user list into the reused field, optionally drops offline users, and
        // passes empty section and index structures with the list to the given listener. The
        // listener is the parameter, not the stored callModelEvent.
        List<OnlineUserInfo> onlineUserList = OnlineUserManager.getInstance().getOlineUserList();
        //所有在线用户数据源
        if (this.onlineUserInfos == null)
            this.onlineUserInfos = new ArrayList<>();
        else
            this.onlineUserInfos.clear();

        if (onlineUserList != null) {
            onlineUserInfos.addAll(onlineUserList);
        }

        // Offline users are removed only when both flags are false. If either flag is true, every
        // user is kept.
        if (!isShowAllOnlineExt && !isOnlineList && !onlineUserInfos.isEmpty()) {
            Iterator<OnlineUserInfo> onlineUserInfoIterator = onlineUserInfos.iterator();
            while (onlineUserInfoIterator.hasNext()) {
                OnlineUserInfo info = onlineUserInfoIterator.next();
                if (info.getUserState() == OnlineUserInfo.USER_OFFLINE) {
                    onlineUserInfoIterator.remove();
                }
            }
        }
        // 分区索引、在线列表、索引表均为空，仅传递用户列表
        ArrayList<String> sectionList = new ArrayList<String>();
        // These stay empty: no alphabetic sectioning is done here.
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        ArrayList<Integer> indexTable = new ArrayList<Integer>();
        // 更新呼叫联系人列表数据
        callModelEvent.setOnlineUserAdapterData(new HashMap<String, Integer>(), sectionList, map, indexTable, onlineUserInfos);
    }

    /**
     * 创建分节
     *
     * @param sectionList 列表分节
     * @param map         map表
     */
    private void creatSection(ArrayList<String> sectionList, HashMap<String, List<String>> map) {
        // Groups nicknames by the uppercased first character of their pinyin, in first-appearance
        // order. For example, "zhang" goes under "Z", an empty pinyin goes under "#", and "3abc"
        // gives "3", which fails FORMAT and goes under "#".
        for (int i = 0; i < onlineUserInfos.size(); i++) {
            // 取首字符，大写字母
            String name = onlineUserInfos.get(i).getStrNickNamePinyin().length() >= 1 ? onlineUserInfos.get(i).getStrNickNamePinyin().substring(0, 1).toUpperCase() : "#";
            if (name.matches(FORMAT)) {
                if (sectionList.contains(name)) {
                    map.get(name).add(onlineUserInfos.get(i).getStrNickName());
                } else {
                    sectionList.add(name);
                    List<String> names = new ArrayList<String>();
                    names.add(onlineUserInfos.get(i).getStrNickName());
                    map.put(name, names);
                }
            } else {
                if (sectionList.contains("#")) {
                    map.get("#").add(onlineUserInfos.get(i).getStrNickName());
                } else {
                    sectionList.add("#");
                    List<String> names = new ArrayList<String>();
                    names.add(onlineUserInfos.get(i).getStrNickName());
                    map.put("#", names);
                }
            }
        }
    }

    /**
     * 获取 呼叫来源 的用户信息
     *
     * @param receiverInfo 呼叫信息
     */
    @Nullable
    public OnlineUserInfo getCalledFromUserInfo(ResponseCalledReceiverInfo receiverInfo) {
        // Scans the whole list without stopping early, so if several users share the id the last
        // match wins. Ids are compared with ==.
        List<OnlineUserInfo> olineUserList = OnlineUserManager.getInstance().getOlineUserList();
        OnlineUserInfo fromUserInfo = null;
        if (olineUserList != null) {
            for (int i = 0; i < olineUserList.size(); i++) {
                OnlineUserInfo userInfo = olineUserList.get(i);
                if (userInfo.getStrUserId() == receiverInfo.getFromUserId()) {
                    fromUserInfo = userInfo;
                }
            }
        }
        // An unknown caller gets a minimal record that uses the caller's cornet as the display
        // name, so history always has a name to show.
        if (fromUserInfo == null) {
            fromUserInfo = new OnlineUserInfo();
            fromUserInfo.setStrNickName(String.valueOf(receiverInfo.getFromCornet()));
            fromUserInfo.setStrUserId(receiverInfo.getFromUserId());
            fromUserInfo.setStrUserCornet(receiverInfo.getFromCornet());
            fromUserInfo.setStrUserPhoneNum(receiverInfo.getFromPhone());
        }
        return fromUserInfo;
    }

    /**
     * 将收到的一次呼叫存储至通话历史记录中
     *
     * @param fromUserInfo 来电人信息
     * @param receiverInfo 呼叫信息
     * @param answerType   是否是接听/拒接/未接
     * @return 生成的通话历史记录
     */
    public CalledHistoryInfo saveReceivedCallToHistory(OnlineUserInfo fromUserInfo,
                                                       ResponseCalledReceiverInfo receiverInfo,
                                                       int answerType) {
        //通话历史记录的联系人信息列表
        ArrayList<OnlineUserInfo> calledList = new ArrayList<>();
        // Room members are copied into new user records, and their names are joined with "、". For
        // example, members A and B give "A、B". The caller is appended last, so a call without
        // other members has the caller as its only member.
        List<ResponseCalledReceiverInfo.RoomMemberBean> roomMemberBeanList = receiverInfo.getRoomMemberBeanList();
        StringBuilder userNameBuffer = new StringBuilder();
        if (roomMemberBeanList != null && !roomMemberBeanList.isEmpty()) {
            for (int i=0; i < roomMemberBeanList.size(); i++) {
                OnlineUserInfo info = new OnlineUserInfo();
                info.setStrUserId(roomMemberBeanList.get(i).getUserId());
                info.setStrNickName(roomMemberBeanList.get(i).getUserDisplayName());
                // The last name gets no separator after it.
                if (i == roomMemberBeanList.size() - 1) {
                    userNameBuffer.append(info.getStrNickName());
                } else {
                    userNameBuffer.append(info.getStrNickName());
                    userNameBuffer.append("、");
                }
                calledList.add(info);
            }
        }
        // 加入来电人信息
        calledList.add(fromUserInfo);

        // The contact type is 0 when the caller is the only member and 2 otherwise. callType 1
        // marks an incoming call, which is the only kind that updateCallHistoryState changes
        // later.
        CalledHistoryInfo historyInfo = new CalledHistoryInfo();
        // 来电人id
        historyInfo.setFromUserId(fromUserInfo.getStrUserId());
        // 单呼为0，多人为2
        historyInfo.setCallContractType(calledList.size() == 1 ? 0 : 2);
        // 通话终端类型：0（APP）
        historyInfo.setTerminalType(0);
        // 没有其他房间成员时使用来电人名称
        if (roomMemberBeanList == null || roomMemberBeanList.isEmpty()) {
            String nickName = fromUserInfo.getStrNickName();
            if (TextUtils.isEmpty(nickName)) {
                historyInfo.setCallContractName(String.valueOf(fromUserInfo.getStrUserCornet()));
            } else {
                historyInfo.setCallContractName(nickName);
            }
        } else {
            historyInfo.setCallContractName(userNameBuffer.toString());
        }
        // 呼入
        historyInfo.setCallType(1);
        historyInfo.setRequestType(receiverInfo.getRequestType());
        // 通话联系人
        historyInfo.setCallMemberList(calledList);
        // 通话时间戳
        historyInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
        // 会议房间号
        historyInfo.setRoomId(receiverInfo.getRoomId());
        // （来电）
        historyInfo.setAnswerType(answerType);
        // The entry is saved before the unanswered count changes, so listeners see the count after
        // the history is updated.
        saveCallHistory(historyInfo);
        // 是否是未接来电
        if (answerType == 1) {
            // answerType 1 counts as unanswered, and the listener fires through
            // setUnAnswerCallCount.
            setUnAnswerCallCount(unAnswerCallCount + 1);
        }

        return historyInfo;
    }

    /**
     * 存储历史呼叫
     *
     * @param historyInfo 当次通话历史
     */
    private void saveCallHistory(CalledHistoryInfo historyInfo) {
        // Keeps the list newest first, persists it and rebuilds the sections. When logged out or
        // without a local user, the entry is dropped.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        // Without a local user there is no list to save into.
        if (callHistoryList == null) {
            return;
        }
        if (callHistoryList.isEmpty()) {
            callHistoryList.add(historyInfo);
        } else if (callHistoryList.size() >= MAX_HISTORY_NUM) {
            // At the cap, the oldest entry is removed and the new one goes to the front without a
            // sort, because a call just received or made is assumed to be the newest.
            callHistoryList.removeLast();
            callHistoryList.addFirst(historyInfo);
        } else {
            // For example, if the front entry has time 1000 and the new one 900, the new entry is
            // still added at the front, and the list is then re-sorted with
            // CalledHistoryComparator to restore its order.
            long lastTime = Long.parseLong(callHistoryList.getFirst().getCallTime());
            long newTime = Long.parseLong(historyInfo.getCallTime());
            if (newTime > lastTime) {
                callHistoryList.addFirst(historyInfo);
            } else {
                callHistoryList.addFirst(historyInfo);
                Collections.sort(callHistoryList, new CalledHistoryComparator());
            }
        }
        // 持久化存储
        String callHistoryObject = new Gson().toJson(callHistoryList);
        // If the local user is gone by now, the change stays in memory only and is not written.
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser != null) {
            SharedPreferencesUtils.putString(String.valueOf(localUser.getStrUserCornet()), callHistoryObject);
        }
        // The flag is set before prepare so that prepare rebuilds instead of resending the old
        // sections.
        needRefreshHistorySections = true;
        // With no live listener the build is skipped, but the flag stays set, so the next
        // prepareCallHistorySections builds.
        if (callModelEvent == null || callModelEvent.get() == null) {
            return;
        }
        // 重新准备UI数据
        prepareCallHistorySections();
    }

    /**
     * 删除呼叫记录
     * @param historyInfo 刪除的记录
     */
    public void deleteCallHistory(CalledHistoryInfo historyInfo) {
        // An entry matches when both its contact name and its call-time string are equal. Only the
        // first match is removed. With no match, nothing is written and no event fires.
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        if (callHistoryList == null || callHistoryList.isEmpty()) {
            return;
        }
        boolean removed = false;
        ListIterator<CalledHistoryInfo> listIterator = callHistoryList.listIterator();
        while (listIterator.hasNext()) {
            CalledHistoryInfo info = listIterator.next();
            // The call time is the timestamp string taken when the entry was created, so together
            // with the name it picks out a single record in practice.
            if (info.getCallContractName().equals(historyInfo.getCallContractName())
                    && info.getCallTime().equals(historyInfo.getCallTime())) {
                listIterator.remove();
                removed = true;
                break;
            }
        }
        if (!removed) {
            return;
        }
        // 持久化存储
        String callHistoryObject = new Gson().toJson(callHistoryList);
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser != null) {
            SharedPreferencesUtils.putString(String.valueOf(localUser.getStrUserCornet()), callHistoryObject);
        }
        needRefreshHistorySections = true;
        if (callModelEvent == null || callModelEvent.get() == null) {
            return;
        }
        // 重新准备UI数据
        prepareCallHistorySections();
    }

    /**
     * Updates the answer type of the newest incoming entry from the given user, in the given room
     * if roomId is not null. It persists the change and resends the existing sections without
     * rebuilding them.
     */
    public void updateCallHistoryState(long fromUserId, Integer roomId, int answerType) {
        if (bossInfoHolder != null && !bossInfoHolder.isUserLogin()) {
            return;
        }
        if (callHistoryList == null) {
            loadCallHistoryList();
        }
        if (callHistoryList == null || callHistoryList.isEmpty()) {
            return;
        }

        boolean updated = false;
        // The list is newest first, so the loop stops at the most recent matching incoming call.
        for (CalledHistoryInfo info : callHistoryList) {
            if (info.getCallType() != 1) {
                // 拨打电话
                continue;
            }
            if (roomId == null) {
                if (info.getFromUserId() != fromUserId) {
                    continue;
                }
                info.setAnswerType(answerType);
            } else {
                // With a room id, both the room and the caller must match. Without one, only the
                // caller is checked.
                if (info.getRoomId() != roomId || info.getFromUserId() != fromUserId) {
                    continue;
                }
                info.setAnswerType(answerType);
            }
            updated = true;
            break;
        }
        if (!updated) {
            return;
        }
        // 持久化存储
        String callHistoryObject = new Gson().toJson(callHistoryList);
        OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (localUser != null) {
            SharedPreferencesUtils.putString(String.valueOf(localUser.getStrUserCornet()), callHistoryObject);
        }
        // Sections built by prepareCallHistorySections come from a shallow copy of this list and
        // share its entry objects, so the changed answer type already shows in the cached
        // sections.
        if (callModelEvent != null && callModelEvent.get() != null && callHistorySections != null) {
            callModelEvent.get().onCallHistorySectionsPrepared(callHistorySections);
        }
        // The unanswered counter goes up here too, so calling both this and
        // saveReceivedCallToHistory with answerType 1 counts the call twice.
        if (answerType == 1) {
            setUnAnswerCallCount(unAnswerCallCount + 1);
        }
    }

    /**
     * 设置未接来电监听
     */
    public void setUnAnswerCallListener(UnAnswerCallListener listener) {
        // Held weakly, like the history listener.
        notAnswerCallListener = new WeakReference<>(listener);
    }

    public interface UnAnswerCallListener {
        void onUnAnswerCall();
    }

    /**
     * All methods are called from this class, some on the main thread (history sections) and some
     * on the socket callback thread (group results).
     */
    public interface ICallModelEvent {
        /**
         * 通话历史记录分节准备好
         *
         * @param historySections 分节结果
         */
        void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> historySections);

        /**
         * 创建新组成功，更新在线列表
         *
         * @param msg 新组信息
         */
        void onGroupCreatSuccess(String msg);

        /**
         * 创建新组失败
         *
         * @param errorCode 错误码
         */
        void onGroupCreatFailed(int errorCode);

        /**
         * 在线列表配置好
         *
         * @param indexTable   列表+索引条对应
         * @param sectionList  分区索引列表，例A、B、C、D
         * @param map          在线列表
         * @param indexTableNo sections数据的索引，可以快速定位UI数据
         * @param userList     在线列表
         */
        void setOnlineUserAdapterData(Map<String, Integer> indexTable,
                                      List<String> sectionList,
                                      Map<String, List<String>> map,
                                      List<Integer> indexTableNo,
                                      List<OnlineUserInfo> userList);
    }

    /**
     * onCreatRoomFailed covers the room and invite-code requests. onCreatCallFailed covers the
     * createCall socket request and carries either the server's code or one of the ERROR_
     * constants.
     */
    public interface ICalloutEvent {
        void onCreatRoomFailed();
        void onCreatCallSuccess(String msg, long meetingId);
        void onCreatCallFailed(int errorCode);
    }

    /**
     * 创建用户组
     *
     * @param userGroupName 用户自定义名称
     * @param requestType   请求类型
     * @param callList      通话列表
     */
    public void creatNewUserGroup(String userGroupName,
                                  int requestType,
                                  List<OnlineUserInfo> callList,
                                  ICallModelEvent groupListener) {
        // The server's failure code is replaced by ERROR_CREATE_GROUP_FAILED. The listener is
        // called on whatever thread the socket callback runs on.
        WebSocketManager.getInstance().getProcessor().createGroup(userGroupName, requestType, callList, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                groupListener.onGroupCreatSuccess(body);
            }

            @Override
            public void onFailure(int errorCode) {
                groupListener.onGroupCreatFailed(ERROR_CREATE_GROUP_FAILED);
            }

            @Override
            public void onTimeout() {
                groupListener.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * Runs rename, then add, then delete, and each step starts the next only on success. For
     * example, with the same name, an empty add list and one user to delete, only the delete
     * request is sent. Exactly one success or failure is reported unless nothing changed, in which
     * case nothing is sent and no callback fires.
     */
    public void editGroup(ResponseGroupInfo.GroupsBean currentGroup, String newGroupName, ArrayList<OnlineUserInfo> deleteUserList, ArrayList<OnlineUserInfo> addUserList, ICallModelEvent groupListener) {
        if (!newGroupName.equals(currentGroup.getGroupName())) {
            exchangeUserGroupName(currentGroup.getGroupId(), newGroupName, currentGroup, deleteUserList, addUserList, groupListener);
        } else if (!addUserList.isEmpty()) {
            addGroupMember(currentGroup.getGroupId(), addUserList, currentGroup, deleteUserList, groupListener);
        } else if (!deleteUserList.isEmpty()) {
            deleteGroupMember(currentGroup.getGroupId(), deleteUserList, groupListener, currentGroup);
        }
    }

    /**
     * 修改组名
     *
     * @param groupId               组ID
     * @param newGroupName          新组名
     * @param currentGroup          当前组信息
     * @param deleteUserList        删除联系人列表
     * @param addUserList           添加联系人列表
     * @param groupListener         更改状态指示事件
     */
    private void exchangeUserGroupName(long groupId, String newGroupName, ResponseGroupInfo.GroupsBean currentGroup, ArrayList<OnlineUserInfo> deleteUserList, ArrayList<OnlineUserInfo> addUserList, ICallModelEvent groupListener) {
        // The leading 0 is passed through to the socket processor as is.
        WebSocketManager.getInstance().getProcessor().renameGroup(0, groupId, newGroupName, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                //修改组名成功，看是否需要添加/删除组内成员
                if (!addUserList.isEmpty()) {
                    addGroupMember(currentGroup.getGroupId(), addUserList, currentGroup, deleteUserList, groupListener);
                } else if (!deleteUserList.isEmpty()) {
                    deleteGroupMember(currentGroup.getGroupId(), deleteUserList, groupListener, currentGroup);
                } else {
                    groupListener.onGroupCreatSuccess(body);
                }

                //如果是收藏，还要将修改的组名同步到收藏数据列表
                if (currentGroup.getIsCollection() == 1) {
                    // The favourite copy is renamed after the next step has been sent, whether or
                    // not that step later succeeds.
                    EnshrineInfoManage.getInstance().exchageEnshireGroupName(currentGroup, newGroupName);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                groupListener.onGroupCreatFailed(ERROR_CREATE_GROUP_FAILED);
            }

            @Override
            public void onTimeout() {
                groupListener.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * 添加组内联系人
     *
     * @param groupId              组id
     * @param addUserList          组成员信息
     * @param currentGroup         组信息
     * @param deleteUserList       删除情况
     * @param groupListener        添加指示回调
     */
    private void addGroupMember(long groupId, List<OnlineUserInfo> addUserList, ResponseGroupInfo.GroupsBean currentGroup, ArrayList<OnlineUserInfo> deleteUserList, ICallModelEvent groupListener) {
        // The added members are sent in one request. On failure the chain stops, and the delete
        // step is never attempted.
        WebSocketManager.getInstance().getProcessor().addGroupMember(0, groupId, addUserList, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                //修改成功，最后看是否需要删除组员
                if (!deleteUserList.isEmpty()) {
                    deleteGroupMember(currentGroup.getGroupId(), deleteUserList, groupListener, currentGroup);
                } else {
                    groupListener.onGroupCreatSuccess(body);
                }

                //更新收藏
                if (currentGroup.getIsCollection() == 1) {
                    // The favourite copy is updated only for groups flagged as collected
                    // (isCollection 1).
                    EnshrineInfoManage.getInstance().addEnshireGroupMember(currentGroup, addUserList);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                groupListener.onGroupCreatFailed(ERROR_ADD_USER_FAILED);
            }

            @Override
            public void onTimeout() {
                groupListener.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * 删除组员
     *
     * @param groupId              删除的组ID
     * @param deleteUserList       删除的列表
     * @param groupListener        删除情况的回调
     * @param currentGroup         当前的组信息
     */
    private void deleteGroupMember(long groupId, List<OnlineUserInfo> deleteUserList, ICallModelEvent groupListener, ResponseGroupInfo.GroupsBean currentGroup) {
        // This is the last step of the chain, so its success is the one reported to the listener.
        WebSocketManager.getInstance().getProcessor().deleteGroupMember(0, groupId, deleteUserList, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                groupListener.onGroupCreatSuccess(body);

                //更新收藏
                if (currentGroup.getIsCollection() == 1) {
                    EnshrineInfoManage.getInstance().deleteEnshireGroupMember(currentGroup, deleteUserList);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                groupListener.onGroupCreatFailed(ERROR_DELETE_USER_FAILED);
            }

            @Override
            public void onTimeout() {
                groupListener.onGroupCreatFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * Calls straight into an existing meeting room using the inviteCode parameter, which hides the
     * field of the same name. The local user is first removed from userInfos, which changes the
     * caller's list. If there is no local user and the list is not empty, or the code is null, the
     * method returns without any callback.
     */
    public void dealCalloutInMeettingRoom(int requestType, int contactType, String inviteCode, List<OnlineUserInfo> userInfos, String nickName, int groupId, ICalloutEvent callCreateListener) {
        //检查选中列表里是否包含本人
        Iterator<OnlineUserInfo> userInfoIt = userInfos.iterator();
        OnlineUserInfo userInfo = OnlineUserManager.getInstance().getLocalOnlineUser();

        while (userInfoIt.hasNext()) {
            if (userInfo == null) {
                return;
            }
            OnlineUserInfo curUserInfo = userInfoIt.next();
            // The local user is matched by either id or cornet, so an entry for the same account
            // under a different record is still removed.
            if (curUserInfo.getStrUserId() == userInfo.getStrUserId() || curUserInfo.getStrUserCornet() == userInfo.getStrUserCornet()) {
                userInfoIt.remove();
            }
        }

        if (inviteCode == null) {
            return;
        }
        // requestType and the fixed 2 are passed through to createCall. The invite code must parse
        // as a long.
        WebSocketManager.getInstance().getProcessor().createCall(requestType, Long.parseLong(inviteCode), 2, userInfos, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                JsonObject callInfo = new JsonParser().parse(body).getAsJsonObject();
                // A CalloutList that is not an array is treated as no reachable callee: it is
                // reported as ERROR_USER_NOT_EXIST, and no history is saved.
                if (!callInfo.get("CalloutList").isJsonArray()) {
                    callCreateListener.onCreatCallFailed(ERROR_USER_NOT_EXIST);
                    return;
                }
                // Unlike dealCallOut, this path adds to the existing member cache without clearing
                // it, so users invited into a running meeting accumulate.
                if (callMemberCache == null) {
                    callMemberCache = new LinkedList<>();
                }
                add2CallMemberCache(userInfos);
                callCreateListener.onCreatCallSuccess(body, Long.parseLong(inviteCode));

                // The new list copies only references, so changing the cornet below also changes
                // the same object in the caller's list and in callMemberCache.
                List<OnlineUserInfo> onlineUserInfos = new ArrayList<>(userInfos);
                // For a single callee addressed by phone (requestType 2), the callee's cornet is
                // replaced with the ToUserId returned by the server.
                if (onlineUserInfos.size() == 1 && requestType == 2) {
                    //单呼，需要把从服务器返回来的信息更新一下
                    JsonArray array = callInfo.getAsJsonArray("CalloutList");
                    long calledCornet = array.get(0).getAsJsonObject().get("ToUserId").getAsLong();
                    OnlineUserInfo info = onlineUserInfos.get(0);
                    info.setStrUserCornet(calledCornet);
                    onlineUserInfos.clear();
                    onlineUserInfos.add(info);
                }
                //生成通话历史记录
                long fromUserId = 0;
                // fromUserId stays 0 when there is no local user.
                OnlineUserInfo localOnlineUser = OnlineUserManager.getInstance().getLocalOnlineUser();
                if (localOnlineUser != null) {
                    fromUserId = localOnlineUser.getStrUserId();
                }
                CalledHistoryInfo historyInfo = new CalledHistoryInfo();
                historyInfo.setFromUserId(fromUserId);
                historyInfo.setCallContractType(contactType);
                historyInfo.setTerminalType(0);
                historyInfo.setCallContractName(nickName);
                // callType 0 marks an outgoing call, so updateCallHistoryState never changes this
                // entry.
                historyInfo.setCallType(0);
                historyInfo.setRequestType(requestType);
                historyInfo.setGroupId(groupId);
                historyInfo.setCallMemberList(onlineUserInfos);
                historyInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
                // The room id is the invite code parsed as an int. For example, "123456" gives
                // 123456, and a code beyond int range throws.
                historyInfo.setRoomId(Integer.parseInt(inviteCode));
                saveCallHistory(historyInfo);
            }

            @Override
            public void onFailure(int errorCode) {
                callCreateListener.onCreatCallFailed(errorCode);
            }

            @Override
            public void onTimeout() {
                callCreateListener.onCreatCallFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * Runs on two threads: the room is created on an io thread, then, on the main thread, the
     * member cache is reset to these callees and an invite code is requested. The local user is
     * removed from userInfos first, as in dealCalloutInMeettingRoom.
     */
    @SuppressLint("CheckResult")
    public void dealCallOut(int calloutType, int contactType, List<OnlineUserInfo> userInfos, String nickName, int groupId, ICalloutEvent callCreateListener) {
        //检查选中列表里是否包含本人
        Iterator<OnlineUserInfo> userInfoIt = userInfos.iterator();
        OnlineUserInfo userInfo = OnlineUserManager.getInstance().getLocalOnlineUser();

        while (userInfoIt.hasNext()) {
            if (userInfo == null) {
                return;
            }
            OnlineUserInfo curUserInfo = userInfoIt.next();
            if (curUserInfo.getStrUserId() == userInfo.getStrUserId() || curUserInfo.getStrUserCornet() == userInfo.getStrUserCornet()) {
                userInfoIt.remove();
            }
        }

        NetApiManager.getInstance().createTempMeetingRoom()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    LogUtils.logi("websocket", body.toString());
                    // A new outgoing call starts from an empty cache, unlike the meeting-room
                    // path, which appends.
                    if (callMemberCache == null) {
                        callMemberCache = new LinkedList<OnlineUserInfo>();
                    }else {
                        callMemberCache.clear();
                    }
                    add2CallMemberCache(userInfos);
                    // The room id from the REST reply becomes the key for the invite-code request.
                    requestInviteCode(body.getRoomInfo().getRoomId(), calloutType, contactType, userInfos, nickName, groupId, callCreateListener);
                    // This is set right after requestInviteCode subscribes, before the code
                    // arrives or the call is sent.
                    nowCallType = calloutType;
                }, throwable -> {
                    LogUtils.logw(throwable.getMessage());
                    // Room creation errors go to onCreatRoomFailed on the main thread, and no
                    // history is saved.
                    callCreateListener.onCreatRoomFailed();
                });
    }

    /**
     * Returns the live list, not a copy. It is null before the first call and after
     * disconnectCallService.
     */
    public List<OnlineUserInfo> getCallMemberCache() {
        return callMemberCache;
    }

    public void responseCall(int result, long roomId, long fromUserId, int calloutType) {
        // No callback is passed, so the outcome of the response is not reported back to this
        // model.
        WebSocketManager.getInstance().getProcessor().responseCall(result, roomId, fromUserId, calloutType, null);
    }

    public void cancelCall(List<OnlineUserInfo> calledList, int roomId) {
        WebSocketManager.getInstance().getProcessor().cancelCall(roomId, calledList, null);
    }

    public void exchangeCallType(long toUserCornet, int nowCallType, int newReqType, List<OnlineUserInfo> calledList) {
        WebSocketManager.getInstance().getProcessor().exchangeCallType(toUserCornet, nowCallType, newReqType, calledList, null);
        // The static type changes as soon as the request is sent, without waiting for the server.
        CallModel.nowCallType = newReqType;
    }

    /**
     * 请求邀请码
     *
     * @param roomId           房间ID
     * @param calloutType      呼叫类型
     * @param contactType      联系人类型
     * @param userInfos        需要呼叫的联系人
     * @param nickName         联系人昵称
     * @param groupId          分组id
     * @param callCreateListener 呼叫结果回调
     */
    private void requestInviteCode(long roomId, int calloutType, int contactType, List<OnlineUserInfo> userInfos, String nickName, int groupId, ICalloutEvent callCreateListener) {
        // Both subscribeOn and observeOn use io, so the success and failure handlers run off the
        // main thread. That is why failures are posted to the main thread with scheduleDirect,
        // while calloutAndSaveHistory is started from the io thread.
        NetApiManager.getInstance().getInviteCode(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(responseBody -> {
                    String str = responseBody.string();
                    LogUtils.logi("websocket", str);
                    JSONObject jsonObject = new JSONObject(str);
                    // Only resCode 1 continues. The code taken is the one from the item with
                    // userRight 2, and if several items match, the last one wins. If none matches,
                    // inviteCode stays null and the callout fails below.
                    if (jsonObject.getInt("resCode") == NetApiManager.SUCCESS_CODE) {
                        // Cleared first so that a code from an earlier call is never reused.
                        inviteCode = null;
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            int userRight = object.getInt("userRight");
                            if (userRight == 2) {
                                inviteCode = object.getString("inviteCode");
                            }

                        }
                        calloutAndSaveHistory(roomId, calloutType, contactType, userInfos, nickName, groupId, callCreateListener);
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect(callCreateListener::onCreatRoomFailed);
                    }
                }, throwable -> {
                    LogUtils.logw(throwable.getMessage());
                    AndroidSchedulers.mainThread().scheduleDirect(callCreateListener::onCreatRoomFailed);
                });
    }

    /**
     * 呼叫并保存信息历史
     *
     * @param roomId        房号
     * @param calloutType   呼叫类型
     * @param contactType   联系人类型
     * @param userInfos     user list
     * @param nickName      displayer name
     * @param groupId       分组id
     * @param callCreateListener 呼叫发送结果
     */
    private void calloutAndSaveHistory(long roomId,
                                       int calloutType,
                                       int contactType,
                                       List<OnlineUserInfo> userInfos,
                                       String nickName,
                                       int groupId,
                                       ICalloutEvent callCreateListener) {
        // Sends the call using the field inviteCode set by requestInviteCode, with 0 as the first
        // argument and calloutType in the third position. Unlike the meeting-room path, the member
        // cache is not touched here, because dealCallOut already filled it.
        WebSocketManager.getInstance().getProcessor().createCall(0, Long.parseLong(inviteCode), calloutType, userInfos, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                JsonObject callInfo = new JsonParser().parse(body).getAsJsonObject();
                if (!callInfo.get("CalloutList").isJsonArray()) {
                    callCreateListener.onCreatCallFailed(ERROR_USER_NOT_EXIST);
                    return;
                }

                // The listener hears of success before the history entry is saved.
                callCreateListener.onCreatCallSuccess(body, Long.parseLong(inviteCode));
                List<OnlineUserInfo> onlineUserInfos = new ArrayList<>(userInfos);
                // Here calloutType decides the single-callee cornet update, and it is also stored
                // as the entry's request type.
                if (onlineUserInfos.size() == 1 && calloutType == 2) {
                    //单呼，需要把从服务器返回来的信息更新一下
                    JsonArray array = callInfo.getAsJsonArray("CalloutList");
                    long calledCornet = array.get(0).getAsJsonObject().get("ToUserId").getAsLong();
                    OnlineUserInfo info = onlineUserInfos.get(0);
                    info.setStrUserCornet(calledCornet);
                    onlineUserInfos.clear();
                    onlineUserInfos.add(info);
                }
                //生成通话历史记录
                long fromUserId = 0;
                OnlineUserInfo localOnlineUser = OnlineUserManager.getInstance().getLocalOnlineUser();
                if (localOnlineUser != null) {
                    fromUserId = localOnlineUser.getStrUserId();
                }
                CalledHistoryInfo historyInfo = new CalledHistoryInfo();
                historyInfo.setFromUserId(fromUserId);
                historyInfo.setCallContractType(contactType);
                historyInfo.setTerminalType(0);
                historyInfo.setCallContractName(nickName);
                historyInfo.setCallType(0);
                historyInfo.setRequestType(calloutType);
                historyInfo.setGroupId(groupId);
                historyInfo.setCallMemberList(onlineUserInfos);
                historyInfo.setCallTime(String.valueOf(System.currentTimeMillis()));
                historyInfo.setRoomId(Integer.parseInt(inviteCode));
                // The save runs on the socket callback thread and may rebuild the sections from
                // there.
                saveCallHistory(historyInfo);
            }

            @Override
            public void onFailure(int errorCode) {
                callCreateListener.onCreatCallFailed(errorCode);
            }

            @Override
            public void onTimeout() {
                callCreateListener.onCreatCallFailed(ERROR_REQUEST_TIME_OUT);
            }
        });
    }

    /**
     * 收藏组
     */
    public void enshrineGroup(CalledHistoryInfo calledHistoryInfo) {
        //构造收藏组数据，从通话记录中拿到并放入GroupsBean中
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = transCallHistoryToGroup(calledHistoryInfo);
        //发送收藏指令到服务器
        WebSocketManager.getInstance().getProcessor().enshrineGroup(groups, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                // The local favourite list changes only when the reply's command id is
                // GROUP_ENSHRINE_REP. Only onSuccess is overridden here.
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.GROUP_ENSHRINE_REP) {
                    for (int i = 0; i < groups.size(); i++) {
                        EnshrineInfoManage.getInstance().addEnshrineGroup(groups.get(i));
                    }
                }
            }
        });
    }

    /**
     * 收藏组
     */
    public void enshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = new ArrayList<>();
        groups.add(groupsBean);

        //发送收藏指令到服务器
        WebSocketManager.getInstance().getProcessor().enshrineGroup(groups, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                // Same check as the history-based overload, applied to the single group passed in.
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.GROUP_ENSHRINE_REP) {
                    for (int i = 0; i < groups.size(); i++) {
                        EnshrineInfoManage.getInstance().addEnshrineGroup(groups.get(i));
                    }
                }
            }
        });
    }

    /**
     * 取消收藏组，
     */
    public void unenshrineGroup(ResponseGroupInfo.GroupsBean groupsBean) {
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = new ArrayList<>();
        groups.add(groupsBean);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groups, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                // Each group is removed from the local favourites only after the server confirms
                // with GROUP_UNENSHRINE_REP.
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.GROUP_UNENSHRINE_REP) {
                    for (int i = 0; i < groups.size(); i++) {
                        EnshrineInfoManage.getInstance().deleteEnshrineGroup(groups.get(i));
                    }
                }
            }
        });
    }

    /**
     * 取消收藏组，
     */
    public void unenshrineGroup(CalledHistoryInfo calledHistoryInfo) {
        // After confirmation, the favourite is removed by history entry with cancelEnshrineGroup
        // rather than group by group.
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = transCallHistoryToGroup(calledHistoryInfo);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groups, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.GROUP_UNENSHRINE_REP) {
                    EnshrineInfoManage.getInstance().cancelEnshrineGroup(calledHistoryInfo);
                }
            }
        });
    }

    /**
     * 存储讨论组
     */
    public void enshirneDiscuss(final CalledHistoryInfo calledHistoryInfo) {
        //创建临时组
        String calledContractName = calledHistoryInfo.getCallContractName();
        //如果长度大于64，则需要保存前64个字符
        if (calledContractName.length() > 64) {
            // For example, a 70-character name keeps its first 64 characters. Length and substring
            // count UTF-16 units.
            calledContractName = calledContractName.substring(0, 64);
        }
        List<OnlineUserInfo> memberList = calledHistoryInfo.getCallMemberList();
        // Creates a group from the history's members (request type 1). On success the returned
        // GroupId is written into the history entry itself, and enshrineGroup builds the group
        // from that entry. Parse errors are printed and the favourite is not created.
        WebSocketManager.getInstance().getProcessor().createGroup(calledContractName, 1, memberList, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                //创建成功后返回了groupID ，拿到groupID
                try {
                    JSONObject object = new JSONObject(body);
                    int groupId = object.getInt("GroupId");
                    calledHistoryInfo.setGroupId(groupId);
                    enshrineGroup(calledHistoryInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unfavourites the discussion group first. The group is deleted on any successful reply, and
     * local favourites are cleaned only after the delete is acknowledged.
     */
    public void unenshirneDiscuss(final CalledHistoryInfo calledHistoryInfo) {
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = transCallHistoryToGroup(calledHistoryInfo);
        WebSocketManager.getInstance().getProcessor().unenshrineGroup(groups, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                //取消收藏后，删除组
                deleteGroupInner(calledHistoryInfo.getGroupId(), groups);
            }
        });
    }

    /**
     * Local favourites are removed only when the delete reply carries GROUP_DEL_REP.
     */
    private void deleteGroupInner(int groupId, final ArrayList<ResponseGroupInfo.GroupsBean> groupsEnshired) {
        //groupId删除的组ID
        WebSocketManager.getInstance().getProcessor().deleteGroup(0, groupId, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.GROUP_DEL_REP) {
                    for (int i = 0; i < groupsEnshired.size(); i++) {
                        EnshrineInfoManage.getInstance().deleteEnshrineGroup(groupsEnshired.get(i));
                    }
                }
            }
        });
    }

    /**
     * 收藏联系人
     */
    public void enshrineContract(CalledHistoryInfo calledHistoryInfo) {
        // Only the first member decides the quick-start flag: 1 when the online list is null or
        // does not contain that user (by equals), and 0 otherwise. For a received single call,
        // that first member is the caller.
        List<OnlineUserInfo> otherContractList = calledHistoryInfo.getCallMemberList();
        OnlineUserInfo userInfo = otherContractList.get(0);
        int isQuickStartContract;
        if (OnlineUserManager.getInstance().getOlineUserList() == null || !OnlineUserManager.getInstance().getOlineUserList().contains(userInfo)) {
            isQuickStartContract = 1;
        } else {
            isQuickStartContract = 0;
        }
        // The full member list and the entry's request type are sent. The local favourite is added
        // only on CONTACT_ENSHRINE_REP.
        WebSocketManager.getInstance().getProcessor().enshrineContract(otherContractList, calledHistoryInfo.getRequestType(), isQuickStartContract, new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.CONTACT_ENSHRINE_REP) {
                    EnshrineInfoManage.getInstance().addEnsrineContract(calledHistoryInfo);
                }
            }
        });
    }

    /**
     * 取消收藏联系人
     */
    public void unenshrineContract(CalledHistoryInfo calledHistoryInfo) {
        List<OnlineUserInfo> otherContractList = calledHistoryInfo.getCallMemberList();
        // Contacts are removed from the local favourites with the same cancelEnshrineGroup call
        // used for groups.
        WebSocketManager.getInstance().getProcessor().unenshrineContract(otherContractList, calledHistoryInfo.getRequestType(), new CallbackCover() {
            @Override
            public void onSuccess(String body) {
                long cmdId = new JsonParser().parse(body).getAsJsonObject().get(CmdId.CMD_ID).getAsLong();
                if (cmdId == CmdId.CONTACT_UNENSHRINE_REP) {
                    EnshrineInfoManage.getInstance().cancelEnshrineGroup(calledHistoryInfo);
                }
            }
        });
    }

    /**
     * Wraps one history entry as a single-element group list. The group id and name come from the
     * entry, and each member keeps only its nickname and user id.
     */
    @NonNull
    private ArrayList<ResponseGroupInfo.GroupsBean> transCallHistoryToGroup(CalledHistoryInfo calledHistoryInfo) {
        //把通话记录赋值为组信息
        ResponseGroupInfo.GroupsBean group = new ResponseGroupInfo.GroupsBean();
        group.setGroupId(calledHistoryInfo.getGroupId());
        group.setGroupName(calledHistoryInfo.getCallContractName());
        List<OnlineUserInfo> memberList = calledHistoryInfo.getCallMemberList();
        ArrayList<ResponseGroupInfo.GroupsBean.MembersBean> members = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            OnlineUserInfo member = memberList.get(i);
            ResponseGroupInfo.GroupsBean.MembersBean newMember = new ResponseGroupInfo.GroupsBean.MembersBean();
            newMember.setUserDisplayName(member.getStrNickName());
            newMember.setUserId((int) member.getStrUserId());
            members.add(newMember);
        }
        group.setMembers(members);
        final ArrayList<ResponseGroupInfo.GroupsBean> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    /**
     * 新添加联系人
     */
    private void add2CallMemberCache(List<OnlineUserInfo> outMemberList) {
        // callMemberCache must already be non-null, and both callers make sure of that. Users are
        // de-duplicated by user id, so a repeated id in the input is added only once. For example,
        // a cache of [1] and input [1, 2, 2] adds only 2. The listener gets one notification with
        // the live cache, and only if something was added.
        if (outMemberList == null || outMemberList.isEmpty()) {
            return;
        }
        boolean hasUpdate = false;
        for (OnlineUserInfo inMember : outMemberList) {
            boolean contains = false;
            for (OnlineUserInfo curMember : callMemberCache) {
                if (inMember.getStrUserId() == curMember.getStrUserId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                callMemberCache.add(inMember);
                hasUpdate = true;
            }
        }
        if (!hasUpdate || callMemberListListener == null) {
            return;
        }
        // The listener receives the cache itself, so it sees later additions and the clear done by
        // dealCallOut.
        callMemberListListener.onCallMemberListChange(callMemberCache);
    }

    /**
     * 呼叫成员列表更新
     */
    public interface CallMemberListListener {
        void onCallMemberListChange(List<OnlineUserInfo> callList);
    }

    public void setCallMemberListListener(CallMemberListListener callMemberListListener) {
        // Held strongly, unlike the other listeners, so it stays referenced until it is replaced.
        this.callMemberListListener = callMemberListListener;
    }

}
