/*
 * Declares the square listing contract. It loads WorkProfile arrays as a first page or further
 * pages, opens work detail from blocks and a profile, and navigates to work making or an author's
 * user center by id. It also ends refresh and toggles the list footer.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.BaseView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

public interface SquareView extends BaseView {
  void initView();

  void loadViewSetting();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback);

  void initWorkProfiles(WorkProfile[] workProfiles);

  /**
   * Unlike initWorkProfiles, the load-more variant also receives an int selectedOrder along with
   * the profiles.
   */
  void loadMoreWorkProfiles(WorkProfile[] workProfiles, int selectedOrder);

  void loadWorkDetail(final ArrayList<Block> blocks, final WorkProfile workProfile);

  void gotoWorkMaking();

  void gotoAuthorUserCenter(String userId);

  void refreshComplete();

  void hideListFooter();

  void showListFooter();
}
