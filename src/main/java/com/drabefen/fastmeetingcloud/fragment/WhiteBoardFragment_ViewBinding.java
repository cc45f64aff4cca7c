/*
 * Binds WhiteBoardFragment's view fields to views found in a source view, and later clears them.
 * The constructor looks up six views by id, casts each to the field's type and stores it on the
 * target. unbind nulls those same fields and then drops the target, so a second unbind throws. A
 * view field added to the fragment needs both a lookup here and a matching null in unbind.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * View binder for WhiteBoardFragment. Each lookup throws if its id is missing from the layout or
 * the view has a different type.
 */
public class WhiteBoardFragment_ViewBinding<T extends WhiteBoardFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that it has already
   * run.
   */
  protected T target;

  @UiThread
  public WhiteBoardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only goes into the exception message raised when the id is absent or
    // the view has another type.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rl_white_board, "field 'rootLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.whiteBoardLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_white_board, "field 'whiteBoardLinearLayout'", LinearLayout.class);
    target.btnSaveWb = Utils.findRequiredViewAsType(source, R.id.btn_save_wb, "field 'btnSaveWb'", ImageView.class);
    target.obstaclePortraitImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_portrait_image_view, "field 'obstaclePortraitImageView'", ImageView.class);
    target.obstacleLandscapeImageView = Utils.findRequiredViewAsType(source, R.id.obstacle_landscape_image_view, "field 'obstacleLandscapeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields are cleared through one reference before the binder forgets
    // it.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.titleTextView = null;
    target.whiteBoardLinearLayout = null;
    target.btnSaveWb = null;
    target.obstaclePortraitImageView = null;
    target.obstacleLandscapeImageView = null;

    this.target = null;
  }
}
