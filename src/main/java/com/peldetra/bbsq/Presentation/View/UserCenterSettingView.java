/*
 * Declares the user settings screen contract. It has getters and setters for nickname and mail,
 * logout and navigation, cache-clear completion, and alerts for a bad email or empty nickname.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface UserCenterSettingView extends BaseView {
  void doLogOut();

  void gotoHome();

  void setTvNickName(String nickName);

  void showLoadingProgress();

  void dismissLoadingProgress();

  String getNickname();

  String getMail();

  void setMail(String mail);

  void setNickname(String nickname);

  void clearCacheComplete();

  void gotoGuide();

  void gotoAboutUs();

  void alertEmailError();

  void alertNickNameEmpty();
}
