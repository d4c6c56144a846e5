/*
 * Declares conversions between pixel lengths and grid cell spans.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

public interface IGridFirstView {
    int calcCellSpanRoundLength(int originLength);

    int calcActualPxByCellSpan(int block_side_length);

}
