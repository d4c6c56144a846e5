/*
 * Declares a minimal work-list contract for progress display, cancellation tied to a
 * UseCaseCallback and opening a work's detail from its blocks and profile.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

/**
 * This is the only interface in the package that extends nothing, so BaseView members are not part
 * of this contract.
 */
public interface WorkListView {
  void showLoadingProgress();

  void dismissLoadingProgress();

  void cancelCallBackifLoadingProgressCancelled(UseCaseCallback callback);

  void loadWorkDetail(final ArrayList<Block> blocks, final WorkProfile workProfile);
}
