/*
 * Binds the six views of GroupAdapter's ViewHolder from an inflated group row by id, including the
 * swipe layout and the delete button, and clears them on unbind. unbind nulls every field and the
 * target, so a second call throws.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

public class GroupAdapter$ViewHolder_ViewBinding<T extends GroupAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup makes ButterKnife throw, naming the quoted field, when the id is missing or the
    // view has a different class.
    target.groupNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'groupNameTextView'", TextView.class);
    target.groupCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'groupCountTextView'", TextView.class);
    target.groupRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'groupRelativeLayout'", RelativeLayout.class);
    target.groupCallImageView = Utils.findRequiredViewAsType(source, R.id.iv_group_call, "field 'groupCallImageView'", ImageView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'deleteButton'", Button.class);
    target.swipeMenuLayout = Utils.findRequiredViewAsType(source, R.id.item_group_swipel, "field 'swipeMenuLayout'", SwipeMenuLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and throwing keeps a double unbind from passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupNameTextView = null;
    target.groupCountTextView = null;
    target.groupRelativeLayout = null;
    target.groupCallImageView = null;
    target.deleteButton = null;
    target.swipeMenuLayout = null;

    this.target = null;
  }
}
