/*
 * Pairs the meeting More panel with its presenter. The view shows the main speaker state, sharing,
 * meeting info, recording and a call-out dialog. The presenter reacts to panel buttons, to resume
 * and to panel visibility.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

/**
 * 会议界面“更多”面板
 */
public interface IMoreContract {

    interface IMoreView {

        void setPresenter(IMorePresenter presenter);

        void setShareLayoutEnable(boolean enabled);

        void setMainSpeakerLayoutVisibility(boolean isVisibility);

        void setShareLayoutVisibility(boolean isVisibility);

        /**
         * Three main speaker states: none, waiting and done; the presenter picks one.
         */
        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void showMeetingInfo();

        void showShare(String shareRoomCode);

        void showMissSpaceDialog();

        boolean getCallOutDialogShowState();

        void disChooseContactsDialog();

        /**
         * Unlike the contacts contract, this call-out dialog takes the invited users directly.
         */
        void showCallOutDialog(List<OnlineUserInfo> users);

        boolean isCallOutDialogShowing();

        void dismissCallOutDialog();

        void setRecordCheckBox(boolean isChecked);

        void showNotPermissionDialog();

        void dismissPhonePremissionDialog();
    }

    interface IMorePresenter {

        /**
         * start is the presenter's entry point; MeetingActivity pairs it with stop on destroy.
         */
        void start();

        void onBack();

        void onMainSpeaker();

        void onMeetingInfo();

        /**
         * @return true 本会议室购买了电话会议服务（需再检查电话会议权限）
         */
        boolean checkBuyServers();

        /**
         * @return true 本人有电话会议权限
         */
        boolean checkPMPermissions();

        void onShare();

        void onResume();

        void onMoreViewVisible(boolean visible);

        void onRecordStart();

        /**
         * @param keepState true 时保留 meeting_record 标记（离开会议时停止录制）
         */
        void onRecordStop(boolean keepState);

        void registerCallOutListener();

        void unRegisterCallOutListener();

        /**
         * 取消快速邀请的呼叫并关闭呼出弹窗
         */
        void cancelCallOut();
    }
}
