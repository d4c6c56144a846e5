/*
 * Declares the work editor and presenter contract on top of FlowGridView, so it also receives the
 * doImportText block-index callback. It loads, slides and inserts Block lists at a selected index,
 * and renders make, present and preview modes. It reports progress as a double and exposes its
 * layout, displayed blocks, work id and make state. It also raises publish-rule alerts.
 */
package com.peldetra.bbsq.Presentation.View;

import android.app.Activity;

import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.ScrollableFlowGridLayout;

import java.util.List;

public interface WorkView extends FlowGridView {
  void initBlocks(List<Block> blocks);

  /**
   * loadSlides and insertBlocks both take a block list plus a selected index, while initBlocks
   * takes only the list.
   */
  void loadSlides(List<Block> blocks, int selectedIndex);

  void insertBlocks(List<Block> blocks, int selectedIndex);

  void renderMakeModeSetting();

  void renderPresentModeSetting();

  void renderPreviewMode();

  void showLoadingProgress();

  void dismissLoadingProgress();

  void updateLoadingProgress(double groupProgress);

  /**
   * Despite its name, this returns an Activity rather than a general Context.
   */
  Activity getContext();

  ScrollableFlowGridLayout getFlowLayout();

  void gotoPicImport();

  void doContentEditComplete(Cell cell);

  void deleteComplete();

  List<Block> getDisplayBlocks();

  String getWorkId();

  /**
   * Returns a MakeState value, not a boolean, so callers compare against that type's values.
   */
  MakeState isMake();

  void finishActivity();

  /**
   * The two block-count alerts report a publish attempt outside a least and a max block count;
   * those limits are not declared here.
   */
  void alertLessThanLeastBlockPublishCount();

  void alertExceedMaxBlockPublishCount();

  void alertPublishFailed();

  void alertPublishNoTitle();

  void gotoLogin();
}
