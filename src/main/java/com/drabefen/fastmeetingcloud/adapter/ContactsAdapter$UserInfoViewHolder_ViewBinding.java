/*
 * Binds the contact-row views of ContactsAdapter's UserInfoViewHolder from the row view by id,
 * filling its six view fields, and undoes that on unbind. After unbind the target reference is
 * null, so a second unbind throws instead of clearing again.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactsAdapter$UserInfoViewHolder_ViewBinding<T extends ContactsAdapter.UserInfoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ContactsAdapter$UserInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears only in ButterKnife's error, raised when an id is missing or
    // its view has another class.
    target.terminalTypeTip = Utils.findRequiredViewAsType(source, R.id.tv_terminal_title, "field 'terminalTypeTip'", TextView.class);
    target.firstHead = Utils.findRequiredViewAsType(source, R.id.tv_first_heard, "field 'firstHead'", TextView.class);
    target.addUser = Utils.findRequiredViewAsType(source, R.id.cb_add_user, "field 'addUser'", CheckBox.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'userPhone'", TextView.class);
    target.infoContactsView = Utils.findRequiredViewAsType(source, R.id.rl_contacts_info_item, "field 'infoContactsView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.terminalTypeTip = null;
    target.firstHead = null;
    target.addUser = null;
    target.userName = null;
    target.userPhone = null;
    target.infoContactsView = null;

    // Dropping the target lets the holder be collected and marks this binding as already cleared.
    this.target = null;
  }
}
