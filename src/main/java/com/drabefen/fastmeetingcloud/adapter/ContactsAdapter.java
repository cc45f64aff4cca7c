/*
 * Shows a mixed contact list in a RecyclerView. Entries with terminal type -1 become head rows: a
 * user showing its number, or a group showing an arrow. All other entries become contact rows,
 * which can carry a hardware or software terminal caption above the first entry of each kind. In
 * selection mode a contact row also has a checkbox that feeds the inherited selected list and
 * count listener. Row positions travel through the item view's tag, which is set on every bind and
 * read back by the click and checkbox listeners.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.onlinecall.utils.StringUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.List;

public class ContactsAdapter extends BaseRecyclerAdapter<OnlineUserInfo> {
    /**
     * When true, the first-letter header is never shown, whatever getPositionForSection returns.
     */
    private Boolean isSearch = false;
    /**
     * Set true only by setUnCancelSelectUserList. A contact's checkbox is disabled only when this
     * flag is true and the contact matches an entry in that list.
     */
    private Boolean isChoose = false;

    private List<BaseUser> unCancelSelectUserList;
    private Boolean isShowTerminal = false;
    /**
     * Cached positions of the first software (type 23) and hardware (type 53) terminal rows; -1
     * means not found yet, so the next call scans again.
     */
    private int softPosition = -1;
    private int temPosition = -1;

    public void setUnCancelSelectUserList(List<BaseUser> userList) {
        unCancelSelectUserList = userList;
        isChoose = true;
    }

    public void setSearch(Boolean flag) {
        isSearch = flag;
    }

    /**
     * getPositionToShowTerminal returns a cached position without checking the list again. After
     * the data changes, call this with -1, -1 to force a fresh scan.
     */
    public void resetTermPosition(int soft, int tem) {
        softPosition = soft;
        temPosition = tem;
    }

    public ContactsAdapter(Context context, List<OnlineUserInfo> dataList,
                           Boolean isShowTerminal) {
        super(context, dataList);
        this.isShowTerminal = isShowTerminal;
    }

    @Override
    public int getItemViewType(int position) {
        // A terminal type of -1 marks a head row (view type 0); every other value, including 23
        // and 53, gives a contact row (view type 1).
        if (dataList.get(position).getTerminalType() == -1){
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0){
            viewHolder = new HeadInfoViewHolder(LayoutInflater.from
                    (parent.getContext())
                    .inflate(R.layout.item_online_head, parent, false)) ;
        }else {
            viewHolder = new UserInfoViewHolder(LayoutInflater.from
                    (parent.getContext())
                    .inflate(R.layout.item_contacts, parent, false));
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag is set before binding because setChecked in onBindUserInfoHolder can fire the
        // checkbox listener, which reads this tag to find its entry. The click handlers also read
        // it later.
        holder.itemView.setTag(position);
        if (getItemViewType(position) == 0){
            onBindHeadInfoHolder(holder , position);
        }else {
            onBindUserInfoHolder(holder , position);
        }
    }

    public void onBindHeadInfoHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadInfoViewHolder headInfoViewHolder = (HeadInfoViewHolder) holder;
        headInfoViewHolder.titleText.setText(dataList.get(position).getStrNickName());
        // A nonzero cornet makes a user head: the number is shown and the arrow hidden, so
        // HeadInfoViewHolder ignores clicks on it. A cornet of 0 makes a group head with the arrow
        // shown, and only such rows forward clicks.
        if (dataList.get(position).getStrUserCornet() != 0){
            headInfoViewHolder.numberText.setVisibility(View.VISIBLE);
            headInfoViewHolder.numberText.setText(""+dataList.get(position).getStrUserCornet());
            headInfoViewHolder.arrawImage.setVisibility(View.GONE);
            headInfoViewHolder.titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.hst_contact_listicon_user));
        }else {
            headInfoViewHolder.numberText.setVisibility(View.GONE);
            headInfoViewHolder.arrawImage.setVisibility(View.VISIBLE);
            headInfoViewHolder.titleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.hst_contact_listicon_group));
        }
    }

    public void onBindUserInfoHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserInfoViewHolder userInfoViewHolder = (UserInfoViewHolder) holder;
        userInfoViewHolder.userName.setText(dataList.get(position).getStrNickName());
        userInfoViewHolder.userPhone.setText(""+dataList.get(position).getStrUserCornet());
        // Colours are reset on every bind because UserInfoViewHolder.onClick repaints the row in
        // the highlight colour, and the holder may be reused for another entry.
        userInfoViewHolder.userName.setTextColor(context.getResources().getColor(R.color.solid_black));
        userInfoViewHolder.userPhone.setTextColor(context.getResources().getColor(R.color.callCancelColor));
        userInfoViewHolder.infoContactsView.setBackgroundColor(HstApplication.getContext().getResources()
                .getColor(R.color.white));
        if (needSelectState) {
            userInfoViewHolder.addUser.setVisibility(View.VISIBLE);
            // setChecked fires the listener only when the state actually changes, and the
            // listener's contains and indexOf checks prevent duplicates. So rebinding an already
            // selected row adds no second copy to selectedInfoList.
            if (isSelectedUser(dataList.get(position))){
                userInfoViewHolder.addUser.setChecked(true);
            }else {
                userInfoViewHolder.addUser.setChecked(false);
            }

            /** 判断用户是否已经在与会人员中 */
            if (isUnCancelSelectedUser(dataList.get(position)) && isChoose) {
                userInfoViewHolder.setAddUserBackground(true);
            } else {
                userInfoViewHolder.setAddUserBackground(false);
            }
        } else {
            userInfoViewHolder.addUser.setVisibility(View.GONE);
        }
        char firstChar = getFirstChar(dataList.get(position).getStrNickName());
        // Example: for terminal types [-1, 53, 53, 23], the hardware caption goes on row 1 and the
        // software caption on row 3; every other row hides the caption.
        if (position == getPositionToShowTerminal(false)){
            userInfoViewHolder.terminalTypeTip.setVisibility(View.VISIBLE);
            userInfoViewHolder.terminalTypeTip.setText(context.getString(R.string.hst_tem_device));
        }else if(position == getPositionToShowTerminal(true)){
            userInfoViewHolder.terminalTypeTip.setVisibility(View.VISIBLE);
            userInfoViewHolder.terminalTypeTip.setText(context.getString(R.string.hst_soft_device));
        }else {
            userInfoViewHolder.terminalTypeTip.setVisibility(View.GONE);
        }
        // getPositionForSection always returns -1 here, so the letter header stays hidden for
        // every row.
        if (position == getPositionForSection(firstChar) && !isSearch) {
            userInfoViewHolder.firstHead.setVisibility(View.VISIBLE);
            userInfoViewHolder.firstHead.setText(""+getFirstChar(dataList.get(position).getStrNickName()));
        }else {
            userInfoViewHolder.firstHead.setVisibility(View.GONE);
        }
    }

    /**
     * Upper-cases the pinyin form of the name and returns its first character if it lies from A to
     * Z, otherwise '#'. For example, a converted form starting with 'z' gives 'Z', and one
     * starting with a digit gives '#'. The conversion runs up to three times per call.
     */
    private char getFirstChar(String string){
        if (StringUtil.getPingYin(string).toUpperCase().charAt(0) >= 'A' && StringUtil.getPingYin(string).toUpperCase().charAt(0) <= 'Z') {
            return StringUtil.getPingYin(string).toUpperCase().charAt(0);
        } else {
            // 以#显示
            return '#';
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // First position of the software (true) or hardware (false) terminal section, cached once found
    public int getPositionToShowTerminal(boolean isSoftTerminal){
        // A miss is not cached: when no row matches, each call scans the whole list again and
        // returns -1. It also returns -1 whenever isShowTerminal is false.
        if (isShowTerminal){
            if (isSoftTerminal){
                if (softPosition != -1){
                    return softPosition;
                }
                for (int i = 0; i < dataList.size(); i++){
                    if (dataList.get(i).getTerminalType() == 23) {
                        softPosition = i;
                        return i;
                    }
                }
            }else {
                if (temPosition != -1){
                    return temPosition;
                }
                for (int i = 0; i < dataList.size(); i++){
                    if (dataList.get(i).getTerminalType() == 53) {
                        temPosition = i;
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
    * @Description 判断用户是否正在与会
    * @Param [onlineUserInfo]
    * @return boolean
    */
    public boolean isUnCancelSelectedUser(OnlineUserInfo onlineUserInfo) {
        // A null or empty list means nobody counts as already in the meeting, so no row is
        // disabled.
        if (unCancelSelectUserList == null || unCancelSelectUserList.size() <= 0) {
            return false;
        }

        for(BaseUser user : unCancelSelectUserList) {
            // A match on either user ID or cornet counts.
            if ((user.getUserID() == onlineUserInfo.getStrUserId()) ||
                    (user.getUserCornet() == onlineUserInfo.getStrUserCornet())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void updateData(List<OnlineUserInfo> dataList) {
        // Only the list reference changes. No notify call is made, and the cached terminal
        // positions stay as computed for the old list until resetTermPosition is called.
        this.dataList = dataList;
    }

    public int getPositionForSection(int firstChar) {
        return -1;
    }

    class HeadInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.iv_title_image)
        ImageView titleImage;
        @BindView(R.id.tv_body_title)
        TextView titleText;
        @BindView(R.id.tv_body_number)
        TextView numberText;
        @BindView(R.id.iv_arrow)
        ImageView arrawImage;
        @BindView(R.id.ll_head_body)
        LinearLayout bodyLinear;
        View view;

        public HeadInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder, so the listener receives
            // the position of the row last bound to this view.
            if (onItemClickListener != null && arrawImage.getVisibility() == View.VISIBLE) {
                onItemClickListener.onClick(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * Contact row holder. Its checkbox listener is attached once, here, and finds its entry from
     * the view tag at the moment of each change.
     */
    class UserInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.tv_terminal_title)
        TextView terminalTypeTip;
        @BindView(R.id.tv_first_heard)
        TextView firstHead;
        @BindView(R.id.cb_add_user)
        CheckBox addUser;
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.tv_user_phone)
        TextView userPhone ;
        @BindView(R.id.rl_contacts_info_item)
        RelativeLayout infoContactsView;
        View view;

        public UserInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
            view.setOnClickListener(this);
            addUser.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // Adds the entry only if absent and removes it only if present, then reports
                    // the new size. The count listener therefore always sees the size of
                    // selectedInfoList after the change.
                    if (!selectedInfoList.contains(dataList.get((Integer) view.getTag()))) {
                        selectedInfoList.add(dataList.get((Integer) view.getTag()));
                    }
                } else {
                    if (selectedInfoList.indexOf(dataList.get((Integer) view.getTag())) >= 0) {
                        selectedInfoList.remove(dataList.get((Integer) view.getTag()));
                    }
                }
                if (onSelectUserCountChangeListener != null) {
                    onSelectUserCountChangeListener.onCountChange(selectedInfoList.size());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null){
                // Outside selection mode the checkbox is hidden, and a click highlights the row
                // with white text before passing the click on. The next bind of this view restores
                // the default colours.
                if (addUser.getVisibility() == View.GONE){
                    infoContactsView.setBackgroundColor(HstApplication.getContext().getResources()
                            .getColor(R.color.call_contrac_title));
                    userName.setTextColor(context.getResources().getColor(R.color.white));
                    userPhone.setTextColor(context.getResources().getColor(R.color.white));
                }
                onItemClickListener.onClick(view, (Integer) view.getTag());
            }
        }

        /**
         * true draws the disabled checkbox and blocks clicks and toggling, for contacts already in
         * the meeting; false restores the normal, toggleable checkbox.
         */
        public void setAddUserBackground(boolean state) {
            /** 是否是正在与会的联系人 */
            if (state) {
                addUser.setBackground(context.getResources().getDrawable(R.drawable.hst_checkbox_sel_disable));
                addUser.setClickable(false);
                addUser.setEnabled(false);
            } else {
                addUser.setBackground(context.getResources().getDrawable(R.drawable.online_checkbox));
                addUser.setClickable(true);
                addUser.setEnabled(true);
            }
        }
    }
}
