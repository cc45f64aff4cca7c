/*
 * Enumerations of toolbar button states, each tying a state to resource ids for text colour and
 * icon, and for speech and main speaker also a toast string. SpeechState, VideoState and
 * ShareState implement BasicState so one piece of code can style any of those buttons;
 * MainSpeakerState carries only a toast id.
 */
package com.drabefen.fastmeetingcloud.view;

import com.drabefen.fastmeetingcloud.R;

/**
 * 工具栏按钮的状态：文字颜色、图标与提示
 */
public class ViewState {

    /**
     * Shared accessors used to style a button without knowing which of the state enums it holds.
     */
    public interface BasicState {
        int getStateTextColorId();

        int getStateDrawableResId();
    }

    public enum SpeechState implements BasicState {
        /**
         * The three speech levels reuse the same none, wait and done colour and icon resources as
         * VideoState.
         */
        NONE(R.color.meeting_state_none_text, R.drawable.meeting_state_none, R.string.meeting_speech_none_toast),
        WAITING(R.color.meeting_state_wait_text, R.drawable.meeting_state_wait, R.string.meeting_speech_wait_toast),
        DONE(R.color.meeting_state_done_text, R.drawable.meeting_state_done, R.string.meeting_speech_done_toast);

        private final int textColorId;
        private final int drawableResId;
        private final int toastStrResId;

        SpeechState(int textColorId, int drawableResId, int toastStrResId) {
            this.textColorId = textColorId;
            this.drawableResId = drawableResId;
            this.toastStrResId = toastStrResId;
        }

        @Override
        public int getStateTextColorId() {
            return textColorId;
        }

        @Override
        public int getStateDrawableResId() {
            return drawableResId;
        }

        /**
         * Toast resource tied to this speech state; only SpeechState and MainSpeakerState expose
         * one.
         */
        public int getToastStrResId() {
            return toastStrResId;
        }
    }

    /** 视频：无、本地预览、广播中 */
    public enum VideoState implements BasicState {
        NONE(R.color.meeting_state_none_text, R.drawable.meeting_state_none),
        WATCHING(R.color.meeting_state_wait_text, R.drawable.meeting_state_wait),
        DONE(R.color.meeting_state_done_text, R.drawable.meeting_state_done);

        private final int textColorId;
        private final int drawableResId;

        VideoState(int textColorId, int drawableResId) {
            this.textColorId = textColorId;
            this.drawableResId = drawableResId;
        }

        @Override
        public int getStateTextColorId() {
            return textColorId;
        }

        @Override
        public int getStateDrawableResId() {
            return drawableResId;
        }
    }

    public enum ShareState implements BasicState {
        NONE(R.color.meeting_state_none_text, R.drawable.meeting_state_none),
        /**
         * Sharing uses the done colour and icon, so there is no middle state for sharing.
         */
        SHARING(R.color.meeting_state_done_text, R.drawable.meeting_state_done);

        private final int textColorId;
        private final int drawableResId;

        ShareState(int textColorId, int drawableResId) {
            this.textColorId = textColorId;
            this.drawableResId = drawableResId;
        }

        @Override
        public int getStateTextColorId() {
            return textColorId;
        }

        @Override
        public int getStateDrawableResId() {
            return drawableResId;
        }

        /**
         * True only for SHARING.
         */
        public boolean isSharingState() {
            return this == SHARING;
        }
    }

    /**
     * Not a BasicState: it has no colour or icon, only a toast string per state.
     */
    public enum MainSpeakerState {
        NONE(R.string.meeting_main_none_toast),
        WAITING(R.string.meeting_main_wait_toast),
        DONE(R.string.meeting_main_done_toast);

        private final int toastResId;

        MainSpeakerState(int toastResId) {
            this.toastResId = toastResId;
        }

        public int getToastResId() {
            return toastResId;
        }
    }
}
