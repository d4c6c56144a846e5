/*
 * Declares the user center contract. A profile screen renders header photo, avatar, name and
 * follow counts, each with a default variant. It switches between own and others' layouts and
 * moves its follow button between progress and follow or following states. It also exposes its
 * FragmentActivity and opens follower or following lists with a count.
 */
package com.peldetra.bbsq.Presentation.View;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface UserCenterView extends BaseView {
  void initView();

  void loadViewMineSetting();

  void loadViewOthersSetting();

  void renderUserHeaderPhotoDefault();

  /**
   * Header photo and avatar are each overloaded for a String URL or a Bitmap; the matching Default
   * methods take no argument.
   */
  void renderUserHeaderPhoto(String photoUrl);

  void renderUserHeaderPhoto(Bitmap photo);

  void renderUserAvatarDefault();

  void renderUserAvatar(String avatarUrl);

  void renderUserAvatar(Bitmap avatar);

  void renderUserName(String userName);

  void renderUserNameDefault();

  void renderFollowingDefault();

  void renderFollowing(int num);

  void renderFollower(int num);

  void renderFollowerDefault();

  void refreshOwnWorksCount(int num);

  void refreshDraftCount(int num);

  void progressToFollowing();

  void progressToFollow();

  void followingToProgress();

  void followToProgress();

  void showLoadingProgress();

  void dismissLoadingProgress();

  /**
   * Returns a support-library FragmentActivity, a different type from the framework Activity
   * exposed by BaseLoginView.
   */
  FragmentActivity getActivity();

  void toggleSetting(boolean open);

  void toggleSettingBtn(boolean enabled);

  boolean isUserCenterMine();

  /**
   * The list navigation methods carry the current count as an int, matching what renderFollowing
   * and renderFollower receive.
   */
  void gotoFollowings(int followingNum);

  void gotoFollowers(int followerNum);
}
