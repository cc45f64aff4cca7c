/*
 * Lists contact groups in an AdapterView, showing each group's name and member count. Delete, call
 * and open taps go to one OnGroupClickLister together with the row position. Rows are inflated
 * once and reused through a ViewHolder kept in the view tag. updateData refills the list in place
 * and asks the view to redraw.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;

import java.util.List;

/**
 * @Description 组列表适配器
 */
public class GroupAdapter extends BaseAdapter {
    private List<ResponseGroupInfo.GroupsBean> groupsBeans;

    private LayoutInflater inflater;
    private OnGroupClickLister myClickListener;

    /**
     * The given list is kept, not copied, so updateData later changes the caller's list too.
     */
    public GroupAdapter(Context context, List<ResponseGroupInfo.GroupsBean> groupsBeans) {
        this.inflater = LayoutInflater.from(context);
        this.groupsBeans = groupsBeans;
    }

    public void updateData(List<ResponseGroupInfo.GroupsBean> groupList) {
        // Refills in place, so groupList must not be the adapter's own list: clear would empty it
        // before addAll reads it.
        groupsBeans.clear();
        groupsBeans.addAll(groupList);
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickLister myClickListener){
        this.myClickListener = myClickListener;
    }

    @Override
    public int getCount() {
        return groupsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return groupsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after updateData the same id can refer to a different group.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.swipeMenuLayout.quickClose();
        viewHolder.groupNameTextView.setText(groupsBeans.get(position).getGroupName());
        // Member count in brackets: a group with 3 members shows "(3)".
        String groupCount = "(" + groupsBeans.get(position).getMembers().size() + ")";
        viewHolder.groupCountTextView.setText(groupCount);

        /** 点击事件监听 */
        viewHolder.deleteButton.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onDeleteClick(v, position);
            }
        });

        viewHolder.groupCallImageView.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onCall(v, position);
            }
        });

        viewHolder.groupRelativeLayout.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onGroupViewClick(v, position);
            }
        });

        return convertView;
    }

    public interface OnGroupClickLister{
        /**
        * @Description 删除组
        */
        void onDeleteClick(View v , int position);

        /**
        * @Description 呼叫组
        */
        void onCall(View v , int position);

        /**
        * @Description 组详情
        */
        void onGroupViewClick(View v , int position);
    }

    class ViewHolder {
        @BindView(R.id.tv_group_name)
        TextView groupNameTextView;
        @BindView(R.id.tv_group_count)
        TextView groupCountTextView;
        @BindView(R.id.rl_group)
        RelativeLayout groupRelativeLayout;
        @BindView(R.id.iv_group_call)
        ImageView groupCallImageView;
        @BindView(R.id.tv_delete)
        Button deleteButton;
        @BindView(R.id.item_group_swipel)
        SwipeMenuLayout swipeMenuLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
