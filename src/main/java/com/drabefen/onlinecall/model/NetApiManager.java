/*
 * Builds the HTTP calls to the Boss server for phone verification, account binding and temporary
 * meeting rooms, and returns them as RxJava Observable or Flowable streams for the caller to
 * subscribe to. Each public method gets the base URL from the holder injected by setBossInfoHolder
 * and asks HttpClientUtils for a NetAPI proxy at that URL. It then passes a header map from
 * createHeaders, so setBossInfoHolder must run before any request. Verification-code calls sign
 * with Basic credentials from NetParamsManager, while binding and room calls use a bearer token
 * read from CallModel's holder.
 */
package com.drabefen.onlinecall.model;

import android.text.format.DateUtils;
import android.util.ArrayMap;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.bean.ResponseRoomList;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.HttpClientUtils;
import com.drabefen.onlinecall.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;

/**
 * description:网络接口模型
 * <p>
 * 说明：
 * 1. 需要通过 setBossInfoHolder 设置 bossInfoHolder，通过 bossInfoHolder 获取 Boss 服务器 Url。
 */
public class NetApiManager {

    private static final  String BEARER = "bearer ";
    public static final int SUCCESS_CODE = 1;

    /**
     * Supplies the base URL for every request; until setBossInfoHolder is called it is null and
     * getInterfaceUrl throws NullPointerException.
     */
    private IBossInfoHolder bossInfoHolder;

    private NetApiManager() {
    }

    /**
     * The nested Holder class creates INSTANCE on first access, and the JVM runs that class
     * initialization once, so every caller shares one object.
     */
    public static NetApiManager getInstance() {

        return Holder.INSTANCE;
    }

    protected void setBossInfoHolder(IBossInfoHolder bossInfoHolder) {
        this.bossInfoHolder = bossInfoHolder;
    }


    public Observable<BaseResponse> getVerifyCode(String phone) {
        final String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        // The user has no token at this point, so Basic app credentials are used (isBearer false);
        // the two fixed strings go to the server as further request parameters.
        return netApi.getVerifyCode(createHeaders(2, false), phone, "verification", "bindMobile");
    }

    public Observable<BaseResponse> verifyMobileCode(String phone, String verifyCode) {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        return netApi.verifyMobileCode(createHeaders(2, false), phone, verifyCode);
    }

    public Observable<BaseResponse> accountBinding(String phone, String usedName, String password, String verifyCode) {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        // Binding acts on the signed-in account, so it carries the user's bearer token instead of
        // the app credentials.
        return netApi.accountBinding(createHeaders(2, true), phone, usedName, password, verifyCode);
    }


    public Observable<ResponseRoomInfo> createTempMeetingRoom() {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        Map<String, String> headers = createHeaders(2, true);
        // Appending the current epoch milliseconds keeps each room name distinct; a call at time
        // 12345 yields a name ending in _TEMP_CALL_12345.
        String roomName = "\u4e34\u65f6\u4f1a\u8bae\u5ba4_TEMP_CALL_" + System.currentTimeMillis();
        LogUtils.loge("roomName:::" + roomName);
        // Start and end times are sent as text in GMT+08: the window opens six days before now and
        // closes one day after, so the room is already valid when created and lasts about a day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        // The positional literals follow the parameter order of NetAPI.creatTempMeetingRoom, so
        // moving one changes which field the server receives.
        return netApi.creatTempMeetingRoom(headers,
                roomName,
                "1",
                3000,
                "0",
                "1",
                sdf.format(new Date(System.currentTimeMillis() - 6 * DateUtils.DAY_IN_MILLIS)),
                sdf.format(new Date(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS)),
                "0",
                "discussion",
                "1"
        );
    }

    public Observable<BaseResponse> deleteTempMettingRoom(int id) {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        return netApi.deleteTempMettingRoom(createHeaders(2, true), id);
    }

    public Observable<ResponseRoomList> getMeetingRoomList() {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        return netApi.getMeetingRoomList(createHeaders(2, true));
    }

    public Flowable<ResponseBody> getInviteCode(long roomId) {
        String interfaceUrl = getInterfaceUrl();
        NetAPI netApi = HttpClientUtils.getInstance().createApi(NetAPI.class, interfaceUrl);
        return netApi.getInviteCode(createHeaders(2, true), roomId);
    }

    private String getInterfaceUrl() {
        return bossInfoHolder.bossBaseUrl();
    }

    /**
     * 创建 Boss 请求头
     *
     * @param capacity 请求头容量
     * @param isBearer true 使用 token 鉴权，false 使用 Basic 鉴权
     * @return 请求头
     */
    private static Map<String, String> createHeaders(int capacity, boolean isBearer) {
        // Capacity 2 matches the two headers put below.
        Map<String, String> headers = new ArrayMap<>(capacity);
        String authorizeString;
        if (isBearer) {
            // The token comes from CallModel's static holder, not from this instance's
            // bossInfoHolder, so both must be set before bearer calls.
            authorizeString = BEARER.concat(CallModel.bossInfoHolder.bossTokenHolder());
        } else {
            String oauthId = NetParamsManager.getInstance().getOauthId();
            String oauthValue = NetParamsManager.getInstance().getOauthValue();
            // Basic scheme: Base64 of id:value, encoded with the platform default charset;
            // initNetWorkAsset must have loaded both values or concat throws NullPointerException.
            byte[] encode = Base64.encodeBase64(
                    oauthId.concat(":").concat(oauthValue).getBytes());
            authorizeString = "Basic ".concat(new String(encode));
        }

        headers.put("Authorization", authorizeString);
        // Connection: close asks for the connection to be dropped after the response instead of
        // kept alive for reuse.
        headers.put("Connection", "close");
        return headers;
    }

    private static class Holder {
        private static final NetApiManager INSTANCE = new NetApiManager();
    }
}
