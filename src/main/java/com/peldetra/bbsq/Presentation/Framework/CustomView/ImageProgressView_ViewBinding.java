/*
 * ButterKnife binding that looks up the image view and progress bar by id in a source view and
 * assigns them to the target's fields. unbind clears both fields.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridImageView;
import com.peldetra.bbsq.R;

public class ImageProgressView_ViewBinding implements Unbinder {
  private ImageProgressView target;

  @UiThread
  public ImageProgressView_ViewBinding(ImageProgressView target) {
    // Uses the target itself as the view to search.
    this(target, target);
  }

  @UiThread
  public ImageProgressView_ViewBinding(ImageProgressView target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", GridImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageProgressView target = this.target;
    // A second unbind throws, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.pb = null;
  }
}
