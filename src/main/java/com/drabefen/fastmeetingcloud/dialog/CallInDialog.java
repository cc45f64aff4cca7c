/*
 * Shows an incoming call and turns button taps into CallWayChangeListener calls. The constructor
 * builds the layout, reads CallModel.nowCallType once to tell whether the call is a meeting
 * invite, and sets the caller name and the audio or video look. changeToAudio can switch that look
 * later. The audio button maps to answer for invites and to audioAnswer otherwise.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;

/**
 * 来电弹框：语音来电可接听或拒绝，视频来电可视频接听、语音接听或拒绝；会议邀请（CallModel.nowCallType 为 2）接听后进入会议
 */
public class CallInDialog extends Dialog implements View.OnClickListener {

    private TextView nameTextView;
    private TextView typeTextView;
    private Button refuseButton;
    private Button audioButton;
    private Button videoButton;
    private CallWayChangeListener wayChangeListener;
    /**
     * Fixed at construction, so a later change of CallModel.nowCallType does not affect this
     * dialog.
     */
    private final boolean isInvite;

    public interface CallWayChangeListener {
        void audioAnswer();

        void videoAnswer();

        void refuse();

        void answer();
    }

    /**
     * @param isAudio true 语音来电，false 视频来电
     */
    public CallInDialog(Activity activity, OnlineUserInfo userInfo, boolean isAudio) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_in);
        isInvite = CallModel.nowCallType == 2;
        // Back and outside taps do not close it, and the buttons only call the listener, so
        // closing is up to the listener's owner.
        setCancelable(false);
        nameTextView = findViewById(R.id.tv_call_in_name);
        typeTextView = findViewById(R.id.tv_call_in_type);
        refuseButton = findViewById(R.id.btn_call_in_refuse);
        audioButton = findViewById(R.id.btn_call_in_audio);
        videoButton = findViewById(R.id.btn_call_in_video);
        refuseButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        // userInfo is dereferenced here, so it must not be null.
        setCallName(userInfo.getStrNickName());
        changeToAudio(isAudio);
    }

    public void setCallName(String name) {
        nameTextView.setText(name);
    }

    public void setWayChangeListener(CallWayChangeListener listener) {
        this.wayChangeListener = listener;
    }

    /**
     * 切换为语音来电（或视频来电）的样子
     */
    public void changeToAudio(boolean isAudio) {
        typeTextView.setText(isAudio ? R.string.hst_call_in_audio : R.string.hst_call_in_video);
        audioButton.setText(isAudio ? R.string.hst_call_answer : R.string.hst_call_answer_audio);
        videoButton.setVisibility(isAudio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set, or after it is set to null, do nothing.
        if (wayChangeListener == null) {
            return;
        }
        if (v == refuseButton) {
            wayChangeListener.refuse();
        } else if (v == videoButton) {
            wayChangeListener.videoAnswer();
        } else if (isInvite) {
            wayChangeListener.answer();
        } else {
            wayChangeListener.audioAnswer();
        }
    }
}
