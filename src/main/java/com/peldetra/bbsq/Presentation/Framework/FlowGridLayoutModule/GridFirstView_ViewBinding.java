/*
 * Wires GridFirstView's seven view fields to the children of a source view by resource id, and
 * nulls them again on unbind. The one-argument constructor uses the target itself as the source,
 * so the target must already hold the inflated layout. Each binding object can be unbound once.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.R;

public class GridFirstView_ViewBinding implements Unbinder {
  private GridFirstView target;

  @UiThread
  public GridFirstView_ViewBinding(GridFirstView target) {
    this(target, target);
  }

  @UiThread
  public GridFirstView_ViewBinding(GridFirstView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the named class,
    // so the layout must contain all seven ids.
    target.videov = Utils.findRequiredViewAsType(source, R.id.videov, "field 'videov'", VideoFrameLayout.class);
    target.ad = Utils.findRequiredViewAsType(source, R.id.ad, "field 'ad'", FrameLayout.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", EditText.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.subtitle1 = Utils.findRequiredViewAsType(source, R.id.subtitle1, "field 'subtitle1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridFirstView target = this.target;
    // A second unbind throws here because the first one cleared the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videov = null;
    target.ad = null;
    target.bottom = null;
    target.title = null;
    target.subtitle = null;
    target.title1 = null;
    target.subtitle1 = null;
  }
}
