/*
 * Gives fragments a fixed view creation path: the subclass inflates its layout in loadLayout, and
 * ButterKnife binds fields to that view.
 */
package com.drabefen.fastmeetingcloud.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 碎片基类：onCreateView 用 loadLayout 加载布局并绑定 @BindView 字段；
 * initViews、initValues、initListeners 由子类在 onCreateView 中按需要的顺序调用。
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadLayout(inflater, container);
        // @BindView fields are usable only after super.onCreateView returns, so an override must
        // call it before touching them.
        ButterKnife.bind(this, view);
        return view;
    }

    protected abstract View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initValues();

    protected abstract void initListeners();
}
