/*
 * Binds ten view fields of a ContactInfoDialog to views found by id in a source view, and nulls
 * them again on unbind. The constructor must run before the dialog uses these fields. unbind works
 * once per binding; a repeat call throws.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactInfoDialog_ViewBinding<T extends ContactInfoDialog> implements Unbinder {
  /**
   * Becomes null after unbind; unbind checks this to detect a repeat call.
   */
  protected T target;

  @UiThread
  public ContactInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view is not of the given class. A layout change therefore fails here, not later as a null.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'backButton'", Button.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'rankTextView'", TextView.class);
    target.inputCompanyTextView = Utils.findRequiredViewAsType(source, R.id.tv_input_company, "field 'inputCompanyTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTextView'", TextView.class);
    target.savePhoneBookTextView = Utils.findRequiredViewAsType(source, R.id.tv_save_phone_book, "field 'savePhoneBookTextView'", TextView.class);
    target.openPhoneMeetingTextView = Utils.findRequiredViewAsType(source, R.id.tv_open_phone_meeting, "field 'openPhoneMeetingTextView'", TextView.class);
    target.editTextView = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'editTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.nameTextView = null;
    target.phoneTextView = null;
    target.emailTextView = null;
    target.rankTextView = null;
    target.inputCompanyTextView = null;
    target.addressTextView = null;
    target.savePhoneBookTextView = null;
    target.openPhoneMeetingTextView = null;
    target.editTextView = null;

    // Dropping the reference releases the dialog and marks this binding as spent.
    this.target = null;
  }
}
