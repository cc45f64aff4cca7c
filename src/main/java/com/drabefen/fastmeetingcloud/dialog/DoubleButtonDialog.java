/*
 * Builds a prompt with a title, a message and two buttons, set up by chained setters before show.
 * show can start a 30-second auto-close timer and a repeating vibration, and dismiss undoes both.
 * The two overrides share the handler, the timeout runnable and the isTimer and isVibrator flags.
 * A click only closes the dialog when no listener is set; with a listener, the dialog stays open
 * until the listener closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 标题、内容、左右两个按钮的提示框；设置方法返回自身以便链式调用
 */
public class DoubleButtonDialog extends Dialog implements View.OnClickListener {

    /**
     * 打开计时后，无人操作多久自动关闭
     */
    private static final long TIMER_MILLIS = 30 * 1000;
    /**
     * Pattern in milliseconds: no delay, 800 on, 1200 off. show repeats it from index 0 until
     * dismiss cancels it.
     */
    private static final long[] VIBRATE_PATTERN = {0, 800, 1200};

    private TextView titleTextView;
    private TextView contentTextView;
    private Button leftButton;
    private Button rightButton;
    private View cancelView;
    private CheckBox checkBox;
    private IOnClickListener listener;
    private boolean isTimer;
    private boolean isVibrator;
    /**
     * Bound to the main looper, so the timeout runs dismiss on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One runnable instance is kept so that removeCallbacks can find and cancel the exact pending
     * post.
     */
    private final Runnable timeout = this::dismiss;

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }

    public static DoubleButtonDialog initInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    public DoubleButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double_button);
        titleTextView = findViewById(R.id.tv_dialog_title);
        contentTextView = findViewById(R.id.tv_dialog_content);
        leftButton = findViewById(R.id.btn_dialog_left);
        rightButton = findViewById(R.id.btn_dialog_right);
        cancelView = findViewById(R.id.ll_dialog_check);
        checkBox = findViewById(R.id.cb_dialog_check);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Fills all four texts from resource ids; the layout is already inflated by the constructor
     * this delegates to.
     */
    public DoubleButtonDialog(Context context, int titleRes, int contentRes, int leftRes, int rightRes) {
        this(context);
        titleTextView.setText(titleRes);
        contentTextView.setText(contentRes);
        leftButton.setText(leftRes);
        rightButton.setText(rightRes);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentTextView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same as setListener; a later call replaces the earlier listener.
     */
    public DoubleButtonDialog setOnClickListener(IOnClickListener listener) {
        return setListener(listener);
    }

    /**
     * 打开后，显示 30 秒无人操作则自动关闭
     */
    public DoubleButtonDialog openTimer(boolean isTimer) {
        // Read only in show, so it must be set before show to take effect.
        this.isTimer = isTimer;
        return this;
    }

    /**
     * 打开后，显示期间持续振动
     */
    public DoubleButtonDialog openVibrator(boolean isVibrator) {
        this.isVibrator = isVibrator;
        return this;
    }

    /**
     * “不再提示”一行
     */
    public DoubleButtonDialog setCancelViewVisibility(int visibility) {
        cancelView.setVisibility(visibility);
        return this;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean getCancelViewVisibility() {
        return cancelView.getVisibility() == View.VISIBLE;
    }

    public DoubleButtonDialog setCheckListener(View.OnClickListener checkListener) {
        cancelView.setOnClickListener(checkListener);
        return this;
    }

    public boolean isCheck() {
        return checkBox.isChecked();
    }

    public void setCheckState(boolean check) {
        checkBox.setChecked(check);
    }

    public void initShow() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (isTimer) {
            // Removing first means a repeated show restarts the 30 seconds and never leaves two
            // timeouts pending.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, TIMER_MILLIS);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The system vibrator service may be null on devices without one, so it is checked along
        // with the flag.
        if (isVibrator && vibrator != null) {
            vibrator.vibrate(VIBRATE_PATTERN, 0);
        }
    }

    @Override
    public void dismiss() {
        // The pending timeout is removed so a manual close leaves nothing to fire later. Vibration
        // is cancelled only when this dialog turned it on.
        handler.removeCallbacks(timeout);
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (isVibrator && vibrator != null) {
            vibrator.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons just close the dialog. With one, any view other than
        // leftButton counts as the right button.
        if (listener == null) {
            dismiss();
        } else if (v == leftButton) {
            listener.leftButtonClick(this);
        } else {
            listener.rightButtonClick(this);
        }
    }
}
