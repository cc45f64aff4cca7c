/*
 * Drives the meeting's bottom toolbar from the local user's state. The constructor works out the
 * initial speech, video, share and main-speaker states, links itself to the toolbar and then
 * subscribes a listener to UserModel; release must be called to unsubscribe and unlink. Toolbar
 * clicks arrive through the deal methods, which read the local user and then either ask UserModel
 * or MeetingModel for a change or forward to the MeetingView. State pushes go through
 * onStateUpdate, which refreshes buttons, shows toasts and keeps the unread chat count that
 * dealChat resets.
 */
package com.drabefen.fastmeetingcloud.model;

import android.view.View;

import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

/**
 * 底部工具栏的逻辑：按本地用户的权限与状态处理各按钮，并随用户状态更新按钮
 */
public class BottomToolModel {

    /**
     * 会议界面：工具栏之外的部分
     */
    public interface MeetingView {
        void showUsers();

        void showChatMessages();

        void showMorePanel();

        /** 关闭所有白板前保存(save 为 true 时) */
        void onCloseAllWB(boolean save);

        /** 会议关闭或被踢出 */
        void onRoomExit();
    }

    /**
     * Only these update kinds reach onStateUpdate; FLAG_RIGHT and FLAG_VIDEO have no case of their
     * own and end in its default branch.
     */
    private static final int LISTEN_FLAGS = UserHelper.FLAG_RIGHT | UserHelper.FLAG_AUDIO | UserHelper.FLAG_VIDEO
            | UserHelper.FLAG_MAIN_SPEAKER | UserHelper.FLAG_SHARE | UserHelper.FLAG_CHAT | UserHelper.FLAG_ROOM_EXIT;

    private final BottomToolBar toolBar;
    private final MeetingView meetingView;
    private int unreadMsgCount;
    /**
     * Last main-speaker state seen, so the toast appears only when the state actually changes
     * rather than on every FLAG_MAIN_SPEAKER push.
     */
    private ViewState.MainSpeakerState mainSpeakerState;

    /**
     * Asks for ThreadMode.MAIN because onStateUpdate calls toolbar view methods directly.
     */
    private final UserHelper.UserStateUpdateListener listener = new UserHelper.UserStateUpdateListener(
            LISTEN_FLAGS, UserHelper.UserStateUpdateListener.ThreadMode.MAIN) {
        @Override
        public void onUserStateUpdate(int flag, BaseUser updateUser, BaseUser[] users) {
            onStateUpdate(flag, updateUser);
        }
    };

    public BottomToolModel(BottomToolBar toolBar, MeetingView meetingView) {
        this.toolBar = toolBar;
        this.meetingView = meetingView;
        // Seeded before the listener is registered, so the first main-speaker push toasts only if
        // it differs from the state at construction.
        mainSpeakerState = getMainSpeakerState(localUser());
        toolBar.setBottomToolModel(this);
        toolBar.setSpeechButtonState(getSpeechState(localUser()));
        updateVideoButton();
        updateShareButton();
        // Subscribed last, after the toolbar shows the initial states, so no update lands on a
        // half-initialized toolbar.
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    public void release() {
        UserModel.getInstance().removeUserStateUpdateListener(listener);
        toolBar.setBottomToolModel(null);
    }

    public void dealSpeech() {
        BaseUser user = localUser();
        if (user.isListener()) {
            toolBar.showListenerNoPermissionToast();
            return;
        }
        // Sends true (apply) only when the user is neither speaking nor waiting, otherwise false;
        // for example a user already waiting who clicks again sends false.
        UserModel.getInstance().requestSpeech(!user.isSpeechDone() && !user.isSpeechWait());
    }

    /**
     * 有视频(广播或本地预览)时打开摄像头菜单，否则打开视频菜单；最高权限者可直接广播视频
     */
    public void dealVideo() {
        BaseUser user = localUser();
        if (user.isListener()) {
            toolBar.showListenerNoPermissionToast();
            return;
        }
        // hasWatchVideo also covers a local preview, so a user who is only previewing gets the
        // camera menu too.
        if (user.isVideoDone() || user.hasWatchVideo()) {
            toolBar.showCameraMenu();
            return;
        }
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            // 能广播视频的用户可去设置中打开接收视频
            if (user.checkHighestPermission()) {
                toolBar.showGotoSettingDialog();
            } else {
                toolBar.showReceiveVideoDisableToast();
            }
            return;
        }
        // The flag lets the menu offer broadcasting only to a user with the highest permission.
        toolBar.showVideoMenu(user.checkHighestPermission());
    }

    /**
     * 共享中：关闭所有白板；主讲人或主席：共享菜单；申请中：提示；否则申请主讲人
     */
    public void dealShare() {
        BaseUser user = localUser();
        // Sharing state is read back from the button, which updateShareButton keeps in step with
        // MeetingModel.isWhiteBoardSharing.
        if (toolBar.isShareButtonSharingState()) {
            toolBar.showSaveWbDialog();
        } else if (user.checkHighestPermission()) {
            toolBar.showShareMenu();
        } else if (user.isMainSpeakerWait()) {
            toolBar.showMainSpeakerToast(ViewState.MainSpeakerState.WAITING);
        } else {
            toolBar.showShareMainSpeakerDialog();
        }
    }

    public void dealUser() {
        meetingView.showUsers();
    }

    public void dealChat() {
        meetingView.showChatMessages();
        // Reset after the chat opens, and 0 is handed to the toolbar so the badge shows nothing.
        unreadMsgCount = 0;
        toolBar.hideUnreadMsgView(unreadMsgCount);
    }

    public void dealMore() {
        meetingView.showMorePanel();
    }

    public void closeAllWB(boolean save) {
        // The view closes (and saves, if asked) its whiteboards before MeetingModel is told to
        // stop sharing.
        meetingView.onCloseAllWB(save);
        MeetingModel.getInstance().shareWhiteBoard(false);
    }

    private void onStateUpdate(int flag, BaseUser user) {
        if (flag == UserHelper.FLAG_CHAT) {
            // A message with a null or non-local sender counts as unread; for example three
            // incoming messages show 3 until dealChat resets the count, while the user's own
            // messages never count.
            if (user == null || !user.isLocalUser()) {
                toolBar.setUnreadMsgViewState(++unreadMsgCount);
            }
            return;
        }
        // Sharing is meeting-wide, so the share button is refreshed whichever user caused the
        // update.
        if (flag == UserHelper.FLAG_SHARE) {
            updateShareButton();
            return;
        }
        // Every remaining flag only changes this toolbar when it concerns the local user.
        if (user == null || !user.isLocalUser()) {
            return;
        }
        switch (flag) {
            case UserHelper.FLAG_AUDIO:
                toolBar.setSpeechButtonState(getSpeechState(user));
                toolBar.showSpeechStateToast(getSpeechState(user));
                break;
            case UserHelper.FLAG_MAIN_SPEAKER:
                ViewState.MainSpeakerState state = getMainSpeakerState(user);
                if (state != mainSpeakerState) {
                    mainSpeakerState = state;
                    toolBar.showMainSpeakerToast(state);
                }
                break;
            case UserHelper.FLAG_ROOM_EXIT:
                meetingView.onRoomExit();
                break;
            // FLAG_RIGHT and FLAG_VIDEO end up here; both the video and speech buttons are
            // refreshed from the local user.
            default:
                updateVideoButton();
                toolBar.setSpeechButtonState(getSpeechState(user));
        }
    }

    private void updateVideoButton() {
        BaseUser user = localUser();
        // DONE wins over WATCHING: a user who broadcasts and also previews shows DONE.
        ViewState.VideoState state = user.isVideoDone() ? ViewState.VideoState.DONE
                : user.hasWatchVideo() ? ViewState.VideoState.WATCHING : ViewState.VideoState.NONE;
        toolBar.setVideoButtonView(state);
        // 本地视频显示时工具栏中的视频区可见
        toolBar.setCameraLayoutVisible(user.hasWatchVideo() ? View.VISIBLE : View.GONE);
    }

    private void updateShareButton() {
        toolBar.setShareButtonState(MeetingModel.getInstance().isWhiteBoardSharing()
                ? ViewState.ShareState.SHARING : ViewState.ShareState.NONE);
    }

    /**
     * Same precedence as the video state: speaking beats waiting, waiting beats none.
     */
    private static ViewState.SpeechState getSpeechState(BaseUser user) {
        return user.isSpeechDone() ? ViewState.SpeechState.DONE
                : user.isSpeechWait() ? ViewState.SpeechState.WAITING : ViewState.SpeechState.NONE;
    }

    private static ViewState.MainSpeakerState getMainSpeakerState(BaseUser user) {
        return user.isMainSpeakerDone() ? ViewState.MainSpeakerState.DONE
                : user.isMainSpeakerWait() ? ViewState.MainSpeakerState.WAITING : ViewState.MainSpeakerState.NONE;
    }

    private static BaseUser localUser() {
        return UserModel.getInstance().getLocalUser();
    }
}
