package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base: holds the data list, the item click listener and, in selection
 * mode, the list of selected items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> dataList;
    protected List<T> selectedInfoList = new ArrayList<>();
    protected boolean needSelectState = false;
    protected OnItemClickListener onItemClickListener;
    protected OnSelectUserCountChangeListener onSelectUserCountChangeListener;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public abstract void updateData(List<T> dataList);

    public void needSelect(boolean needSelectState) {
        this.needSelectState = needSelectState;
    }

    public boolean isSelectedUser(T info) {
        return selectedInfoList.contains(info);
    }

    public List<T> getSelectedInfoList() {
        return selectedInfoList;
    }

    public void cleanSelectedInfoList() {
        selectedInfoList.clear();
        if (onSelectUserCountChangeListener != null) {
            onSelectUserCountChangeListener.onCountChange(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener listener) {
        this.onSelectUserCountChangeListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnSelectUserCountChangeListener {
        void onCountChange(int count);
    }
}
