/*
 * Extends the base view with a single callback that receives a block index as an int.
 */
package com.peldetra.bbsq.Presentation.View;

import com.peldetra.bbsq.Presentation.Framework.BaseView;

public interface FlowGridView extends BaseView {
  void doImportText(int blockIndex);
}
