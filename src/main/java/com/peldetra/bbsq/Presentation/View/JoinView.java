/*
 * Declares the join screen contract for navigation, background, progress display and access to a
 * Context.
 */
package com.peldetra.bbsq.Presentation.View;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface JoinView extends BaseView {
  void initView();

  void loginFinish();

  void jumpToLogin();

  void jumpToRegister();

  void loadBackground();

  void showLoadingProgress();

  void dismissLoadingProgress();

  /**
   * Supplies a plain Context, whereas views extending BaseLoginView supply an Activity.
   */
  Context getContext();
}
