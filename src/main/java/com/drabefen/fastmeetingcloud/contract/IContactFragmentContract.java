/*
 * Pairs the contacts screen with its presenter. The view exposes switches between the contacts,
 * group and empty states, the call menu and the call-out dialog. The presenter loads data,
 * prepares a user or group call, and then places, cancels or downgrades it. setPresenter links the
 * two.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;

import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 通讯录页（联系人、分组、呼叫）的 View 与 Presenter
 */
public interface IContactFragmentContract {

    interface IContactView {
        void changeElementByOperate(boolean isContactsBtnSelected);

        void refreshGroupData(int position);

        void showDeleteGroupDialog(int position);

        void showContactsView();

        void showEmptyView();

        void showGroupView(List<ResponseGroupInfo.GroupsBean> groupsBeanList);

        void refreshContactsData();

        void showCallMenuDialog();

        void setContactItemClick();

        /**
         * isGroup selects group or single-user call-out, and the list carries the users being
         * called.
         */
        void showCallOutDialog(int callType, List<OnlineUserInfo> onlineUserInfoList, boolean isGroup);

        void dismissCallOutDialog();

        boolean getCallOutDialogShowState();

        void setCallOutDialogName(String callName);

        /**
         * The view exposes its activity only through a weak reference, so the presenter does not
         * keep it alive.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        void setPresenter(IContactPresent presenter);
    }

    interface IContactPresent {
        /**
         * 注册在线列表、分组监听并加载联系人和分组
         */
        void initData();

        /**
         * 在列表头部加入本人（短号）和分组入口（短号 0）两行，终端类型 -1
         */
        void addHeadData(List<OnlineUserInfo> onlineUserInfos);

        /**
         * Each of these two methods only prepares a call; callOut then dials whichever one was
         * prepared last.
         */
        void readyGroupCall(int groupId, List<OnlineUserInfo> members, String groupName);

        void readyUserCall(OnlineUserInfo userInfo, String userName);

        /**
         * 呼叫已准备好的用户或分组
         *
         * @param callType 0 语音，1 视频
         */
        void callOut(int callType);

        /**
         * 主叫取消呼叫
         */
        void cancelCallOut();

        /**
         * 呼叫中由视频切换为语音
         */
        void switchToVoice();

        /**
         * position identifies the row to refresh or remove in the view's group list.
         */
        void deleteUserGroup(long groupId, int position);

        void registerCallOutListener();

        void unRegisterCallOutListener();
    }
}
