/*
 * Copies VideoMenuDialog's four bound views out of a source view into the target's package-visible
 * fields, and clears them again in unbind(). Each lookup is required, so a missing id or a view of
 * the wrong type fails at bind time instead of leaving a null field.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class VideoMenuDialog_ViewBinding<T extends VideoMenuDialog> implements Unbinder {
  protected T target;

  @UiThread
  public VideoMenuDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.localVideoTextView = Utils.findRequiredViewAsType(source, R.id.local_video_textview, "field 'localVideoTextView'", TextView.class);
    target.mainSpeakerTextview = Utils.findRequiredViewAsType(source, R.id.main_speaker_textview, "field 'mainSpeakerTextview'", TextView.class);
    target.mainSpeakerContainer = Utils.findRequiredViewAsType(source, R.id.main_speaker_linearlayout, "field 'mainSpeakerContainer'", LinearLayout.class);
    target.localVideoContainer = Utils.findRequiredViewAsType(source, R.id.local_video_linearlayout, "field 'localVideoContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() may run only once; after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.localVideoTextView = null;
    target.mainSpeakerTextview = null;
    target.mainSpeakerContainer = null;
    target.localVideoContainer = null;

    this.target = null;
  }
}
