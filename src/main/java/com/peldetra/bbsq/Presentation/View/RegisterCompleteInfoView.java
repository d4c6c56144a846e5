/*
 * Declares the second registration step contract. It gathers phone, nickname, email, password,
 * confirmation, gender and picture path as Strings, shows an avatar, and reports success or one
 * alert per missing or invalid field.
 */
package com.peldetra.bbsq.Presentation.View;

import android.graphics.Bitmap;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface RegisterCompleteInfoView extends BaseView {
  void loadBackground();

  void initView();

  void triggerLoginEnable(boolean enable);

  /**
   * The avatar is set as a Bitmap, while the picture is read back through getPicPath as a String
   * path.
   */
  void setAvatar(Bitmap bitmap);

  void showLoadingProgress();

  void dismissLoadingProgress();

  String getPhoneNO();

  String getNickname();

  String getEmail();

  String getPassword();

  String getComfirmPassword();

  String getGender();

  String getPicPath();

  void registerSuccess();

  void alertAvatarEmpty();

  void alertGenderEmpty();

  void alertEmailError();

  void alertNickNameEmpty();
}
