package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 会议界面中各 Fragment 的基类：onCreateView 通过 loadLayout 加载布局并绑定 ButterKnife，
 * 子类随后依次调用 initViews、initValues、initListeners。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = loadLayout(inflater, container);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View contentView);

    protected abstract void initValues();

    protected abstract void initListeners();
}
