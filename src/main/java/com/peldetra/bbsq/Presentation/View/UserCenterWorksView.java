/*
 * Declares the contract for a user's own works list. It covers progress display with cancellation
 * tied to a UseCaseCallback, first-page and load-more WorkProfile setters, work detail loading,
 * refresh completion and footer toggles.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.BaseView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

public interface UserCenterWorksView extends BaseView {
  void initView();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback);

  void initOwnWorkProfiles(WorkProfile[] workProfiles);

  /**
   * Like SquareView, the load-more call carries a selectedOrder int in addition to the profile
   * array.
   */
  void loadMoreOwnWorkProfiles(WorkProfile[] workProfiles, int selectedOrder);

  void loadWorkDetail(final ArrayList<Block> blocks, final WorkProfile workProfile);

  void refreshComplete();

  void hideListFooter();

  void showListFooter();
}
