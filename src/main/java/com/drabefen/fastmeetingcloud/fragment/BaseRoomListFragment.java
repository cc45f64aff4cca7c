/*
 * Decides, when the room list is entered, whether the user may stay on it. If the subclass's
 * isUserLoginNormal check fails, it shows a toast, records a normal exit and tells
 * RoomListActivity to leave the list. If login is fine but the stored login parameters say the
 * last room session did not exit normally, it clears that flag and re-enters the stored room. Both
 * that recovery path and a tap in RoomListItemOnclick end in startEnterRoom, which launches
 * LoadingActivity for a result only when the network is available.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";

    /**
     * 检查是否需要重新登录
     *
     * @return true 不需要登录
     */
    protected boolean checkGcAndCrashLogin() {
        // The host must be a RoomListActivity; the cast throws otherwise.
        RoomListActivity roomListActivity = (RoomListActivity) getActivity();
        // A detached or finishing host gives false, so the caller gets the same answer as for a
        // needed login, with no toast and no exit.
        if (roomListActivity == null || roomListActivity.isFinishing()) {
            return false;
        }
        if (isUserLoginNormal()) {
            return checkCrashLogin();
        } else {
            ToastUtils.shortToast(getActivity(), R.string.hst_login_again);
            // Records a normal exit before leaving, the same call checkCrashLogin makes before
            // re-entering a room.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            roomListActivity.exitRoomList(true);
            return false;
        }
    }

    private boolean checkCrashLogin() {
        // Login parameters are read fresh on each check rather than cached in the fragment.
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        Logger.info(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = "
                + loginParam.exitNormalOnMeetingRoom);
        if (loginParam.exitNormalOnMeetingRoom) {
            return true;
        } else {
            // 上次为非正常退出，需要为用户进入会议室
            // 设置上次为正常退出，以免下次进入会议室时，kill程序后再次进行如此操作；
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            // The node id is looked up from the stored room id; if none is found, startEnterRoom
            // sends only the room id.
            startEnterRoom(loginParam.loginRoomID, MeetingUtils.getRoomNodeId(loginParam.loginRoomID));
            // Returns false even though a room entry has started, so the caller does not continue
            // as if the list were ready.
            return false;
        }
    }

    /**
     * 是否已成功登录
     *
     * @return true 未失效
     */
    protected abstract boolean isUserLoginNormal();


    /**
     * Without network only a toast is shown. Otherwise the room id always goes into the Intent,
     * and the node id is added and stored through MeetingUtils only when it is non-null.
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {
        if (NetUtils.isNetworkAvailable()) {
            Intent intent = new Intent(getActivity(), LoadingActivity.class);
            intent.setAction(LoadingActivity.INTENT_ACTION_ROOM_LIST);
            intent.putExtra("roomId", roomId);
            if (roomNodeId != null) {
                Logger.info(TAG, "roomNodeId = " + roomNodeId);
                intent.putExtra("roomNodeId", roomNodeId);
                MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId); // 保存
            }
            // The result for request code 1 comes back to this fragment, not to the host activity.
            startActivityForResult(intent, 0x1);
            getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } else {
            ToastUtils.shortToast(getActivity().getString(R.string.hst_netError));
        }
    }

    /**
     * The clicked adapter item must be a MeetingRoomInfo; a failed cast or lookup is caught and
     * shown as an unknown-error toast instead of crashing the list.
     */
    protected class RoomListItemOnclick extends NoRepeatItemClickListener {

        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MeetingRoomInfo room = (MeetingRoomInfo) parent.getAdapter().getItem(position);
                long roomId = room.getRoomId();
                String roomNodeId = room.getRoomNodeId();
                startEnterRoom(roomId, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.hst_uknowError);
            }
        }

    }

}
