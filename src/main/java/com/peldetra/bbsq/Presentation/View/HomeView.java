/*
 * Declares the home screen contract on top of BaseLoginView, so the screen also exposes its
 * Activity. It adds first-page and load-more setters for WorkProfile arrays, a detail load taking
 * blocks plus a profile, navigation methods, and upgrade and login queries.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

public interface HomeView extends BaseLoginView {
  void initView();

  void loadViewSetting();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback);

  void initWorkProfiles(WorkProfile[] workProfiles);

  void loadMoreWorkProfiles(WorkProfile[] workProfiles);

  /**
   * The final modifiers on these interface parameters do not constrain implementations; Java
   * ignores them when a method is overridden.
   */
  void loadWorkDetail(final ArrayList<Block> blocks, final WorkProfile workProfile);

  void gotoWorkMaking();

  void gotoUserCenter();

  void gotoLogin();

  void gotoHelp();

  void popRecommendUpgrade();

  boolean isRecommendUpgrade();

  boolean isLogin();
}
