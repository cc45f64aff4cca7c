/*
 * Contacts tab that acts as the view side of IContactFragmentContract: a presenter is injected
 * through setPresenter and receives user actions such as user calls, group calls, group deletion
 * and reloads. In turn, the presenter or the sorting helper drives the contract methods that fill
 * the lists and open dialogs. onCreateView binds views, then builds adapters over the
 * onlineUserInfos and myGroupInfos lists. Those lists are refilled in place and the adapters
 * notified, so the list objects handed to the adapters stay the same. The fragment registers
 * itself as list listener of softUtils, which only exists on an FM server. Calls go through
 * CallMenuDialog, created on first use, and CallOutDialog, created the first time the fragment is
 * shown.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IContactFragmentContract;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.OnlineUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.GroupModel;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Contacts and groups tab. The contacts list and the groups list share this view, and
 * changeElementByOperate switches between them. Group actions cast softUtils to
 * OnlineUserInfoSoftImpl.
 */
public class ContactsFragment extends Fragment implements View.OnClickListener, SearchCallBack, ClearCallBack,
        DialogInterface.OnDismissListener, IContactFragmentContract.IContactView,
        BaseSoftUtils.SoftListListener<OnlineUserInfo> {

    @BindView(R.id.empty_layout)
    LinearLayout emptyContactsLayout;
    @BindView(R.id.fragment_contacts_layout)
    LinearLayout fragmentContactsLayout;
    @BindView(R.id.recy_contacts)
    RecyclerView contactsRecycleView;
    @BindView(R.id.recy_groups)
    ListView groupsListView;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.nsv_scroll_view)
    LinearLayout groupsLayout;
    @BindView(R.id.ll_empty_group)
    LinearLayout emptyGroupLinearLayout;
    @BindView(R.id.btn_create_group)
    Button createGroupButton;
    @BindView(R.id.tv_divider)
    TextView dividerTextView;
    @BindView(R.id.srl_contacts_list)
    SwipeRefreshLayout contactsListRefreshLayout;
    /**
     * Backing list handed to ContactsAdapter; it is only cleared and refilled, never reassigned.
     */
    private List<OnlineUserInfo> onlineUserInfos;
    /**
     * Backing list for GroupAdapter; every position passed back from group callbacks indexes into
     * it.
     */
    private List<ResponseGroupInfo.GroupsBean> myGroupInfos;
    private ContactsAdapter myContactsAdapter;
    private ChooseContactsDialog chooseContactsDialog;
    private GroupAdapter myGroupAdapter;
    private Unbinder unbinder;
    private CallMenuDialog callMenuDialog;
    private CallOutDialog callOutDialog;
    /**
     * Null until setPresenter runs; most actions below dereference it.
     */
    IContactFragmentContract.IContactPresent contactPresent;
    /**
     * Null on any server other than the current FM server.
     */
    private BaseSoftUtils<OnlineUserInfo> softUtils;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Binding must come first because every init step touches bound views, and initValues must
        // run before initListeners, which attaches to myGroupAdapter.
        View view = loadLayout(inflater);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initValues();
        initListeners();
        // softUtils is set only when the current server passes isCurFMServer; search and
        // refresh skip it on any other server.
        initCurFMData();
        return view;
    }


    protected void initCurFMData() {
        if (ServerManager.getInstance().isCurFMServer()) {
            softUtils = new OnlineUserInfoSoftImpl(getActivity());
            softUtils.setListListener(this);
        }
    }

    protected void initViews() {
        // Contacts mode is the starting state, so the group list and its divider begin hidden.
        groupsListView.setVisibility(View.GONE);
        dividerTextView.setVisibility(View.GONE);
        contactsListRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
    }

    protected void initValues() {
        // Built once with the orientation at creation time and reused for both group viewing and
        // group creation.
        chooseContactsDialog =
                new ChooseContactsDialog(getActivity(), ScreenUtils.isPortrait(getActivity()), false);
        contactsRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_inset));
        myGroupInfos = new ArrayList<>();
        onlineUserInfos = new ArrayList<>();
        contactsRecycleView.addItemDecoration(dividerItemDecoration);
        contactsRecycleView.setNestedScrollingEnabled(false);
        contactsRecycleView.setFocusable(false);
        // recycle view adapter
        myContactsAdapter = new ContactsAdapter(getActivity(), onlineUserInfos, true);
        contactsRecycleView.setAdapter(myContactsAdapter);
        // list view adapter
        myGroupAdapter = new GroupAdapter(getActivity(), myGroupInfos);
        groupsListView.setAdapter(myGroupAdapter);
    }


    protected void initListeners() {
        createGroupButton.setOnClickListener(this);
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
        // Gaining focus on the search box only logs an analytics event; the search itself runs
        // through searchAciton.
        searchView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                UmsAgent.onEvent(HstApplication.getContext(), "contact_search");
            }
        });
        // A swipe re-sorts the current online users rather than asking the presenter to reload.
        contactsListRefreshLayout.setOnRefreshListener(this::refreshContactsData);
        myGroupAdapter.setOnGroupClickListener(new GroupAdapter.OnGroupClickLister() {
            @Override
            public void onDeleteClick(View view, int position) {// 删除操作
                showDeleteGroupDialog(position);
            }

            @Override
            public void onGroupViewClick(View view, int position) {// 点击进去选择
                // Opens the dialog on that group's members, with create and call hidden and search
                // hidden because isShowGroup is true.
                showChooseContactsDialog(
                        myGroupInfos.get(position).getGroupName(),
                        true,
                        true,
                        true,
                        position);
            }

            @Override
            public void onCall(View view, int position) {// 选择组进行呼叫
                // The group id is narrowed to int, and only the group's online members are passed;
                // the call menu then lets the user pick how to call.
                contactPresent.readyGroupCall(
                        (int) myGroupInfos.get(position).getGroupId(),
                        ((OnlineUserInfoSoftImpl) softUtils).getOnlineGroupMembers(myGroupInfos.get(position).getMembers()),
                        myGroupInfos.get(position).getGroupName()
                );
                showCallMenuDialog();
            }
        });
    }

    /**
     * 调用外部接口进行的刷新
     */
    public void refreshData() {
        // Input is cleared first, so a reload does not leave a stale keyword shown over the full
        // list.
        searchView.clearInput();
        contactPresent.initData();
    }

    /**
     * 选中分组按钮或通讯录按钮时的动作
     * @param isContactsBtnSelected 是否选择通讯录着色
     */
    @Override
    public void changeElementByOperate(boolean isContactsBtnSelected) {
        // For example, true shows the refresh layout and search box, hides the group list and
        // divider, hides the back button with the contacts title and hides the create-group icon;
        // false does the opposite.
        contactsListRefreshLayout.setVisibility(isContactsBtnSelected ? View.VISIBLE : View.GONE);
        searchView.setVisibility(isContactsBtnSelected ? View.VISIBLE : View.GONE);
        groupsListView.setVisibility(!isContactsBtnSelected ? View.VISIBLE : View.GONE);
        dividerTextView.setVisibility(!isContactsBtnSelected ? View.VISIBLE : View.GONE);
        ((RoomListActivity) getActivity()).setBtnBackVisibility(
                !isContactsBtnSelected ? View.VISIBLE : View.GONE,
                !isContactsBtnSelected ? getString(R.string.hst_group) : getString(R.string.hst_contacts)
        );
        ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(
                !isContactsBtnSelected ? View.VISIBLE : View.GONE
        );
        // In group mode with no groups, the empty layout wins and the create icon is hidden again,
        // because the create button in the empty layout takes its place.
        if (!isContactsBtnSelected && myGroupInfos.size() <= 0) {
            emptyGroupLinearLayout.setVisibility(View.VISIBLE);
            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.GONE);
            groupsLayout.setVisibility(View.GONE);
        } else {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            groupsLayout.setVisibility(View.VISIBLE);
        }
    }


    public boolean getGroupsViewVisibility() {
        // True only while the groups view is on screen, which is how callers can tell group mode
        // from contacts mode.
        return groupsListView.getVisibility() == View.VISIBLE;
    }

    protected View loadLayout(LayoutInflater inflater) {
        // Inflated with a null parent, so layout params on the layout's root are not applied;
        // subclasses may supply another layout.
        return inflater.inflate(R.layout.fragment_contacts, null);
    }

    /**
     * 初始化按钮的状态，不需要加空指针判断
     * @param position 是初始化界面还是删除分组之后刷新的界面。 小于0 是初始化界面；
     *             其他是删除对应位置的分组并刷新界面
     */
    @Override
    public void refreshGroupData(int position) {
        // A negative position refreshes the screen and reloads groups from the server. Any other value
        // is treated as an index into myGroupInfos and removed, so it must be in range.
        if (position < 0) {
            // With groups already loaded, the list is shown at once; the request to GroupModel
            // runs whether or not any groups exist.
            if (myGroupInfos.size() > 0) {
                emptyGroupLinearLayout.setVisibility(View.GONE);
                groupsListView.setVisibility(View.VISIBLE);
                dividerTextView.setVisibility(View.VISIBLE);
                ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.VISIBLE);
            }
            GroupModel.getInstance().getUserGroupListInfo();
        } else {
            // 刷新界面
            myGroupInfos.remove(position);
            myGroupAdapter.notifyDataSetChanged();
            if (myGroupInfos.isEmpty()) {
                emptyGroupLinearLayout.setVisibility(View.VISIBLE);
                ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.GONE);
                groupsLayout.setVisibility(View.GONE);
            }

            ToastUtils.shortToast(getString(R.string.hst_delete_success));
        }
    }

    public void showChooseContactsDialog(String title, Boolean isHideCreate, Boolean isHideCall, Boolean isShowGroup, int position) {
        // A dialog that is already open is left untouched, including its title and member list.
        if (null != chooseContactsDialog) {
            if (!chooseContactsDialog.isShowing()) {
                chooseContactsDialog.setToolBarTitleText(title);
                chooseContactsDialog.hideToolBarCreateView(isHideCreate);
                chooseContactsDialog.hideToolBarCallView(isHideCall);
                // In group mode, members come from the group at position; otherwise all online
                // users are offered and position is ignored. The second argument is always the
                // opposite of isShowGroup.
                if (isShowGroup) {
                    chooseContactsDialog.setOnlineUserInfos(
                            ((OnlineUserInfoSoftImpl) softUtils).getLocalGroupMembers(myGroupInfos.get(position).getMembers())
                            , !isShowGroup);
                } else {
                    chooseContactsDialog.setOnlineUserInfos(OnlineUserManager.getInstance().getOlineUserList(), !isShowGroup);
                }
                // Every dismissal reloads groups, so a group created or edited in the dialog shows
                // up afterwards.
                chooseContactsDialog.setOnDismissListener(dialogInterface -> refreshGroupData(-1));
                chooseContactsDialog.hideSearchView(isShowGroup);
                chooseContactsDialog.show();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_create_group) {
            if (NetUtils.isNetworkAvailable()) {
                // 创建群组的统计事件
                UmsAgent.onEvent(HstApplication.getContext(), "contact_group_new");
                // Position 0 is passed but unused, because isShowGroup is false.
                showChooseContactsDialog(getString(R.string.hst_choose_contacts), false, true, false, 0);
            } else {
                ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
            }
        }

    }

    @Override
    public void searchAciton(String inputContent) {
        // The clear icon tracks whether there is input; with no softUtils the search stops after
        // that.
        if (inputContent.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        if (softUtils == null) {
            return;
        }
        // Searches always start from the full online user list, not from the list currently shown.
        softUtils.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        softUtils.searchAndSortKeywordUsers(inputContent, 0L, true);
    }

    @Override
    public void clearAciton() {
        // Clearing restores the full sorted list, then hides the keyboard and drops focus so the
        // focus analytics event can fire again.
        refreshContactsData();
        AndroidUiHelper.hideKeyBoard(getActivity(), searchView);
        searchView.clearFocus();
    }


    @Override
    public void showDeleteGroupDialog(int position) {
        // Confirmation dialog built fluently; the position is captured when the dialog opens, and
        // confirming passes both the group id and that position to the presenter.
        DoubleButtonDialog.
                initInstance(getActivity()).
                setTitle(getString(R.string.hst_login_tip)).
                setContentData(String.format(getString(R.string.hst_group_delect_content), myGroupInfos.get(position).getGroupName())).
                setLeftButtonText(getString(R.string.hst_cancel)).
                setLeftButtonColor(getActivity().getResources().getColor(R.color.textcolor_28282d)).
                setRightButtonText(getString(R.string.hst_sure)).
                setRightButtonColor(getActivity().getResources().getColor(R.color.textcolor_f05b5b)).
                openVibrator(false).
                openTimer(false).
                setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        contactPresent.deleteUserGroup(myGroupInfos.get(position).getGroupId(), position);
                        dialog.dismiss();
                    }
                }).initShow();
    }

    public void notifyRecycleView() {
        // The adapter exists only after initValues, so a call before onCreateView does nothing.
        if (null != myContactsAdapter) {
            myContactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Fires when the call menu closes, since this fragment is that dialog's dismiss listener.
        notifyRecycleView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbound in onDestroy, so the bound view fields are null from then on.
        unbinder.unbind();
    }

    @Override
    public void rerefreshUserList(List<OnlineUserInfo> userInfoList, boolean isSearch) {
        // The swipe spinner is stopped first for every result, empty or not.
        contactsListRefreshLayout.setRefreshing(false);
        // An empty result swaps in the empty layout but leaves the old items in the backing list.
        if (userInfoList.size() > 0) {
            contactsListRefreshLayout.setVisibility(View.VISIBLE);
            emptyContactsLayout.setVisibility(View.GONE);
            onlineUserInfos.clear();
            onlineUserInfos.addAll(userInfoList);
            myContactsAdapter.setSearch(isSearch);
            if (!isSearch) {
                // Head entries are added only to full lists, never to search results;
                // setContactItemClick relies on item types to tell contacts from other rows.
                contactPresent.addHeadData(onlineUserInfos);
            }
            myContactsAdapter.resetTermPosition(-1, -1);
            myContactsAdapter.notifyDataSetChanged();
        } else {
            contactsListRefreshLayout.setVisibility(View.GONE);
            emptyContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContactsView() {
        fragmentContactsLayout.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        fragmentContactsLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        emptyContactsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown, data is reloaded; the call-out dialog is created on the
        // first showing and reused after that.
        if (!hidden) { // 隐藏显示的时候才调用
            contactPresent.initData();
            if (null == callOutDialog) {
                callOutDialog = new CallOutDialog(getActivity(), contactPresent);
            }

        }
    }

    @Override
    public void showGroupView(List<ResponseGroupInfo.GroupsBean> groupsBeanList) {
        // Refilled in place so GroupAdapter keeps its list object.
        myGroupInfos.clear();
        myGroupInfos.addAll(groupsBeanList);
        // The empty-state views are swapped back only when the empty layout is currently visible
        // and there are groups to show.
        if (emptyGroupLinearLayout.getVisibility() == View.VISIBLE && !groupsBeanList.isEmpty()) {
            emptyGroupLinearLayout.setVisibility(View.GONE);
            ((RoomListActivity) getActivity()).setIvCreateGroupVisibility(View.VISIBLE);
            groupsLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is notified even when the empty layout stays up.
        myGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshContactsData() {
        // The re-sort is skipped when there are no online users, and the swipe spinner is then
        // stopped here, as rerefreshUserList would.
        if (null != myContactsAdapter && null != onlineUserInfos && null != softUtils && OnlineUserManager.getInstance().getOlineUserList().size() > 0) {
            softUtils.setSortList(OnlineUserManager.getInstance().getOlineUserList());
            softUtils.soft();
        } else if (null != contactsListRefreshLayout) {
            contactsListRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showCallMenuDialog() {
        // Created lazily once and reused; its dismiss listener is this fragment, so closing it
        // refreshes the contacts list.
        if (null == callMenuDialog) {
            callMenuDialog = new CallMenuDialog(getActivity(), contactPresent);
            callMenuDialog.setOnDismissListener(this);
        }
            callMenuDialog.show();
    }

    @Override
    public void setContactItemClick() {
        myContactsAdapter.setOnItemClickListener((view, position) -> {
            // Rows of type 1 are contacts and open the call menu for that user; any other row
            // switches the view to group mode.
            if (myContactsAdapter.getItemViewType(position) == 1) {
                contactPresent.readyUserCall(onlineUserInfos.get(position), onlineUserInfos.get(position).getStrNickName());
                showCallMenuDialog();
            } else {
                UmsAgent.onEvent(HstApplication.getContext(), "contact_group");
                changeElementByOperate(false);
            }
        });
    }

    @Override
    public void showCallOutDialog(int callType, List<OnlineUserInfo> onlineUserInfoList, boolean isGroup) {
        // Registration and unregistration of the call-out listener are paired with showing and
        // dismissing the dialog.
        contactPresent.registerCallOutListener();
        callOutDialog.setCallParam(callType, onlineUserInfoList, isGroup);
        callOutDialog.show();
    }

    @Override
    public void dismissCallOutDialog() {
        contactPresent.unRegisterCallOutListener();
        callOutDialog.dismiss();
    }

    @Override
    public boolean getCallOutDialogShowState() {
        // Depends on callOutDialog having been created in onHiddenChanged.
        return callOutDialog.isShowing();
    }

    @Override
    public void setCallOutDialogName(String callName) {
        callOutDialog.setCallName(callName);
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new WeakReference is made on each call and holds null if the fragment is detached.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void setPresenter(IContactFragmentContract.IContactPresent presenter) {
        contactPresent = presenter;
    }
}
