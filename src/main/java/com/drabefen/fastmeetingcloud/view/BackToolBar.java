package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.DensityUtil;

/**
 * 带返回、标题、创建和呼叫按钮的标题栏
 */
public class BackToolBar extends RelativeLayout {

    private TextView backTextView;
    private TextView titleTextView;
    private TextView createTextView;
    private TextView callTextView;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contacts_view_back_toolbar, this, true);
        backTextView = findViewById(R.id.tv_toolbar_back);
        titleTextView = findViewById(R.id.tv_toolbar_title);
        createTextView = findViewById(R.id.tv_toolbar_create);
        callTextView = findViewById(R.id.tv_toolbar_call);
    }

    public void setTitleTextView(String text) {
        titleTextView.setText(text);
    }

    public void setCreateTextViewVisibility(int visibility) {
        createTextView.setVisibility(visibility);
    }

    public void setCallTextViewVisibility(int visibility) {
        callTextView.setVisibility(visibility);
    }

    public void setCreateTextViewParam(@NonNull int textColorRes, boolean isClickable) {
        createTextView.setTextColor(getResources().getColor(textColorRes));
        createTextView.setEnabled(isClickable);
    }

    public void setCallTextViewParam(@NonNull int textColorRes, boolean isClickable) {
        callTextView.setTextColor(getResources().getColor(textColorRes));
        callTextView.setEnabled(isClickable);
    }

    /**
     * 会议中使用时标题栏高度
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = DensityUtil.dp2pxOver(getContext(), 44);
        setLayoutParams(params);
    }

    public void setBackListener(BackListener listener) {
        backTextView.setOnClickListener(v -> listener.onBack());
    }

    public void setCreateListener(CreateListener listener) {
        createTextView.setOnClickListener(v -> listener.onCreate());
    }

    public void setOnCallListener(CallListener listener) {
        callTextView.setOnClickListener(v -> listener.onCall());
    }

    public interface BackListener {
        void onBack();
    }

    public interface CreateListener {
        void onCreate();
    }

    public interface CallListener {
        void onCall();
    }
}
