/*
 * Shows a contacts picker: a search box above a selectable RecyclerView of online users, embedded
 * in a ChooseContactsDialog. setParentDialog must run before data is loaded, searched or cleared,
 * because it creates the sort and search helper and stores the dialog that the selection count
 * updates. The helper delivers its results through a listener that refills shownUsers, the same
 * list the adapter displays. The selection count enables or disables the dialog's create and call
 * buttons. createGroup asks for a group name and creates the group through CallModel, while
 * dealCallOutBySelect posts the selected users on the EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactsAdapter;
import com.drabefen.fastmeetingcloud.base.BaseRecyclerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.OnlineUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.onlinecall.bean.CallHistorySection;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseContactsLayout extends LinearLayout implements SearchCallBack, ClearCallBack, BaseRecyclerAdapter.OnSelectUserCountChangeListener {

    private RecyclerView chooseContactsView;
    private ContactsAdapter myContactsAdapter;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<OnlineUserInfo> shownUsers;
    private SearchView searchView;
    /**
     * Created only in setParentDialog; methods that use it need that call to have happened first.
     */
    private BaseSoftUtils<OnlineUserInfo> onlineUserInfoSoft;
    private Context context;
    /**
     * Null until setParentDialog is called; while it is null, onCountChange ignores selection
     * changes.
     */
    private ChooseContactsDialog parentDialog;

    public ChooseContactsLayout(Context context) {
        this(context, null);
    }

    public ChooseContactsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The order matters: initData needs the RecyclerView that initView finds, and initListener
        // needs the SearchView.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_contacts_layout, this, true);
        searchView = view.findViewById(R.id.sv_search_view);
        chooseContactsView = view.findViewById(R.id.recyc_choose_contacts);
    }

    private void initData() {
        chooseContactsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItem = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(getResources().getDrawable(R.drawable.divider_inset));
        shownUsers = new ArrayList<>();
        chooseContactsView.addItemDecoration(dividerItem);
        myContactsAdapter = new ContactsAdapter(context, shownUsers, false);
        chooseContactsView.setAdapter(myContactsAdapter);
        // Selection is enabled by default; initContactsData can switch it off per load.
        myContactsAdapter.needSelect(true);
        myContactsAdapter.setOnSelectUserCountChangeListener(this);
    }

    private void initSoft(Activity activity) {
        onlineUserInfoSoft = new OnlineUserInfoSoftImpl(activity);
        // A null result is ignored and the previous list stays on screen. Clearing and refilling
        // in place keeps the adapter's reference valid. The isSearch flag is not used here.
        onlineUserInfoSoft.setListListener((users, isSearch) -> {
            if (users != null) {
                shownUsers.clear();
                shownUsers.addAll(users);
                myContactsAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setParentDialog(ChooseContactsDialog parentDialog, Activity activity) {
        this.parentDialog = parentDialog;
        initSoft(activity);
    }

    private void initListener() {
        searchView.setOnClickSearch(this);
        searchView.setOnClearSearch(this);
    }

    public void initContactsData(List<OnlineUserInfo> infos, Boolean isSelect) {
        // If the online user list is empty nothing happens: the selection is not cleared and the
        // list shown stays as it was. Otherwise the selection is reset, and then either the given
        // users or, when infos is null, every online user is sorted.
        if (OnlineUserManager.getInstance().getOlineUserList().size() > 0) {
            myContactsAdapter.cleanSelectedInfoList();
            myContactsAdapter.needSelect(isSelect);
            if (infos == null) {
                onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
            } else {
                onlineUserInfoSoft.setSortList(infos);
            }
            onlineUserInfoSoft.soft();
        }
    }

    public void hideSearchView(boolean isHide) {
        searchView.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void searchAciton(String searchStr) {
        // An empty query restores the full online list and hides the clear icon. A non-empty query
        // searches the users currently shown, so typing "a" and then "ab" searches within the
        // results for "a". searchStr must not be null.
        if (searchStr.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
            onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
            onlineUserInfoSoft.setSortList(shownUsers);
        }
        onlineUserInfoSoft.searchAndSortKeywordUsers(searchStr, 0, true);
    }

    public void createGroup() {
        if (NetUtils.isNetworkAvailable()) {
            // A null selection list returns without any toast.
            if (myContactsAdapter.getSelectedInfoList() == null) {
                return;
            }
            // Fewer than two selected users shows a toast: one user gets the toast, while two or
            // more open the name dialog.
            if (myContactsAdapter.getSelectedInfoList().size() <= 1) {
                ToastUtils.shortToast(R.string.hst_more_by_two);
            } else {
                final EditTextDialog groupNameDialog = new EditTextDialog(getContext());
                groupNameDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(EditTextDialog dialog) {
                        // An empty name shows a toast and leaves the dialog open for another try.
                        if (dialog.getContent().isEmpty()) {
                            ToastUtils.shortToast(HstApplication.getContext().getString(R.string.hst_group_empty));
                        } else {
                            // The group is created before the dismiss, because rightCreateGroup
                            // reads the name from this dialog.
                            rightCreateGroup(dialog);
                            dialog.dismiss();
                        }
                    }
                });
                groupNameDialog.show();
            }
        } else {
            ToastUtils.shortToast(R.string.hst_netError);
        }
    }

    private void rightCreateGroup(EditTextDialog nameDialog) {
        // Sends the typed name and the adapter's current selection. The two list-related callbacks
        // below are left empty because only the create result matters here.
        CallModel.getInstance().creatNewUserGroup(nameDialog.getContent(), 0,
                myContactsAdapter.getSelectedInfoList(),
                new CallModel.ICallModelEvent() {
                    @Override
                    public void onCallHistorySectionsPrepared(ArrayList<CallHistorySection> callHistorySections) {

                    }

                    @Override
                    public void onGroupCreatSuccess(String msg) {
                        // On success the whole parent dialog closes, which requires
                        // setParentDialog to have been called. On failure only a toast is shown
                        // and the code is not used.
                        ToastUtils.shortToast(R.string.hst_main_call_group_creat_success);
                        parentDialog.dismiss();
                    }

                    @Override
                    public void onGroupCreatFailed(int code) {
                        ToastUtils.shortToast(R.string.hst_main_call_group_creat_failed);
                    }

                    @Override
                    public void setOnlineUserAdapterData(Map<String, Integer> onlineUserPositionMap, List<String> onlineUserIdList, Map<String, List<String>> usersGroupMap, List<Integer> groupFirstUserIndex, List<OnlineUserInfo> onlineUsers) {

                    }
                });
    }

    public void initSelectInfoList(List<BaseUser> contactSectionInfos) {
        // A null or empty list is ignored; otherwise the users are passed to the adapter's
        // setUnCancelSelectUserList.
        if (contactSectionInfos != null && contactSectionInfos.size() > 0) {
            myContactsAdapter.setUnCancelSelectUserList(contactSectionInfos);
        }
    }

    public void dealCallOutBySelect(String inviteCode) {
        // Nothing is posted when no user is selected.
        if (myContactsAdapter.getSelectedInfoList() == null || myContactsAdapter.getSelectedInfoList().size() <= 0) {
            return;
        }
        // Event code 231 carries the selected users and the invite code to subscribers on the default
        // EventBus.
        BaseDto baseDto = new BaseDto(231);
        baseDto.setListValue(myContactsAdapter.getSelectedInfoList());
        baseDto.setStringValue(inviteCode);
        EventBus.getDefault().post(baseDto);
    }

    @Override
    public void onCountChange(int count) {
        if (parentDialog == null) {
            return;
        }

        // The thresholds differ: with a count of 1, create is disabled and call is enabled; with 2
        // or more, both are enabled; with 0, both are disabled.
        if (count < 2) {
            parentDialog.setCreateViewClickable(R.color.textcolor_cececf, false);
        } else {
            parentDialog.setCreateViewClickable(R.color.textcolor_3290f6, true);
        }

        if (count < 1) {
            parentDialog.setCallViewClickable(R.color.textcolor_cececf, false);
        } else {
            parentDialog.setCallViewClickable(R.color.textcolor_3290f6, true);
        }
    }

    @Override
    public void clearAciton() {
        // Clearing restores the full online list.
        onlineUserInfoSoft.setSortList(OnlineUserManager.getInstance().getOlineUserList());
        onlineUserInfoSoft.soft();
        // Focus is cleared before the keyboard is hidden, so the search field stops holding input
        // after a clear.
        searchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(context, searchView);
    }
}
