/*
 * Assigns ChooseContactsDialog's toolbar, contacts layout and divider fields from views found by
 * id under a source view. It fails with the field's name if one is missing or of another type.
 * unbind nulls the three fields and the target, and throws if called a second time.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.ChooseContactsLayout;

public class ChooseContactsDialog_ViewBinding<T extends ChooseContactsDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseContactsDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.contacts_toolbar, "field 'toolBar'", BackToolBar.class);
    target.chooseContactsLayout = Utils.findRequiredViewAsType(source, R.id.contacts_content, "field 'chooseContactsLayout'", ChooseContactsLayout.class);
    target.dividerTextView = Utils.findRequiredViewAsType(source, R.id.tv_divider, "field 'dividerTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolBar = null;
    target.chooseContactsLayout = null;
    target.dividerTextView = null;

    this.target = null;
  }
}
