/*
 * Binds the head-row views of ContactsAdapter's HeadInfoViewHolder by id from the row view, and
 * clears them again on unbind. The constructor fills the holder's five view fields. unbind nulls
 * those fields and drops the holder reference, so each binding can be unbound only once.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class ContactsAdapter$HeadInfoViewHolder_ViewBinding<T extends ContactsAdapter.HeadInfoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ContactsAdapter$HeadInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated class under the id, or ButterKnife throws an
    // error that names the quoted field.
    target.titleImage = Utils.findRequiredViewAsType(source, R.id.iv_title_image, "field 'titleImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_body_title, "field 'titleText'", TextView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.tv_body_number, "field 'numberText'", TextView.class);
    target.arrawImage = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'arrawImage'", ImageView.class);
    target.bodyLinear = Utils.findRequiredViewAsType(source, R.id.ll_head_body, "field 'bodyLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleImage = null;
    target.titleText = null;
    target.numberText = null;
    target.arrawImage = null;
    target.bodyLinear = null;

    this.target = null;
  }
}
