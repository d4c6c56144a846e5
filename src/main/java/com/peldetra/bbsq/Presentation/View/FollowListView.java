/*
 * Declares what a follow-list screen must offer its caller. The caller reads the current user id,
 * the last follow id and a settable follow count. It pushes first-page and later-page FollowInfo
 * lists, list titles with counts, and footer and progress toggles. Row buttons change state
 * through position-keyed transition methods.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Presentation.Framework.BaseView;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.List;

public interface FollowListView extends BaseView {

  void initView();

  void loadViewSetting();

  /**
   * Returns a boxed Boolean rather than a primitive, so an implementation may also return null.
   */
  Boolean isInFollowingView();

  String getCurrentUserId();

  String getLastFollowId();

  int getFollowNum();

  void setFollowNum(int followNum);

  void refreshFollowerListTitle(int followerNum);

  void refreshFollowingListTitle(int followingNum);

  void initFollowInfos(List<FollowInfo> followInfoList);

  void loadMoreFollowInfos(List<FollowInfo> followInfoList);

  void refreshComplete();

  void hideListFooter();

  void showListFooter();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback);

  /**
   * Each of the four button transitions takes the row position together with the
   * CircularProgressButton, so the implementation gets both the index and the widget to change.
   */
  void progressToFollow(int position, CircularProgressButton button);

  void progressToFollowing(int position, CircularProgressButton button);

  void followingToProgress(int position, CircularProgressButton button);

  void followToProgress(int position, CircularProgressButton button);

  void gotoFollowInfoUserCenter(String userId);
}
