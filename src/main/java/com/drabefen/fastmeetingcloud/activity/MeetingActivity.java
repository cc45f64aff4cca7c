/*
 * Hosts a meeting: a whiteboard fragment fills one container, and a More panel fragment waits
 * hidden in another. A bottom toolbar model drives the user list, chat list, More panel and
 * whiteboard closing through the MeetingView callbacks. Back, a room exit and event 213 all end in
 * leaveMeeting, which leaves the room and returns RESULT_OK to the caller. EventBus events arrive
 * on the main thread between registration in onCreate and unregistration in onDestroy. They are
 * dispatched by type code.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.presenter.MorePresenter;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;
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
    private WhiteBoardPresenter whiteBoardPresenter;
    private MoreFragment moreFragment;
    private MorePresenter morePresenter;
    private PhoneMeetingPresenter phoneMeetingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found before initValues builds the toolbar model and presenters around them.
        // Registering with EventBus last means no event reaches presenter fields that are still
        // null.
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
        WhiteBoardFragment whiteBoardFragment = new WhiteBoardFragment();
        // The lambda toggles the bottom toolbar: a visible bar becomes GONE, and the next call
        // makes it VISIBLE again.
        whiteBoardPresenter = new WhiteBoardPresenter(this, whiteBoardFragment, () -> bottomToolBar.setVisibility(
                bottomToolBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // A plain commit is asynchronous, so the whiteboard fragment may not be attached yet when
        // onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.meeting_whiteboard_container, whiteBoardFragment).commit();
        moreFragment = new MoreFragment();
        morePresenter = new MorePresenter(this, moreFragment, this::hideMorePanel);
        // The More fragment is added and hidden in one synchronous commitNow, so it exists,
        // hidden, as soon as initValues returns and showMorePanel can show it.
        getSupportFragmentManager().beginTransaction().add(R.id.meeting_more_container, moreFragment)
                .hide(moreFragment).commitNow();
        phoneMeetingPresenter = new PhoneMeetingPresenter(this);
    }

    @Override
    protected void initListeners() {
        bottomToolBar.setDialogStateListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering comes first, so no event reaches the toolbar model or presenter while they
        // are being released.
        bottomToolModel.release();
        morePresenter.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open More panel; only when the container is not visible does it
        // leave the meeting.
        if (moreContainer.getVisibility() == View.VISIBLE) {
            hideMorePanel();
            return;
        }
        leaveMeeting();
    }

    /**
     * 离开会议并关闭会议界面
     */
    private void leaveMeeting() {
        // The room is left before finishing, and LoadingActivity's result handler then records a
        // normal exit.
        MeetingModel.getInstance().leaveRoom();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUsers() {
        List<String> names = new ArrayList<>();
        // One nickname per visible user, in the order the user model returns them.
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
        // When there is no chat, a single placeholder line keeps the dialog from showing only its
        // title.
        if (messages.isEmpty()) {
            messages.add(getString(R.string.meeting_no_chat));
        }
        showList(R.string.meeting_chat, messages);
    }

    private void showList(int titleId, List<String> items) {
        // The item click listener is null, so tapping an entry triggers no action; the dialog only
        // displays the lines.
        new AlertDialog.Builder(this).setTitle(titleId)
                .setItems(items.toArray(new String[0]), null).show();
    }

    @Override
    public void showMorePanel() {
        // The container is shown before the fragment, and hideMorePanel undoes the two steps in
        // reverse order. onBackPressed treats the container's visibility as the panel state.
        moreContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().show(moreFragment).commitNow();
    }

    private void hideMorePanel() {
        getSupportFragmentManager().beginTransaction().hide(moreFragment).commitNow();
        moreContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCloseAllWB(boolean save) {
        // Only the current whiteboard is saved, and only when save is true; with save false or no
        // current board, nothing happens.
        WhiteBoard whiteBoard = WhiteBoardModel.getInstance().getCurrentWhiteBoard();
        if (save && whiteBoard != null) {
            whiteBoardPresenter.clickSaveWbBtn(whiteBoard);
        }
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
        // Only codes 213, 222, 226 and 231 are handled; any other code is ignored.
        switch (dto.getType()) {
            // 会议中接听了新的呼叫：离开本会议
            case 213:
                leaveMeeting();
                break;
            // 账号在别处登录：回到登录界面
            case 222:
                ToastUtils.shortToast(R.string.hst_quite_login_tip);
                // Unlike 213, this neither leaves the room nor finishes; it clears the login flag
                // and opens the login screen on top.
                GlobalData.setIsAccountLogin(false);
                startActivity(new Intent(this, AccountLoginActivity.class));
                break;
            // 电话会议：打开电话会议界面
            case 226:
                phoneMeetingPresenter.showPhoneMeeting();
                break;
            // 快速呼叫：呼叫所选联系人
            case 231:
                // The event's list and string payloads are passed as they are; either can be null
                // if the sender did not set it.
                morePresenter.callOut(dto.getListValue(), dto.getStringValue());
                break;
            default:
                break;
        }
    }
}
