package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.websocket.OnlineListener;
import com.drabefen.onlinecall.websocket.SocketReconnectListener;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements OnlineListener, SocketReconnectListener {

  private static final String TAG = "BaseActivity";
  protected WeakReference<Activity> activity;
  protected CallInDialog callInDialog;
  protected DoubleButtonDialog callRecDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebSocketManager.getInstance().setOnlineListener(this);
    WebSocketManager.getInstance().setReconnectListener(this);
    activity = new WeakReference<>(this);
    ActivityManager.getInstance().addActivity(activity);
  }

  /**
   * The activity on top takes the socket's call and reconnect events back from one that has
   * finished above it.
   */
  @Override
  protected void onResume() {
    super.onResume();
    WebSocketManager.getInstance().setOnlineListener(this);
    WebSocketManager.getInstance().setReconnectListener(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    ButterKnife.bind(this);
  }

  protected void initViews() {

  }

  protected void initValues() {

  }


  protected void initListeners() {

  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    ButterKnife.bind(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    ButterKnife.bind(this);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityManager.getInstance().removeActivity(activity);
  }

  public void exitRoomList(boolean isClickQuitLogin) {
    // 如果是离开网络账号列表，需标记下网络账号登录状态
    GlobalData.setIsAccountLogin(false);
    if (!isFinishing()) {
      CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_OFFLINE);
      CallModel.getInstance().disconnectCallService();
      startActivity(new Intent(this, AccountLoginActivity.class));
    }
  }

  @Override
  public void onCallReceived(ResponseCalledReceiverInfo callReceivedInfo) {
    if (ScreenDeskUtil.isBackDesk) {
      ScreenDeskUtil.returnApp(this, this.getClass().getName());
    }
    CallModel callModel = CallModel.getInstance();
    CallModel.nowCallType = callReceivedInfo.getCalloutType();
    OnlineUserInfo onlineUser = callModel.getCalledFromUserInfo(callReceivedInfo);
    OnlineUserInfo localUser = OnlineUserManager.getInstance().getLocalOnlineUser();
    if (onlineUser == null) {
      return;
    }
    callInDialog = new CallInDialog(ActivityManager.getInstance().getTopActivity(),
            onlineUser, callReceivedInfo.getCalloutType() != 1);

    if (HstApplication.getInstance().isSpecifiedActivity(LoadingActivity.class) ||
            (ShareUtil.getBoolean(this, "callSetting", true) && HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class))
            || ShareUtil.getBoolean(this, "is_call_busy", false)) {
      // 忙线
      callModel.responseCall(3, localUser.getStrUserId(), onlineUser.getStrUserId(), callReceivedInfo.getCalloutType());
      return;
    }

    if (!HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
      callInDialog.setCallName(onlineUser.getStrNickName());
      callInDialog.setWayChangeListener(new CallInDialog.CallWayChangeListener() {
        @Override
        public void audioAnswer() {
          // 音频通话
          LogUtil.i(TAG, "audioAnswer");
          CallModel.getInstance().responseCall(0, localUser.getStrUserId(), onlineUser.getStrUserId(), 0);
          enterRoom(callReceivedInfo.getRoomId());
          CallModel.nowCallType = 0;
          callInDialog.dismiss();
        }

        @Override
        public void videoAnswer() {
          LogUtil.i(TAG, "videoAnswer");
          // 视频通话
          CallModel.getInstance().responseCall(0, localUser.getStrUserId(), onlineUser.getStrUserId(), 1);
          enterRoom(callReceivedInfo.getRoomId());
          callInDialog.dismiss();
        }

        @Override
        public void refuse() {
          LogUtil.i(TAG, "refuse");
          // 拒绝通话
          callModel.responseCall(2, localUser.getStrUserId(), onlineUser.getStrUserId(), callReceivedInfo.getCalloutType());
          callInDialog.dismiss();
        }

        @Override
        public void answer() {
          LogUtil.i(TAG, "answer");
          CallModel.getInstance().responseCall(0, localUser.getStrUserId(), onlineUser.getStrUserId(), 2);
          enterRoom(callReceivedInfo.getRoomId());
          callInDialog.dismiss();
        }
      });
      callInDialog.show();
    } else {
      // 已有邀请弹框时不再重复弹出
      if (callRecDialog != null && callRecDialog.isShowing()) {
        return;
      }
      callRecDialog = new DoubleButtonDialog(this);
      callRecDialog.setTitle(getString(R.string.hst_invitation))
              .setContentData(String.format(getString(R.string.hst_invitation_call), onlineUser.getStrNickName()))
              .setLeftButtonText(getString(R.string.hst_call_refuse))
              .setRightButtonText(getString(R.string.hst_call_answer))
              .setListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog mDialog) {
                  // 拒绝通话
                  callModel.responseCall(2, localUser.getStrUserId(), onlineUser.getStrUserId(), callReceivedInfo.getCalloutType());
                  mDialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog mDialog) {
                  mDialog.dismiss();
                  callModel.responseCall(0, localUser.getStrUserId(), onlineUser.getStrUserId(), callReceivedInfo.getCalloutType());
                  EventBus.getDefault().post(new BaseDto(213));
                  HandlerUtils.postDelayedToMain(() -> enterRoom(callReceivedInfo.getRoomId()), 600);
                }
              }).openTimer(true).openVibrator(true).initShow();
    }

  }

  protected void enterRoom(long roomId) {
    Intent intent = new Intent(this, LoadingActivity.class);
    intent.putExtra("roomId", roomId);
    intent.putExtra("nickname", OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
    intent.setAction(LoadingActivity.INTENT_ACTION_JOIN_MEETING);
    startActivityForResult(intent, 1);
    overridePendingTransition(R.anim.activity_translate6,R.anim.activity_translate5);
  }

  @Override
  public void onCallCancel(int cancelCode) {
    if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
      if (callRecDialog != null && callRecDialog.isShowing()) {
        callRecDialog.dismiss();
      }
    } else {
      if (callInDialog != null && callInDialog.isShowing()) {
        callInDialog.dismiss();
      }
      ToastUtils.shortToast(R.string.hst_main_call_user_call_finsh);
    }
  }

  /**
   * 当通话发生变化后
   */
  @Override
  public void onCallTypeChanged(int changeType) {
    CallModel.nowCallType = changeType;
    // 当视频降级了，但是对方没有接听
    if (changeType == 0 && callInDialog != null) {
      ToastUtils.shortToast(R.string.hst_switched_to_voice_call);
      callInDialog.changeToAudio(true);
    }
  }
  @Override
  public void onForcedExit() {
    if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
      EventBus.getDefault().post(new BaseDto(213));
      EventBus.getDefault().post(new BaseDto(222));
    } else {
      Activity topActivity = ActivityManager.getInstance().getTopActivity();
      if (topActivity == null) {
        return;
      }
                      DoubleButtonDialog alertDialog = new DoubleButtonDialog(topActivity, R.string.hst_login_tip, R.string.hst_quite_login_tip
      , R.string.hst_cancel, R.string.hst_ok);
      alertDialog.hideLeftButton();
      alertDialog.setCancelable(false);
      alertDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
        @Override
        public void leftButtonClick(Dialog mDialog) {

        }

        @Override
        public void rightButtonClick(Dialog mDialog) {
          mDialog.dismiss();
          GlobalData.setIsAccountLogin(false);
          CallModel.getInstance().reportCurrentUserState(CallModel.OnlineUserState.USER_OFFLINE);
          CallModel.getInstance().disconnectCallService();
          Intent intent = new Intent(ActivityManager.getInstance().getTopActivity(),
                  AccountLoginActivity.class);
          startActivity(intent);
        }
      });
      alertDialog.show();
    }
  }

  @Override
  public void onSocketReconnect() {
    if (callInDialog != null && callInDialog.isShowing()) {
      // 连接断开时关闭来电弹框
      ToastUtils.shortToast(R.string.hst_login_conn_online_error);
      callInDialog.dismiss();
    }

    if (callRecDialog != null && callRecDialog.isShowing()) {
      ToastUtils.shortToast(R.string.hst_login_conn_online_error);
      callRecDialog.dismiss();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
