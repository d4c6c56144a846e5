/*
 * Declares the launch screen contract for video playback, progress display and three upgrade
 * outcomes.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface LaunchView extends BaseView {
  void initView();

  void launchVideo();

  void stopVideo();

  /**
   * recommendUpgrade and forceUpgrade take the same two String arguments, a version and a link;
   * notRecommendUpgrade takes none.
   */
  void recommendUpgrade(String upgradeVersion, String upgradeLink);

  void forceUpgrade(String upgradeVersion, String upgradeLink);

  void notRecommendUpgrade();

  void showLoadingProgress();

  void dismissLoadingProgress();
}
