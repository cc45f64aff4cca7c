package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;

/**
 * 登录后的主界面：会议室列表页与通讯录页两个标签，顶部栏可退出登录
 */
public class RoomListActivity extends BaseActivity implements View.OnClickListener {

    private View roomListContainer;
    private View contactsContainer;
    private TextView titleTextView;
    private TextView backButton;
    private View createGroupImageView;
    private TextView roomListTab;
    private TextView contactsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        roomListContainer = findViewById(R.id.fl_room_list);
        contactsContainer = findViewById(R.id.fl_contacts);
        titleTextView = findViewById(R.id.tv_room_list_title);
        backButton = findViewById(R.id.btn_back);
        createGroupImageView = findViewById(R.id.iv_create_group);
        roomListTab = findViewById(R.id.tv_tab_room_list);
        contactsTab = findViewById(R.id.tv_tab_contacts);
        backButton.setOnClickListener(this);
        createGroupImageView.setOnClickListener(this);
        roomListTab.setOnClickListener(this);
        contactsTab.setOnClickListener(this);
        findViewById(R.id.tv_sign_out).setOnClickListener(this);
        // 会议室列表页
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_room_list, new RoomListFragment()).commit();
        }
        // 通讯录页：ContactsFragment 及其 presenter 放入 R.id.fl_contacts（contacts issue）
        selectTab(false);
    }

    private void selectTab(boolean isContacts) {
        contactsContainer.setVisibility(isContacts ? View.VISIBLE : View.GONE);
        roomListContainer.setVisibility(isContacts ? View.GONE : View.VISIBLE);
        contactsTab.setSelected(isContacts);
        roomListTab.setSelected(!isContacts);
        titleTextView.setText(isContacts ? R.string.hst_contacts : R.string.hst_room_list);
        if (!isContacts) {
            backButton.setVisibility(View.GONE);
            createGroupImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 通讯录页：分组视图时显示返回按钮，并更新标题
     */
    public void setBtnBackVisibility(int visibility, String title) {
        backButton.setVisibility(visibility);
        titleTextView.setText(title);
    }

    public void setIvCreateGroupVisibility(int visibility) {
        createGroupImageView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_room_list) {
            selectTab(false);
        } else if (id == R.id.tv_tab_contacts) {
            selectTab(true);
        } else if (id == R.id.btn_back) {
            // 从分组视图返回通讯录：由 ContactsFragment 切回联系人列表（contacts issue）
            backButton.setVisibility(View.GONE);
            titleTextView.setText(R.string.hst_contacts);
        } else if (id == R.id.iv_create_group) {
            // 新建分组：交给 ContactsFragment（contacts issue）
        } else if (id == R.id.tv_sign_out) {
            exitRoomList(true);
            finish();
        }
    }
}
