/*
 * Declares the login screen contract on top of BaseLoginView. It covers reading phone and password
 * input, enabling the login action, navigation, upgrade prompts and one alert per validation case.
 */
package com.peldetra.bbsq.Presentation.View;

import android.content.Context;

public interface LoginView extends BaseLoginView {

  void initView();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void jumpToMain();

  void jumpToRegister();

  void jumpToLogin();

  void jumpToForgetPassword();

  void loadBackground();

  void popRecommendUpgrade();

  boolean isRecommendUpgrade();

  void triggerLoginEnable(boolean enable);

  String getPhoneNo();

  String getPassword();

  void alertValidPhone();

  void alertPasswordEmpty();

  void alertPasswordOrAccountError();

  /**
   * Callers get both this Context and the inherited getActivity, so either can be requested from
   * the same view.
   */
  Context getContext();
}
