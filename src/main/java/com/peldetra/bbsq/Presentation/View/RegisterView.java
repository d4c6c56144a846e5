/*
 * Declares the first registration step contract. It mirrors the password-reset screen's phone,
 * captcha and countdown methods and adds password confirmation, an existing-user alert, a move to
 * the next step and a third-party login jump.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Common.CallbackProcess;
import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface RegisterView extends BaseView {
  void loadBackground();

  void initView();

  void triggerLoginEnable(boolean enable);

  void startCountDown();

  void stopCountDown();

  /**
   * As in ForgetPasswordView, the phone number is passed in explicitly together with the
   * CallbackProcess.
   */
  void getChaptcha(CallbackProcess callbackProcess, String phoneNo);

  String  getPhoneNO();

  String  getCaptchaCode();

  String getPassword();

  String getConfirmPassword();

  void alertValidPhone();

  void alertPasswordNumCharacter();

  void alertCaptchaError();

  void alertPasswordError();

  void alertUserIsExist();

  void alertConfirmPasswordError();

  void alertRegisterFailed();

  void gotoNextStep();

  void jumpToLoginByThirdPart();

  void showLoadingProgress();

  void dismissLoadingProgress();
}
