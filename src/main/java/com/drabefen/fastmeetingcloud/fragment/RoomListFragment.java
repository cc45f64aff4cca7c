/*
 * Lists the account's meeting rooms fetched from the server, each row showing the name over the
 * id. Loading runs when the activity is created, and again when request code 0x1 returns, each
 * time only if checkGcAndCrashLogin passes. The fetch runs on an IO thread and results are handled
 * on the main thread. A 401 reply sets loginExpired, which makes isUserLoginNormal false, and then
 * calls checkGcAndCrashLogin again.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.onlinecall.bean.ResponseRoomInfo;
import com.drabefen.onlinecall.bean.ResponseRoomList;
import com.drabefen.onlinecall.model.NetApiManager;

import java.net.HttpURLConnection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * 会议室列表：当前账号在后台的会议室，点击进入
 */
public class RoomListFragment extends BaseRoomListFragment {

    private RoomAdapter adapter;
    /**
     * Holds the latest request so onDestroyView can dispose it, keeping a late reply from reaching
     * the adapter after the view is gone.
     */
    private Disposable disposable;
    /** 后台拒绝了当前 token（401） */
    private boolean loginExpired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code, and a fresh adapter is created each time the view is
        // created.
        ListView listView = new ListView(getActivity());
        adapter = new RoomAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RoomListItemOnclick());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (checkGcAndCrashLogin()) {
            loadRooms();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1 && checkGcAndCrashLogin()) {
            loadRooms();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected boolean isUserLoginNormal() {
        // All three conditions must hold: no 401 seen, account logged in and a non-null token.
        // Nothing in this class clears loginExpired once it is set.
        return !loginExpired && GlobalData.isAccountLogin() && GlobalData.getAccessToken() != null;
    }

    private void loadRooms() {
        disposable = NetApiManager.getInstance().getMeetingRoomList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRooms, throwable -> {
                    // Only HTTP 401 counts as an expired login. Other HTTP codes and network
                    // failures go to the toast branch.
                    if (throwable instanceof HttpException && ((HttpException) throwable).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        loginExpired = true;
                        checkGcAndCrashLogin();
                    } else if (getActivity() != null) {
                        ToastUtils.shortToast(getActivity(), R.string.hst_netError);
                    }
                });
    }

    private void showRooms(ResponseRoomList response) {
        // A reply whose code differs from SUCCESS_CODE shows the server's message and leaves the
        // current rows as they are.
        if (response.getResCode() != NetApiManager.SUCCESS_CODE) {
            ToastUtils.shortToast(response.getResMessage());
            return;
        }
        // Rows are replaced, not appended, so each reload shows only the latest list. The node id
        // is not filled from the reply.
        adapter.clear();
        for (ResponseRoomInfo.RoomInfo item : response.getItems()) {
            MeetingRoomInfo room = new MeetingRoomInfo();
            room.setRoomId(item.getRoomId());
            room.setRoomName(item.getRoomName());
            adapter.add(room);
        }
    }

    private static class RoomAdapter extends ArrayAdapter<MeetingRoomInfo> {

        RoomAdapter(Context context) {
            // ArrayAdapter fills text1 with the item's toString. getView then overwrites it with
            // the room name and puts the id in text2; for example, id 1024 shows as "1024".
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            MeetingRoomInfo room = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(room.getRoomName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(room.getRoomId()));
            return view;
        }
    }
}
