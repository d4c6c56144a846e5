/*
 * Declares the contract for a flow grid that supports touch editing. It covers cell frames
 * (resize, reset, regenerate, finish picture edits), precomputed candidate positions for a given
 * row span, inserting and loading blocks, and moving views by pixel offsets. It also covers slow
 * scrolling, edit and crop mode flags, and the grid width and padding. Conversions between pixel
 * lengths and cell spans, and the minimum and maximum row and column spans a block may take, are
 * declared here too.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.view.View;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;

import java.util.ArrayList;
import java.util.List;

public interface IFlowGridLayoutTouchBase {
    void contentPicEditComplete(Cell frame);

    List<Cell> preCalcBlocksPossiblePos(int originRowSpan);

    void updateFrameSize(Cell frame);

    void resetFrameView(Cell frame);

    void insertBlocks(List<Block> blocks, int gridIndex);

    View getGridByIndex(int gridindex);

    void moveViewByPx(int dx, int dy, int blockindex, List<Cell> cells);

    void setOnContentTextEditListener(FlowGridLayout.OnContentTextEditListener onContentTextEditListener);

    void setOnContentPicEditListener(FlowGridLayout.OnContentPicEditListener onContentPicEditListener);

    void slowScroll(int dy);

    void regenTransformFrame(Cell frame);

    void clearEditTextFocus();

    void reLoadFrames();

    void setIsOnPicCrop(boolean isOnPicCrop);

    void setGridWidth(int width);

    int getGridWidth();


    int getGridPadding();

    void setGridPadding(int paddingSize);

    int calcCellSpanRoundLength(int value);

    int calcActualPxByCellSpan(int block_cell_length);

    int getBlockMinColSpan();

    int getBlockMinRowSpan();

    int getBlockMaxRowSpan();

    int getBlockMaxColSpan();

    int getBlockMargin();

    void setGridContentLoader(GridContentLoader loader);

    void setIsEditMode(boolean isEditMode);

    ArrayList<Block> getBlocks();

    void setTransformFrameMatchParent();

    void loadBlocks(List<Block> blocks);

    void setTransformMenuVisibility(boolean visibility);

}
