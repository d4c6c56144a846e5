/*
 * Binds WorkActivity's view fields to views in its layout and routes clicks on the two
 * title-banner image buttons to target.onViewClicked. The constructor looks up each view by id
 * under source and fails with the quoted field name if a view is missing or has the wrong type.
 * References to the two clickable views are kept so that unbind can detach their listeners after
 * clearing every bound field. unbind may run only once.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.ScrollableFlowGridLayout;
import com.peldetra.bbsq.R;

public class WorkActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings have already
   * been released.
   */
  private WorkActivity target;

  private View imgBtnTitleBannerLeftView;

  private View imgBtnTitleBannerRightView;

  @UiThread
  public WorkActivity_ViewBinding(WorkActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
    this.target = target;

    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll_view, "field 'myScrollView'", ScrollableFlowGridLayout.class);
    target.picContainer = Utils.findRequiredViewAsType(source, R.id.pic_container, "field 'picContainer'", LinearLayout.class);
    target.btnTitleBannerLeft = Utils.findRequiredViewAsType(source, R.id.btn_title_banner_left, "field 'btnTitleBannerLeft'", Button.class);
    View view;
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it. The view is fetched untyped first so that the same object can be
    // cast for the field and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.ImgBtn_title_banner_left, "field 'ImgBtnTitleBannerLeft' and method 'onViewClicked'");
    target.ImgBtnTitleBannerLeft = Utils.castView(view, R.id.ImgBtn_title_banner_left, "field 'ImgBtnTitleBannerLeft'", ImageView.class);
    imgBtnTitleBannerLeftView = view;
    // DebouncingOnClickListener ignores repeated clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnTitleBannerMiddleRight = Utils.findRequiredViewAsType(source, R.id.btn_title_banner_middle_right, "field 'btnTitleBannerMiddleRight'", Button.class);
    target.btnTitleBannerRight = Utils.findRequiredViewAsType(source, R.id.btn_title_banner_right, "field 'btnTitleBannerRight'", Button.class);
    view = Utils.findRequiredView(source, R.id.ImgBtn_title_banner_right, "field 'ImgBtnTitleBannerRight' and method 'onViewClicked'");
    target.ImgBtnTitleBannerRight = Utils.castView(view, R.id.ImgBtn_title_banner_right, "field 'ImgBtnTitleBannerRight'", ImageView.class);
    imgBtnTitleBannerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titlebarTop = Utils.findRequiredViewAsType(source, R.id.titlebar_top, "field 'titlebarTop'", LinearLayout.class);
    target.titlebarBottom = Utils.findRequiredViewAsType(source, R.id.titlebar_bottom, "field 'titlebarBottom'", ViewStub.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // doBack is bound as a plain View, with no type cast.
    target.doBack = Utils.findRequiredView(source, R.id.doBack, "field 'doBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkActivity target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myScrollView = null;
    target.picContainer = null;
    target.btnTitleBannerLeft = null;
    target.ImgBtnTitleBannerLeft = null;
    target.btnTitleBannerMiddleRight = null;
    target.btnTitleBannerRight = null;
    target.ImgBtnTitleBannerRight = null;
    target.titlebarTop = null;
    target.titlebarBottom = null;
    target.root = null;
    target.doBack = null;

    // Listeners are removed through the kept references because the target's fields were already
    // set to null above.
    imgBtnTitleBannerLeftView.setOnClickListener(null);
    imgBtnTitleBannerLeftView = null;
    imgBtnTitleBannerRightView.setOnClickListener(null);
    imgBtnTitleBannerRightView = null;
  }
}
