/*
 * Shows the waiting screen for an outgoing call: the callee names, a call-state line and, for
 * video calls from the contacts path, a switch-to-voice button. The constructor used decides which
 * presenter handles cancel. It is the contacts presenter, or the more-panel presenter for
 * in-meeting invites, where the contacts presenter stays null. Callers fill the screen through
 * setCallParam after building it and close it themselves. The cancel button only forwards the
 * request.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IContactFragmentContract;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

/**
 * 呼出等待弹窗：显示被叫名称与呼叫方式，可取消，视频呼叫可切换为语音。
 * 只有取消按钮能关闭它（返回键无效），关闭由调用方完成。
 */
public class CallOutDialog extends Dialog {

    private IContactFragmentContract.IContactPresent presenter;
    private IMoreContract.IMorePresenter morePresenter;
    private TextView nameTextView;
    private TextView stateTextView;
    private TextView switchTextView;

    public CallOutDialog(Activity activity, IContactFragmentContract.IContactPresent presenter) {
        this(activity, presenter, null);
    }

    /**
     * 会议中邀请使用：没有通讯录 Presenter，取消由“更多”面板的 Presenter 完成
     *
     * @param nickName 本人昵称，显示为主叫
     */
    public CallOutDialog(Activity activity, IMoreContract.IMorePresenter morePresenter, String nickName) {
        // The cast selects the private constructor instead of this overload. morePresenter is set
        // only after that constructor returns, which works because the cancel listener reads it at
        // click time.
        this(activity, (IContactFragmentContract.IContactPresent) null, nickName);
        this.morePresenter = morePresenter;
    }

    private CallOutDialog(Activity activity, IContactFragmentContract.IContactPresent presenter, String nickName) {
        super(activity, R.style.ContactsFullScreenDialog);
        this.presenter = presenter;
        setContentView(R.layout.contacts_dialog_call_out);
        setCancelable(false);
        nameTextView = findViewById(R.id.tv_call_out_name);
        stateTextView = findViewById(R.id.tv_call_out_state);
        switchTextView = findViewById(R.id.tv_call_out_switch);
        TextView callerTextView = findViewById(R.id.tv_call_out_caller);
        callerTextView.setText(nickName);
        // A null nickname, as the contacts constructor passes, hides the caller line.
        callerTextView.setVisibility(nickName == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_call_out_cancel).setOnClickListener(v -> {
            if (this.presenter != null) {
                this.presenter.cancelCallOut();
            } else {
                morePresenter.cancelCallOut();
            }
        });
        switchTextView.setOnClickListener(v -> {
            // presenter needs no null check here because setCallType only shows this view when
            // presenter is non-null.
            this.presenter.switchToVoice();
            setCallType(0);
        });
    }

    /**
     * @param callType 0 语音，1 视频，2 会议邀请
     */
    public void setCallParam(int callType, List<OnlineUserInfo> onlineUserInfoList, boolean isGroup) {
        // Names are joined with the Chinese enumeration comma. For example, users A and B give
        // "A、B", and an empty list leaves the name blank.
        StringBuilder names = new StringBuilder();
        for (OnlineUserInfo info : onlineUserInfoList) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(info.getStrNickName());
        }
        setCallName(names.toString());
        setCallType(callType);
    }

    public void setCallName(String callName) {
        nameTextView.setText(callName);
    }

    private void setCallType(int callType) {
        stateTextView.setText(callType == 0 ? R.string.contacts_calling_voice
                : callType == 1 ? R.string.contacts_calling_video : R.string.contacts_calling_invite);
        // Switching to voice is offered only for a video call (type 1) on the contacts path. Types
        // 0 and 2, and any call on the invite path, hide it.
        switchTextView.setVisibility(callType == 1 && presenter != null ? View.VISIBLE : View.GONE);
    }
}
