/*
 * Wraps two websocket group calls behind a singleton that is created on first use.
 * getUserGroupListInfo fetches all groups, drops those of type 1 and hands the rest to the
 * registered IGroupEvent. deleteUserGroup asks the server to delete one group and reports success
 * together with the list position it was given. Results reach the caller only through the listener
 * set by setIGroupEvent, and while that listener is null a result is dropped.
 */
package com.drabefen.onlinecall.model;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.List;

/**
 * 获取群组列表信息
 */

public class GroupModel {
    /**
     * Created by the first getInstance call; callers share this one object and its single
     * listener.
     */
    private static GroupModel instance = null;
    private IGroupEvent groupEvent;

    private GroupModel() {

    }

    public interface IGroupEvent {
        void onGroupListCallBack(List<ResponseGroupInfo.GroupsBean> group);

        void onSuccess(int position);

        void onFailure();
    }

    public static GroupModel getInstance() {
        if (instance == null) {
            instance = new GroupModel();
        }
        return instance;
    }

    /**
     * 获取群聊的列表信息
     */
    public void getUserGroupListInfo() {
        // With no processor the request is skipped and the listener is never called.
        if (WebSocketManager.getInstance().getProcessor() != null) {
            WebSocketManager.getInstance().getProcessor().getAllGroup(1, new CallbackCover() {
                @Override
                public void onSuccess(String body) {
                    Gson gson = new Gson();
                    List<ResponseGroupInfo.GroupsBean> groupList;
                    LogUtils.loge(body);
                    ResponseGroupInfo responseGroupInfo = gson.fromJson(body, ResponseGroupInfo.class);
                    groupList = responseGroupInfo.getGroups();
                    if (groupList != null) {
                        // Walking from the end keeps indexes valid while groups of type 1 are
                        // removed, so only other types reach the listener; the list passed on can
                        // also be null.
                        for (int position = groupList.size() - 1; position >= 0; position--) {
                            if (groupList.get(position).getGroupType() == 1) { //本地讨论组
                                groupList.remove(position);
                            }
                        }
                    }
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(groupList);
                    }
                }

                @Override
                public void onFailure(int errCode) {
                    if (groupEvent != null) {
                        // Failure and timeout both report null, so a listener must tell a null
                        // list apart from an empty one.
                        groupEvent.onGroupListCallBack(null);
                    }
                }

                @Override
                public void onTimeout() {
                    if (groupEvent != null) {
                        groupEvent.onGroupListCallBack(null);
                    }
                }
            });
        }
    }

    /**
     * 删除一个分组
     *
     * @param groupId 分组id
     * @param position 删分组在列表中的位置
     */
    public void deleteUserGroup(long groupId, int position) {
        // With no processor nothing is sent and neither listener method is called.
        if (WebSocketManager.getInstance().getProcessor() != null) {
            // A timeout gives no onTimeout override here, so on timeout groupEvent hears nothing
            // (CallbackCover.onTimeout is empty).
            WebSocketManager.getInstance().getProcessor().deleteGroup(0L, groupId, new CallbackCover() {
                @Override
                public void onSuccess(String body) {
                    if (groupEvent != null) {
                        // position is handed back unchanged so the caller can remove that row.
                        groupEvent.onSuccess(position);
                    }
                }

                @Override
                public void onFailure(int errCode) {
                    if (groupEvent != null) {
                        groupEvent.onFailure();
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; only one receives results at a time.
     */
    public void setIGroupEvent(IGroupEvent groupEvent) {
        this.groupEvent = groupEvent;
    }
}
