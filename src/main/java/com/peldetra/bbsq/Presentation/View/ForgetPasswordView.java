/*
 * Declares the password-reset screen contract. It covers reading phone, captcha and password
 * input, starting and stopping a countdown, requesting a captcha and showing a distinct alert for
 * each failure case.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Common.CallbackProcess;
import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface ForgetPasswordView extends BaseView {
  void loadBackground();

  void initView();

  void triggerLoginEnable(boolean enable);

  void startCountDown();

  void stopCountDown();

  /**
   * The phone number arrives as an argument alongside the CallbackProcess instead of being read
   * through getPhoneNO inside the call.
   */
  void getChaptcha(CallbackProcess callbackProcess, String phoneNo);

  String  getPhoneNO();

  String  getCaptchaCode();

  String getPassword();

  void alertValidPhone();

  void alertUserNotExist();

  void alertPasswordNumCharacter();

  void alertCaptchaError();

  void alertPasswordError();

  void alertResetPasswordFailed();

  void resetPasswordSuccessed();

  void showLoadingProgress();

  void dismissLoadingProgress();
}
