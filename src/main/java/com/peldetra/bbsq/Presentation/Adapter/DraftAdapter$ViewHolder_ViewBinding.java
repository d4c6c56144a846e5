/*
 * Links DraftAdapter.ViewHolder to its item view by assigning each bound field from the view with
 * the matching id, checking the type where the field is typed. unbind clears every field and the
 * stored holder.
 */
package com.peldetra.bbsq.Presentation.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldetra.bbsq.R;

public class DraftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DraftAdapter.ViewHolder target;

  @UiThread
  public DraftAdapter$ViewHolder_ViewBinding(DraftAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails at construction.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.yanjing = Utils.findRequiredViewAsType(source, R.id.yanjing, "field 'yanjing'", TextView.class);
    target.tongji = Utils.findRequiredViewAsType(source, R.id.tongji, "field 'tongji'", TextView.class);
    target.vBottom = Utils.findRequiredViewAsType(source, R.id.v_bottom, "field 'vBottom'", LinearLayout.class);
    target.delet = Utils.findRequiredView(source, R.id.delet, "field 'delet'");
    target.vv = Utils.findRequiredView(source, R.id.vv, "field 'vv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.yanjing = null;
    target.tongji = null;
    target.vBottom = null;
    target.delet = null;
    target.vv = null;
  }
}
