/*
 * Binds each ContactsFragment view field to its view in the inflated layout through ButterKnife's
 * helpers, and clears those fields again. The constructor looks up every id in the source view,
 * checks its type and assigns it to the target field. unbind sets each of those fields to null,
 * then drops the target. A second unbind therefore throws, so each binding can be released only
 * once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.search.SearchView;

public class ContactsFragment_ViewBinding<T extends ContactsFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public ContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // field name is used in that error message.
    target.emptyContactsLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyContactsLayout'", LinearLayout.class);
    target.fragmentContactsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_contacts_layout, "field 'fragmentContactsLayout'", LinearLayout.class);
    target.contactsRecycleView = Utils.findRequiredViewAsType(source, R.id.recy_contacts, "field 'contactsRecycleView'", RecyclerView.class);
    target.groupsListView = Utils.findRequiredViewAsType(source, R.id.recy_groups, "field 'groupsListView'", ListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.groupsLayout = Utils.findRequiredViewAsType(source, R.id.nsv_scroll_view, "field 'groupsLayout'", LinearLayout.class);
    target.emptyGroupLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_group, "field 'emptyGroupLinearLayout'", LinearLayout.class);
    target.createGroupButton = Utils.findRequiredViewAsType(source, R.id.btn_create_group, "field 'createGroupButton'", Button.class);
    target.dividerTextView = Utils.findRequiredViewAsType(source, R.id.tv_divider, "field 'dividerTextView'", TextView.class);
    target.contactsListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_contacts_list, "field 'contactsListRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; a second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same ten fields the constructor set, so the fragment holds no views after
    // unbinding.
    target.emptyContactsLayout = null;
    target.fragmentContactsLayout = null;
    target.contactsRecycleView = null;
    target.groupsListView = null;
    target.searchView = null;
    target.groupsLayout = null;
    target.emptyGroupLinearLayout = null;
    target.createGroupButton = null;
    target.dividerTextView = null;
    target.contactsListRefreshLayout = null;

    // Dropping the target last is what makes the guard above fire on any later unbind.
    this.target = null;
  }
}
