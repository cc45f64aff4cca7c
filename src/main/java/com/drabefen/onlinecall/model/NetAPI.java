/*
 * Declares Retrofit HTTP endpoints for meeting rooms, invite codes, SMS verification and account
 * binding, each returning an RxJava Observable or Flowable that runs the request when subscribed.
 * Every call except test takes a header map whose entries are sent as request headers. The form
 * methods send their @Field values URL-encoded in the request body.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.BaseResponse;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.bean.ResponseRoomList;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that begin with a slash resolve from the server root and ignore any path in the base URL,
 * while paths without one are appended to the base URL's path, so the two kinds here can land
 * under different prefixes.
 */
public interface NetAPI {

    /**
     * 创建临时会议室
     */
    @FormUrlEncoded
    @POST("security/roomservice/create")
    Observable<ResponseRoomInfo> creatTempMeetingRoom(@HeaderMap Map<String, String> headerList,
                                                      @Field("roomName") String roomName,
                                                      @Field("verifyMode") String verifyMode,
                                                      @Field("maxUserCount") int maxUserCount,
                                                      @Field("ifRoomPwd") String ifRoomPwd,
                                                      @Field("roomType") String roomType,
                                                      @Field("hopeStartTime") String hopeStartTime,
                                                      @Field("hopeEndTime") String hopeEndTime,
                                                      @Field("userRight") String userRight,
                                                      @Field("templateCode") String templateCode,
                                                      @Field("isTemporary") String isTemporary);

    /**
     * 删除临时会议室
     */
    @FormUrlEncoded
    @POST("/security/roomservice/delete")
    Observable<BaseResponse> deleteTempMettingRoom(@HeaderMap Map<String, String> headerList,
                                                   @Field("roomId") int roomId);

    /**
     * 当前账号的会议室列表
     */
    @GET("security/roomservice/list")
    Observable<ResponseRoomList> getMeetingRoomList(@HeaderMap Map<String, String> headerList);

    /**
     * 测试
     */
    @GET("/onlineservice/api")
    Observable<ResponseBody> test();

    /**
     * Sends roomId in the path and userRight as a query parameter on a PUT with no body, and
     * returns the raw response body for the caller to parse.
     */
    @PUT("security/room/invite/{roomId}")
    Observable<ResponseBody> refreshInviteCode(@HeaderMap Map<String, String> headerList,
                                               @Path("roomId") long roomId,
                                               @Query("userRight") int userRight);

    /**
     * Reads the same path as refreshInviteCode, using GET, and returns a Flowable rather than an
     * Observable; the body is left unparsed.
     */
    @GET("security/room/invite/{roomId}")
    Flowable<ResponseBody> getInviteCode(@HeaderMap Map<String, String> headerList,
                                         @Path("roomId") long roomId);

    /**
     * 根据手机获取验证码
     */
    @FormUrlEncoded
    @POST("/open/smsservice/getverifycode")
    Observable<BaseResponse> getVerifyCode(@HeaderMap Map<String, String> headerList,
                                           @Field("mobile") String mobile,
                                           @Field("contentTemplate") String contentTemplate,
                                           @Field("type") String type);

    @FormUrlEncoded
    @POST("/open/users/{mobile}")
    Observable<BaseResponse> verifyMobileCode(@HeaderMap Map<String, String> headerList,
                                              @Path("mobile") String mobile,
                                              @Field("code") String code);

    /**
     * 账户绑定
     */
    @FormUrlEncoded
    @POST("/api/bind/{userId}")
    Observable<BaseResponse> accountBinding(@HeaderMap Map<String, String> headerList,
                                            @Path("userId") String userId,
                                            @Field("bindingValue") String bindingValue,
                                            @Field("bindingType") String bindingType,
                                            @Field("thirdPartyToken") String thirdPartyToken);

}
