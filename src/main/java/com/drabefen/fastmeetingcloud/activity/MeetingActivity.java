package com.drabefen.fastmeetingcloud.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议界面：白板、更多面板与底部工具栏
 */
public class MeetingActivity extends BaseActivity implements BottomToolModel.MeetingView,
        BottomToolBar.DialogStateListener {

    private static final String TAG = "MeetingActivity";

    private BottomToolBar bottomToolBar;
    private BottomToolModel bottomToolModel;
    private View moreContainer;
    private PhoneMeetingPresenter phoneMeetingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity);
        initViews();
        initValues();
        initListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        bottomToolBar = findViewById(R.id.meeting_bottom_toolbar);
        moreContainer = findViewById(R.id.meeting_more_container);
    }

    @Override
    protected void initValues() {
        bottomToolModel = new BottomToolModel(bottomToolBar, this);
        // 白板(白板 issue)：WhiteBoardFragment 及其 presenter 放入 R.id.meeting_whiteboard_container
        // 更多面板(更多面板 issue)：MoreFragment 及其 presenter 放入 R.id.meeting_more_container，先隐藏
        phoneMeetingPresenter = new PhoneMeetingPresenter(this);
    }

    @Override
    protected void initListeners() {
        bottomToolBar.setDialogStateListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        bottomToolModel.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (moreContainer.getVisibility() == View.VISIBLE) {
            moreContainer.setVisibility(View.GONE);
            return;
        }
        leaveMeeting();
    }

    /**
     * 离开会议并关闭会议界面
     */
    private void leaveMeeting() {
        MeetingModel.getInstance().leaveRoom();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUsers() {
        List<String> names = new ArrayList<>();
        for (BaseUser user : UserModel.getInstance().getVisibleUsers()) {
            names.add(user.getNickName());
        }
        showList(R.string.meeting_users, names);
    }

    @Override
    public void showChatMessages() {
        List<String> messages = new ArrayList<>();
        for (ChatMsgInfo info : ConfDataContainer.getInstance().getChatMsgList()) {
            messages.add(info.strNickName + ": " + info.strMsg);
        }
        if (messages.isEmpty()) {
            messages.add(getString(R.string.meeting_no_chat));
        }
        showList(R.string.meeting_chat, messages);
    }

    private void showList(int titleId, List<String> items) {
        new AlertDialog.Builder(this).setTitle(titleId)
                .setItems(items.toArray(new String[0]), null).show();
    }

    @Override
    public void showMorePanel() {
        // 更多面板(更多面板 issue)：显示 MoreFragment
        moreContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseAllWB(boolean save) {
        // 保存白板(白板 issue)：save 为 true 时由白板 presenter 保存当前白板
    }

    @Override
    public void onRoomExit() {
        ToastUtils.shortToast(R.string.meeting_room_exit);
        leaveMeeting();
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean shown) {
        // 摄像头/视频/共享菜单显示或关闭
        Logger.info(TAG, "menu showing: " + shown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto dto) {
        switch (dto.getType()) {
            // 会议中接听了新的呼叫：离开本会议
            case 213:
                leaveMeeting();
                break;
            // 账号在别处登录：回到登录界面
            case 222:
                ToastUtils.shortToast(R.string.hst_quite_login_tip);
                GlobalData.setIsAccountLogin(false);
                startActivity(new Intent(this, AccountLoginActivity.class));
                break;
            // 电话会议(电话会议 issue)：打开电话会议界面
            case 226:
                phoneMeetingPresenter.showPhoneMeeting();
                break;
            // 快速呼叫(更多面板 issue)：呼叫所选联系人 dto.getListValue()，邀请码 dto.getStringValue()
            case 231:
                break;
            default:
                break;
        }
    }
}
