/*
 * Lays out an ordered list of blocks (a cover, then text, picture or video blocks) in a
 * GridLayout, and in edit mode draws a transform overlay and button menus over the touched block.
 * GridCalculate turns the blocks into the `cells` list, and child i of block_container is the
 * frame for cells.get(i), with that Cell stored in the view's tag. Every edit (insert, remove,
 * move, resize) follows the same order: change `cells`, renumber block indices, recompute all
 * locations, rebuild the affected frames, re-tag every frame, then ask the content loader to
 * re-check visibility. Children of this layout are layered: child 0 holds the grid, child 1 the
 * transform view, children 2 and up the menus. In preview mode, scrolling is debounced through a
 * Handler that picks the most visible video and moves the voice index to it.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galdavo.smallvideorecord2.Log;
import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Data.Framework.HttpModule.NetUtils;
import com.peldetra.bbsq.Event.ContentEditCompleteEvent;
import com.peldetra.bbsq.Event.EditEvent;
import com.peldetra.bbsq.Event.GridEditEvent;
import com.peldetra.bbsq.Event.GridTransferMotionEvent;
import com.peldetra.bbsq.Event.ImageTouchEvent;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.AnimationUtils;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ImageProgressView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.GridCalculate;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Utils.AndroidBug5497Workaround;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Utils.Util;
import com.peldetra.bbsq.Presentation.View.FlowGridView;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameInstance;
import com.peldetra.bbsq.Presentation.Widget.VideoFrameLayout;
import com.peldetra.bbsq.Presentation.video.VideoFactory;
import com.peldetra.bbsq.Presentation.video.VideoOption;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Acts as the touch base that transform views call back into (moving, resizing, recomputing spans)
 * and as the callback for the cover view; the EventBus registration made in the constructor is
 * released only by a finish EditEvent.
 */
public class FlowGridLayout extends FrameLayout implements
		IFlowGridLayoutTouchBase, IGridFirstView {
	private String TAG = getClass().getSimpleName();
	/**
	 * Pixel size of one grid unit, used for both column widths and row heights; it is 0 until
	 * setGridWidth is called, and calcCellSpanRoundLength divides by it, so it must be set before
	 * any block is located or measured.
	 */
	int gridWidth;
	/**
	 * Gap in pixels between neighbouring blocks; calcActualPxByCellSpan subtracts it once per
	 * block and getBlockMargin splits it into two halves, one for each side.
	 */
	int gridPadding;
	public static final int COVER_COL_SPAN = 6;
	public static final int COVER_ROW_SPAN = 6;
	public static final int BLOCK_MAX_COL_SPAN = 6;
	public static final int BLOCK_MAX_ROW_SPAN = 8;
	public static final int BLOCK_MIN_COL_SPAN = 2;
	public static final int BLOCK_MIN_ROW_SPAN = 2;
	/**
	 * Length of the frame translate animation in setFrameTransition; it is also the delay before
	 * the debounced scroll check in onScrollChanged.
	 */
	public static final int FRAME_TRANSLATE_ANIMATIOR_DURATION = 200;

	/**
	 * Child i of this container is always expected to be the frame for cells.get(i);
	 * refreshCellInView, removeFrame and exchangeFramesLocation all index into it by block index.
	 */
	GridLayout block_container;
	/**
	 * Kept in block-index order; locateBlocks clears and refills this same list object rather than
	 * replacing it, so the field keeps its identity while the Cell objects inside are swapped for
	 * newly computed ones.
	 */
	List<Cell> cells = new ArrayList<>();

	/**
	 * Chooses frame types and listeners in genFrameView and setFrameView, so setIsEditMode
	 * rebuilds every frame whenever it changes.
	 */
	boolean isEditMode;
	private FlowGridView flowGridView;

	/**
	 * Frames carry a Cell tag and get a transform frame plus visible menus. An untagged view gives
	 * a null cell, and doOnClickOnCell(null) just removes all overlays; the view is then made
	 * focusable and the soft keyboard is forced open on it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Cell cell = getCellinTagfromV(v);
			doOnClickOnCell(cell);
			if (cell == null ){
				LogUtil.e("clickListener", v.getClass().getSimpleName());
				final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				v.setFocusableInTouchMode(true);
				v.setFocusable(true);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	/**
	 * 长按监听
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		// Rebuilds the transform frame only when the pressed cell is not the same object as the
		// one tagged on the current transform view, so a repeated long press on the selected block
		// keeps the existing overlay. Exceptions are printed and dropped, and returning false
		// leaves the long press unconsumed.
		@Override
		public boolean onLongClick(View v) {
			try {
				Cell cell = getCellinTagfromV(v);
				View v1 = getTransformView();
				if (v1 != null){
					Cell cell1 = getCellinTagfromV(v1);
					if (cell != cell1) {
						genAndRenderTransformFrame(cell);
					}

				} else {
					genAndRenderTransformFrame(cell);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	};

	/**
	 * Menu buttons carry no tag themselves; the Cell is read from the button's parent, which
	 * addTransformMenu tagged before adding the menu.
	 */
	View.OnClickListener onEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View relView = ((View) v.getParent());
			Cell cell = getCellinTagfromV(relView);
			doOnEditOnCell( cell);
		}
	};
	View.OnClickListener onCropClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View relView = ((View) v.getParent());
			Cell cell = getCellinTagfromV(relView);
			doOnCropOnCell( cell);
		}
	};
	/**
	 * Delete button handler: resolves the Cell the same way through the tagged parent and then
	 * removes that block and its frame.
	 */
	View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View relView = ((View) v.getParent());
			Cell cell = getCellinTagfromV(relView);
			removeBlock(cell);
		}
	};
	/**
	 * Asks the owning view to import text at the position right after this block, e.g. a block at
	 * index 3 imports at 4; nothing happens if no FlowGridView was set.
	 */
	View.OnClickListener onWenziClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (flowGridView != null) {
				View relView = ((View) v.getParent());
				Cell cell = getCellinTagfromV(relView);
				flowGridView.doImportText(cell.block.getIndex() + 1);
			}

		}
	};

	/**
	 * Order: drop cover text focus first, then rebuild the overlay (which recreates the menus at
	 * children 2 and up), and only then make those menu children visible.
	 */
	private void doOnClickOnCell(Cell cell) {
		//无论编辑什么集合类型，均需要退出之前所有EditText的编辑状态
		clearEditTextFocus();
		genAndRenderTransformFrame(cell);
		setTransformMenuVisibility(true);

	}


	/**
	 * Hides the menus before overlaying an EditText on the block, so only the text editor is shown
	 * while editing.
	 */
	private void doOnEditOnCell(Cell cell) {

		setTransformMenuVisibility(false);
		genAndRenderTextEditFrame(cell);
	}

	/**
	 * The EditText overlay most recently shown by renderEditTextContent; onEventMainThread scrolls
	 * to it, and cropping the cover sets it back to null so no scroll follows.
	 */
	private EditText editText;

	/**
	 * Child 1 of block_container's grandparent is cast to the cover or non-cover transfer view
	 * type according to whether the block is at index 0, so a transform frame of the matching kind
	 * must already be in that slot. The view is made visible and switched to area editing before
	 * the picture edit listener is told.
	 */
	private void doOnCropOnCell( Cell cell) {
		ViewGroup parent = ((ViewGroup) block_container.getParent().getParent());
		if (cell.block.getIndex() == 0){
			GridTransferFirstView gridTransferImageView = (GridTransferFirstView) parent.getChildAt(1);
			gridTransferImageView.setVisibility(View.VISIBLE);
			gridTransferImageView.iv.switchDisplayAreaEdit();
			editText = null;
		}else{
			GridTransferImageView gridTransferImageView = (GridTransferImageView) parent.getChildAt(1);
			gridTransferImageView.setVisibility(View.VISIBLE);
			gridTransferImageView.switchDisplayAreaEdit();
		}
		if (getOnContentPicEditListener() != null) {
			getOnContentPicEditListener().onEdit(cell);

		}
	}

	/**
	 * Acts only on a real change: the bottom margin depends on the mode, and overlays and all
	 * frames are rebuilt because frame types and listeners differ between modes.
	 */
	@Override
	public void setIsEditMode(boolean isEditMode) {
		if (isEditMode != this.isEditMode) {
			this.isEditMode = isEditMode;
			// 根据编辑模式添加/去除底部margin
			setBottomMargin();
			// 切换模式后清空transformMenu，重绘所有view，重置所有事件侦听
			clearTransformView();
			reLoadFrames();
		}
	}

	/**
	 * Message 0 is the debounced scroll check and message 1 hides every voice icon. Case 0
	 * proceeds only if more than 190 ms passed since the last scroll; because each scroll removes
	 * the pending message and posts a new one 200 ms later, only the message after scrolling stops
	 * passes. It then takes, among videos whose visible rect is inside the fixed bounds, the one
	 * with the largest visible area, keeping the earlier one on ties. For example, areas of
	 * 100x200 = 20000 and 300x100 = 30000 select the second. If none qualifies, select stays -1.
	 * Icons are hidden 3 s later.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 0:
					if( (System.currentTimeMillis() -lastTime) >190 ){
						timeHandler.removeMessages(0);
						timeHandler.removeMessages(1);
						int height = ViewUtils.getHeight(getContext()) * 2 / 5;
						height = height + msg.arg1;
						List<VideoFrameLayout> values = VideoFrameInstance
								.getInstance().getVideoList();
						int select = -1;
						for (int i = 0; i < values.size(); i++) {
							VideoFrameLayout item = values.get(i);
							Rect r = new Rect();
							item.getLocalVisibleRect(r);
							LogUtil.e("item:", i + "   " + r.toString());
							if (r.top < 0 || r.top > 1920 || r.bottom > 1920
									|| r.bottom < 0) {
								LogUtil.e("item:", r.top + "      " + r.bottom);
								continue;
							}
							if (select == -1) {
								select = i;
							} else {
								Rect selectR = new Rect();
								VideoFrameLayout selectItem = values.get(select);
								selectItem.getLocalVisibleRect(selectR);
								long currentArea = ((r.right - r.left) * (r.bottom - r.top));
								long selectArea = ((selectR.right - selectR.left) * (selectR.bottom - selectR.top));
								if (currentArea > selectArea) {
									LogUtil.e("item:",
											"currentArea:" + currentArea
													+ "   selectArea:"
													+ selectArea);
									select = i;
								}
							}
						}
						LogUtil.e("item:", select + "");
						VideoOption instance = VideoFactory.getInstance(VideoFrameLayout.DataType.DETAIL);
						if (VideoFrameInstance.getInstance()
								.getVoiceOnIndex() != select){
							instance.setVoiceOnIndex(select  , false );
						}
						timeHandler.sendEmptyMessageDelayed(1, 3000);
					}


					break;
				case 1:
					timeHandler.removeMessages(1);
					VideoFrameInstance.getInstance().hideAllVoiceIcon();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Time of the latest scroll change, compared against the clock when message 0 arrives.
	 */
	private long lastTime;

	/**
	 * Runs only in preview mode; the scroll top is passed in arg1, and any pending check is
	 * cancelled so bursts of scroll events collapse into one check.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (!isEditMode) {
			super.onScrollChanged(l, t, oldl, oldt);
			timeHandler.removeMessages(0);
			lastTime = System.currentTimeMillis();
			Message message = timeHandler.obtainMessage();
			message.what = 0;
			message.arg1 = t;

			timeHandler.sendMessageDelayed(message, FRAME_TRANSLATE_ANIMATIOR_DURATION);
		}
	}

	GridContentLoader gridContentLoader;

	@Override
	public void setGridContentLoader(GridContentLoader gridContentLoader) {
		this.gridContentLoader = gridContentLoader;
	}

	/**
	 * Returns a new list holding the same Block objects as the cells, so changes made to those
	 * blocks show up in the grid's cells.
	 */
	@Override
	public ArrayList<Block> getBlocks() {
		ArrayList<Block> blocks;
		if (cells == null) {
			blocks = null;
		} else {
			blocks = new ArrayList<Block>(cells.size());
			for (Cell cell : cells) {
				blocks.add(cell.block);
			}
		}
		return blocks;
	}

	OnContentTextEditListener onContentTextEditListener;
	OnContentPicEditListener onContentPicEditListener;

	@Override
	public void setOnContentTextEditListener(
			OnContentTextEditListener onContentTextEditListener) {
		this.onContentTextEditListener = onContentTextEditListener;
	}

	@Override
	public void setOnContentPicEditListener(
			OnContentPicEditListener onContentPicEditListener) {
		this.onContentPicEditListener = onContentPicEditListener;
	}

	/**
	 * The edit-mode bottom margin is derived from gridWidth, so it is recomputed here.
	 */
	@Override
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
		setBottomMargin();
	}

	@Override
	public void setGridPadding(int gridPadding) {
		this.gridPadding = gridPadding;
	}

	/**
	 * The insert position is clamped to at least 1 so the cover stays at index 0: a place index of
	 * 0 or -1 becomes 1. mergeBlocks inserts into the fresh list from getBlocks and renumbers it,
	 * and locateBlocks recomputes all cells. Only the new frames are added, from
	 * cells.subList(insertIndex, insertIndex + count); existing views stay and shift right. An
	 * index past the current block count makes List.addAll throw.
	 */
	@Override
	public void insertBlocks(List<Block> insertBlocks, int insertPlaceIndex) {
		if (insertBlocks == null || insertBlocks.size() == 0) {
			return;
		}
		int insertIndex;
		if (insertPlaceIndex < 1) // 插入位置不能包含封面
		{
			insertIndex = 1;
		} else {
			insertIndex = insertPlaceIndex;
		}
		List<Block> existBlocks = getBlocks();
		// 所有区块合并后存在新集合中，并重置所有区块索引
		List<Block> newBlocks = mergeBlocks(insertBlocks, existBlocks,
				insertIndex);
		// 清空移动按钮
		clearTransformView();
		// 根据新获取的所有区块，重新预定位排版
		locateBlocks(newBlocks);
		// 添加新增的帧到容器中
		addFrames(insertIndex,
				cells.subList(insertIndex, insertBlocks.size() + insertIndex));
		// 刷新视图中区块信息，主要是位置大小信息
		refreshCellInView(cells);
		// A single inserted text block opens its editor at once; the 50 ms post lets the new frame
		// be laid out first, because generateEditTextFrame copies the frame's position, width and
		// height.
		if (insertBlocks.size() == 1) {
			Block block = insertBlocks.get(0);
			if (block != null) {
				BlockContent.ContentType contentType = block.getBlockContent()
						.getContentType();
				if (contentType == BlockContent.ContentType.TEXT) {
					final int i1 = insertIndex;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							genAndRenderTextEditFrame(cells.get(i1));
						}
					}, 50);
				}
			}
		}
	}

	/**
	 * Used while a block is resized: the cell replaces the entry at its index, all locations are
	 * recomputed, and the existing frame view is re-added with new params (updateFrameLayout), so
	 * its loaded content survives. The transform view is re-tagged with the given cell.
	 */
	@Override
	public void updateFrameSize(Cell cell) {
		if (cell != null) {
			int index = cell.block.getIndex();
			cells.set(index, cell);
			refreshCellsLocation(cells);
			updateCellInTransformView(cell);
			updateFrameLayout(cell);
			refreshCellInView(cells);
			if (getGridContentLoader() != null) {
				getGridContentLoader().checkVisibility();
			}
		}
	}

	/**
	 * Same sequence as updateFrameSize, but doFrameUpdate builds a new frame view for the cell
	 * instead of reusing the old one, and the transform view tag is left alone.
	 */
	public void updateFrame(Cell cell){
		if (cell != null) {
			int index = cell.block.getIndex();
			cells.set(index, cell);
			refreshCellsLocation(cells);
			doFrameUpdate(cell);
			refreshCellInView(cells);
			if (getGridContentLoader() != null) {
				getGridContentLoader().checkVisibility();
			}
		}
	}
	/**
	 * The index is read before the cell is removed and renumbering runs, so it still names the old
	 * frame position when removeFrame drops that child.
	 */
	private void removeBlock(Cell cell) {
		int index = cell.block.getIndex();
		cells.remove(index);
		resetCellsIndex(cells);
		clearTransformView();

		refreshCellsLocation(cells);
		removeFrame(index);
		refreshCellInView(cells);
		if (getGridContentLoader() != null) {
			getGridContentLoader().checkVisibility();
		}

	}

	private void removeFrame(int index) {
		block_container.removeViewAt(index);
	}

	/**
	 * Inserts one frame per cell starting at insertIndex, so the new views sit at insertIndex,
	 * insertIndex + 1, … in the same order as the given cells.
	 */
	private void addFrames(int insertIndex, List<Cell> cells) {
		if (block_container == null || cells == null) {
			return;
		}

		for (int i = 0; i < cells.size(); i++) {
			Cell cell = cells.get(i);
			View v = genFrameView(cell);
			ViewGroup.LayoutParams params = genFrameParams(cell);
			if (params != null) {
				block_container.addView(v, insertIndex + i, params);
			}
		}

	}

	/**
	 * 交换两个区块的位置，同时刷新到视图
	 * 
	 * @param fromIndex
	 * @param toIndex
	 */

	private void exchangeFramesLocation(int fromIndex, int toIndex) {
		if (block_container == null || cells == null) {
			return;
		}
		LogUtil.v("exchangeFramesLocation", "fromIndex: " + fromIndex
				+ " toIndex: " + toIndex);

		// cells has already been reordered by moveElementInList. So cellTo is the moved cell.
		Cell cellTo = cells.get(toIndex);// 删除前备份新位置的Cell
        // When neither end is the cover slot, removing the old child and adding a new frame at the
        // target matches the list move: moving 2 to 5 removes child 2, children 3 to 5 shift down
        // to 2 to 4, and the new view lands at 5.
        if (toIndex != 0 && fromIndex != 0) {
			View vTo = genFrameView(cellTo);
			ViewGroup.LayoutParams paramsTo = genFrameParams(cellTo);

			block_container.removeViewAt(fromIndex);
			if (paramsTo != null) {
				block_container.addView(vTo, toIndex, paramsTo);
			}
		}else{
			LogUtil.v("exchangeFramesLocation", "fromIndex: " + fromIndex
					+ " toIndex: " + toIndex);
			View vTo = genFrameView(cellTo);
			ViewGroup.LayoutParams paramsTo = genFrameParams(cellTo);
			block_container.removeViewAt(fromIndex);
			if (paramsTo != null) {
				block_container.addView(vTo, toIndex, paramsTo);
			}

			// The cell that moved into or out of the cover slot beside it needs its frame rebuilt.
			int otherIndex = toIndex == 0 ? 1 : 0;
			View vFrom = genFrameView(cells.get(otherIndex));
			ViewGroup.LayoutParams paramsFrom = genFrameParams(cells.get(otherIndex));
			block_container.removeViewAt(otherIndex);
			if (paramsFrom != null) {
				block_container.addView(vFrom, otherIndex, paramsFrom);
			}
		}
	}

	/*
	 * 拖拽时视图的位置
	 * 移动后,rebuild cells,并遍历所有block,根据cell.location重新摆放frame
	 */
	@Override
	public void moveViewByPx(int posX, int posY, int moveViewIndex,
			List<Cell> preCalcCells) {
        // The target is chosen from preCalcCells, the candidate rectangles from
        // preCalcBlocksPossiblePos, so each candidate index is where the block would sit if
        // dropped there. A text block may never land on the cover slot, and a move onto its own
        // index changes nothing. The list move runs before renumbering and relayout so
        // exchangeFramesLocation finds the moved cell at targetIndex.
        clearEditTextFocus();
		LogUtil.e(TAG, "posX:" + posX + "   posY:" + posY + "   moveViewIndex:"
				+ moveViewIndex);
		int targetIndex = calcNearestBlockIndex(posX, posY, preCalcCells);
		LogUtil.e(TAG, "targetIndex:" + targetIndex);
		if (targetIndex == 0
				&& cells.get(moveViewIndex).block.getBlockContent().contentType
						.equals(BlockContent.ContentType.TEXT)) {
			return;
		}
		// 如果位置相同则不进行位置交换
		if (moveViewIndex != targetIndex) {
			// 交换cells中源位置与目标位置的block索引,重置索引，让动画在拖动中跟随手指
			// 刷新cellview
			moveElementInList(cells, moveViewIndex, targetIndex);
			resetCellsIndex();
			refreshCellsLocation(cells);

			// 重绘区块,
			updateCellInTransformView(cells.get(targetIndex));
			exchangeFramesLocation(moveViewIndex, targetIndex);
			refreshCellInView(cells);
			// 检查视图可见区块
			if (getGridContentLoader() != null) {
				getGridContentLoader().checkVisibility();
			}
		}
	}

	/**
	 * Pixel length of a span: one grid unit per cell minus a single padding; for example gridWidth
	 * 100, padding 10 and span 3 give 290.
	 */
	@Override
	public int calcActualPxByCellSpan(int cellSpan) {
		return gridWidth * cellSpan - gridPadding;
	}

	/**
	 * The 40 px taken off the width matches the 20 px left and right padding set on text frames,
	 * and the 13 dp size matches the text size loadContent applies, so the measured height fits
	 * the real frame.
	 */
	int calcTextGridContentRowSpan(int colspan, String content) {
		int width = calcActualPxByCellSpan(colspan) - 40;

		int calcHeight = Util.calcTextViewHeightByContent(width, content,
				ViewUtils.dip2px(13, getContext()));
		int rowSpan = calcCellSpanRoundLength(calcHeight);
		return rowSpan;
	}

	/**
	 * Inverse of calcActualPxByCellSpan rounded up, with 40 px more for the vertical text padding:
	 * with gridWidth 100 and padding 10, a length of 150 gives 200 and so 2 spans, while 151 gives
	 * 201, leaving a remainder, so 3 spans.
	 */
	@Override
	public int calcCellSpanRoundLength(int length) {
		int cellSpan;
		int lengthCalc = length;
		lengthCalc = lengthCalc + 40 + gridPadding;
		cellSpan = lengthCalc / gridWidth;
		if (lengthCalc % gridWidth > 0) {
			cellSpan++;
		}
		return cellSpan;
	}

	/**
	 * Only the cover view at child 0 holds an edit field that needs its focus cleared; any other
	 * first child is left alone.
	 */
	@Override
	public void clearEditTextFocus() {
		View childAt = block_container.getChildAt(0);
		if (childAt instanceof GridFirstView) {
			GridFirstView v = (GridFirstView) childAt;
			v.clearEditTextFocus();
		}
	}
	// 设置menu隐藏显示
	@Override
	public void setTransformMenuVisibility(boolean isVisible) {
		if (getChildCount() > 2) {
			for (int i = 2; i < getChildCount(); i++) {
				View childAt = getChildAt(i);
				childAt.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	@Override
	public View getGridByIndex(int index) {
		
		return block_container.getChildAt(index);
	}

	@Override
	public int getGridWidth() {

		return gridWidth;
	}

	@Override
	public int getGridPadding() {

		return gridPadding;
	}

	/**
	 * Half the padding goes on each side of a block, so two neighbours together leave one full
	 * padding between them.
	 */
	@Override
	public int getBlockMargin() {

		return getGridPadding() / 2;
	}

	@Override
	public int getBlockMaxColSpan() {

		return BLOCK_MAX_COL_SPAN;
	}

	@Override
	public int getBlockMaxRowSpan() {

		return BLOCK_MAX_ROW_SPAN;
	}

	@Override
	public int getBlockMinColSpan() {

		return BLOCK_MIN_COL_SPAN;
	}

	@Override
	public int getBlockMinRowSpan() {

		return BLOCK_MIN_ROW_SPAN;
	}

	/**
	 * Needs a transform view at child 1; it is moved to the origin and stretched over the whole
	 * layout.
	 */
	@Override
	public void setTransformFrameMatchParent() {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		View view = getTransformView();
		view.setX(0);
		view.setY(0);

		updateViewLayout(view, params);
	}



	/**
	 * For each position i, the moving block is put at i in a copy of the current order, the whole
	 * layout is recomputed, and the cell then at i is kept. With four blocks and index 2 moving,
	 * the orders tried are [2,0,1,3], [0,2,1,3], [0,1,2,3] and [0,1,3,2]. Entry i of the result is
	 * therefore the rectangle the block would take if dropped at i, at the cost of one full grid
	 * calculation per position.
	 */
	@Override
	public List<Cell> preCalcBlocksPossiblePos(int index) {
		List<Block> existBlocks = new ArrayList<>();
		List<Cell> targetCalcCells = new ArrayList<>();
		List<Block> reCalcBlocks = new ArrayList<>();
		List<Cell> reCalcCells = new ArrayList<>();
		for (Cell cell : cells) {
			existBlocks.add(cell.block);
		}
		Block moveBlock = existBlocks.get(index);
		reCalcBlocks.addAll(existBlocks);
		for (int i = 0; i < existBlocks.size(); i++) {
			reCalcBlocks.remove(moveBlock);
			reCalcBlocks.add(i, moveBlock);
			GridCalculate gridCalculate = new GridCalculate();
			gridCalculate.setBlocks(reCalcBlocks);
			reCalcCells.clear();
			reCalcCells = gridCalculate.doGridCalcuate();
			targetCalcCells.add(new Cell(reCalcCells.get(i)));
		}

		return targetCalcCells;
	}

	/**
	 * The passed cell may no longer be the one in `cells`, so the current cell is found by block
	 * id, falling back to the passed one. Its frame gets listeners and tag again, and content is
	 * reloaded from the block now tagged on that view.
	 */
	@Override
	public void resetFrameView(Cell cell) {
		if (block_container == null) {
			return;
		}
		String id = cell.block.getId();
		Cell moveCell = cell;
		for (Cell c : cells) {
			if (c.block.getId().equals(id)) {
				moveCell = c;
				break;
			}
		}
		int index = moveCell.block.getIndex();
		View v = block_container.getChildAt(index);
		setFrameView(v, moveCell);
		resetFrameViewContent(v, getCellinTagfromV(v).block);

	}

	/**
	 * Needs a content loader to have been set; there is no null check here.
	 */
	@Override
	public void setIsOnPicCrop(boolean isOnPicCrop) {

		getGridContentLoader().setIsOnPicCrop(isOnPicCrop);
	}

	/**
	 * 将视图View的Tag中Cell内容与最新的List<Cell>统一
	 * 
	 * @param cells
	 */

	void refreshCellInView(List<Cell> cells) {

		for (int i = 0; i < cells.size(); i++) {
			/**
			 * 应对cells和frame对应顺序错乱
			 */
			View view = block_container.getChildAt(i);
			setCellasTagtoV(view, cells.get(i));
		}
	}

	/**
	 * 通过重新计算后的cell，刷新指定的framelayout 尽量在slide操作中减少不必要的操作
	 * 
	 * @param cell
	 */

	private void updateFrameLayout(Cell cell) {
		if (block_container == null || cells == null) {
			return;
		}
		int index = cell.block.getIndex();
		View view = block_container.getChildAt(index);
		ViewGroup.LayoutParams params = genFrameParams(cell);
		block_container.removeViewAt(index);
		if (params != null) {
			block_container.addView(view, index, params);
		}
	}

	/**
	 * Builds a new frame view for the cell and puts it in place of the old child at the same
	 * index.
	 */
	private void doFrameUpdate(Cell cell) {
		if (block_container == null || cells == null) {
			return;
		}
		int index = cell.block.getIndex();
		View view = genFrameView(cell);
		ViewGroup.LayoutParams params = genFrameParams(cell);
		block_container.removeViewAt(index);
		if (params != null) {
			block_container.addView(view, index, params);
		}
	}

	void updateCellInTransformView(Cell cell) {
		View view = getTransformView();

		setCellasTagtoV(view, cell);

	}

	@Override
	public void slowScroll(int direction) {
		if (getGridContentLoader() != null) {
			getGridContentLoader().slowScroll(direction);
		}
	}

	/**
	 * Rebuilds every frame from the blocks of the current cells; nothing happens while no cells
	 * exist.
	 */
	@Override
	public void reLoadFrames() {
		if (cells == null || cells.isEmpty()) {
			return;
		}
		List<Block> blocks = genBlocksFromCells(cells);
		loadBlocks(blocks);
		if (getGridContentLoader() != null) {
			getGridContentLoader().checkVisibility();
		}
	}

	/**
	 * The first block is always forced to cover size before layout, then every frame is rebuilt,
	 * and voice icons are hidden 2 s later. The list must not be empty.
	 */
	@Override
	public void loadBlocks(List<Block> blocks) {

		initCoverBlock((blocks.get(0)));
		locateBlocks(blocks);
		loadFrames();
		timeHandler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Sets each text block's rowspan from its brief, measured at the block's column span.
	 */
	void calcTextBlockRowSpan(List<Block> blocks) {
		for (Block block : blocks) {
			if (block != null && block.getBlockContent() != null
					&& block.getBlockContent().getContentType() != null
					&& block.getBlockContent().getContentType()
							.equals(BlockContent.ContentType.TEXT)) {
				int rowSpan = calcTextGridContentRowSpan(block.colspan, block
						.getBlockContent().getBrief());
				block.setRowspan(rowSpan);
			}
		}
	}

	/**
	 * The cover gets no transform overlay here: index 0 clears all overlays instead.
	 */
	@Override
	public void regenTransformFrame(Cell cell) {
		if (cell.block.getIndex() == 0) {
			clearTransformView();
		} else {
			genAndRenderTransformFrame(cell);
		}
	}

	@Override
	public void contentPicEditComplete(Cell cell) {
		EventBus.getDefault().post(new ContentEditCompleteEvent(cell));
	}

	/**
	 * Cells are computed in the order of the given blocks, and the old Cell objects are dropped.
	 */
	private void locateBlocks(List<Block> blocks) {
		GridCalculate gridCalculate = new GridCalculate();
		gridCalculate.setBlocks(blocks);
		cells.clear();
		cells.addAll(gridCalculate.doGridCalcuate());
	}

	/**
	 * The cover size is forced back to 6x6 before every relayout, so a change to block 0's spans
	 * never survives.
	 */
	private void refreshCellsLocation(List<Cell> cells) {
		List<Block> blocks = genBlocksFromCells(cells);
		initCoverBlock(blocks.get(0));
		locateBlocks(blocks);
	}

	/**
	 * Drops all frames and adds one per cell in list order, keeping the child index equal to the
	 * cell index.
	 */
	private void loadFrames() {
		if (block_container == null || cells == null) {
			return;
		}
		block_container.removeAllViews();
		for (int i = 0; i < cells.size(); i++) {
			addFrame(i);
		}
	}

	/**
	 * A view that still has a parent is detached first, since addView fails for a child that
	 * already has one; any exception is printed and that frame is skipped.
	 */
	private void addFrame(int index) {
		if (block_container == null) {
			return;
		}
		Cell cell = cells.get(index);
		View v = genFrameView(cell);
		ViewGroup.LayoutParams params = genFrameParams(cell);
		if (params != null) {
			try {
				if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v.getParent();
					vg.removeView(v);
				}
				block_container.addView(v, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	void initCoverBlock(Block block) {
		block.setColspan(COVER_COL_SPAN);
		block.setRowspan(COVER_ROW_SPAN);
	}

	private OnContentTextEditListener getOnContentTextEditListener() {

		return onContentTextEditListener;
	}

	private OnContentPicEditListener getOnContentPicEditListener() {

		return onContentPicEditListener;
	}

	/**
	 * Inflation must come before init, which looks up block_container inside the inflated layout.
	 */
	public FlowGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		EventBus.getDefault().register(this);
		LayoutInflater.from(context).inflate(R.layout.flow_grid_layout, this,
				true);
		init();
	}

	public void setFlowGridView(FlowGridView flowGridView) {
		this.flowGridView = flowGridView;
	}

	Context context;

	/**
	 * gridWidth starts at 0, so callers must set it before loading blocks.
	 */
	void init() {

		block_container = (GridLayout) findViewById(R.id.block_container);
		gridWidth = 0;

		setBottomMargin();
		mGestureOnPreviewMode = new GestureDetector(context, new GestureOnPreviewListener());
		mGestureOnEditMode = new GestureDetector(context, new GestureOnEditListener());
	}


	/**
	 * In edit mode the container keeps room below it of 6 dp plus six sevenths of a grid unit, the
	 * same height addTransformMenu gives menus; with gridWidth 140 that is 120 px plus 6 dp.
	 * Preview mode uses no margin.
	 */
	private void setBottomMargin() {

		if (block_container != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) block_container
					.getLayoutParams();
			if (isEditMode) {
				lp.setMargins(
						0,
						0,
						0,
						ViewUtils.dip2px(6, getContext()) + gridWidth
								* 6 / 7);
			} else {

				lp.setMargins(0, 0, 0, 0);
			}
			block_container.setLayoutParams(lp);
		}
	}

	private GridContentLoader getGridContentLoader() {

		return gridContentLoader;
	}

	/**
	 * Each cell's centre is computed in grid units, with the padding added to the left edge and
	 * taken off the bottom. With gridWidth 100 and padding 10, a 2x2 cell at column 2, row 0 spans
	 * x 210 to 400 and y 0 to 190, so its centre is (305, 95). Distances are keys of a TreeMap, so
	 * the first value is the nearest index, and on equal distances the later index overwrites the
	 * earlier one. The loop runs over the child count, so the given list needs at least that many
	 * cells.
	 */
	int calcNearestBlockIndex(int x, int y, List<Cell> cells) {

		TreeMap<Double, Integer> distanceSort = new TreeMap<>();
		for (int i = 0; i < block_container.getChildCount(); i++) {

			Cell cell = cells.get(i);
			int targetLeftX = gridWidth * cell.location.colStart
					+ gridPadding;
			int targetRightX = gridWidth
					* (cell.location.colStart + cell.block.colspan);
			int targetTopY = gridWidth * cell.location.rowStart;
			int targetBottomY = gridWidth
					* (cell.location.rowStart + cell.block.rowspan)
					- gridPadding;

			int targetCenterX = targetLeftX + (targetRightX - targetLeftX) / 2;
			int targetCenterY = targetTopY
					+ (targetBottomY - targetTopY) / 2;
			Double distance = (Math.sqrt(Math.pow((targetCenterX - x), 2)
					+ Math.pow((targetCenterY - y), 2)));

			distanceSort.put(distance, i);

			Rect parentR = new Rect();
			getLocalVisibleRect(parentR);

			Rect childR = new Rect();
			View childAt = block_container.getChildAt(i);
			childAt.getLocalVisibleRect(childR);
			int[] parentXY = new int[2];
			getLocationOnScreen(parentXY);
			int[] childXY = new int[2];
			childAt.getLocationOnScreen(childXY);

			LogUtil.e(TAG, "-----------------------" + i);
			LogUtil.e(TAG, LogUtil.getLineInfo() + "parentR:"
					+ parentR.toString());
			LogUtil.e(TAG, LogUtil.getLineInfo() + "childR:"
					+ childR.toString());
			LogUtil.e(TAG, "000000000000000000000000000000000000000000"
					);
			LogUtil.e(TAG, LogUtil.getLineInfo() + "parentXY:"
					+ parentXY[0] + ":" + parentXY[1]);
			LogUtil.e(TAG, LogUtil.getLineInfo() + "childXY:"
					+ childXY[0] + ":" + childXY[1]);
			LogUtil.e(TAG, LogUtil.getLineInfo() + "childWH:"
					+ childAt.getWidth() + ":" + childAt.getHeight());

			int[] c = { childAt.getWidth() + childXY[0],
					childAt.getHeight() + childXY[1] };
			Double valueOf = (Math.sqrt(Math.pow(c[0] - x, 2)
					+ Math.pow((c[1] - y + parentXY[1]), 2)));

		}
		return new ArrayList<>(distanceSort.values()).get(0);
	}

	/**
	 * Changes and returns `to` itself: the new blocks go in at insertIndex, then every block is
	 * renumbered by position.
	 */
	List<Block> mergeBlocks(List<Block> from, List<Block> to, int insertIndex) {

		to.addAll(insertIndex, from);
		resetBlocksIndex(to);

		return to;
	}

	private void resetBlocksIndex(List<Block> blocks) {

		int i = 0;
		for (Block block : blocks) {
			block.index = i;
			i++;
		}
	}

	/**
	 * Spans are clamped to the maximums, and UNDEFINED start positions let GridLayout place
	 * children in order. The cover is as wide as its span plus both margins and has only a bottom
	 * margin: with gridWidth 100 and padding 10 that is 590 px high and 600 px wide. Fill-mode
	 * pictures and videos also take the full width with vertical margins only, other media get
	 * margins on all sides, and any other content type gets only the span specs.
	 */
	@Nullable
	private GridLayout.LayoutParams genFrameParams(Cell cell) {

		Block block = cell.block;
		int rowSpan = block.rowspan;
		int colSpan = block.colspan;

		if (rowSpan > getBlockMaxRowSpan()) {
			rowSpan = getBlockMaxRowSpan();
		}
		if (colSpan > getBlockMaxColSpan()) {
			colSpan = getBlockMaxColSpan();
		}
		GridLayout.LayoutParams params;
		BlockContent.ContentType contentType = block.getBlockContent()
				.getContentType();
		GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED,
				rowSpan);
		GridLayout.Spec colSpec = GridLayout.spec(GridLayout.UNDEFINED,
				colSpan);
		params = new GridLayout.LayoutParams(rowSpec, colSpec);
		if (block.getIndex() == 0) {
			int height = calcActualPxByCellSpan(rowSpan);
			int margin = getBlockMargin();
			int width = calcActualPxByCellSpan(colSpan) + margin * 2;
			params.setMargins(0, 0, 0, margin);
			params.width = width;
			params.height = height;
			params.setGravity(Gravity.START);
		} else {
			if (contentType == BlockContent.ContentType.PIC || contentType == BlockContent.ContentType.VIDEO) {
				int height = calcActualPxByCellSpan(rowSpan);
				int margin = getBlockMargin();
				int width;
				if (block.isFillMode()) {
					width = calcActualPxByCellSpan(colSpan) + margin * 2;
					params.setMargins(0, margin, 0, margin);
				} else {
					width = calcActualPxByCellSpan(colSpan);
					params.setMargins(margin, margin, margin, margin);
				}
				params.width = width;
				params.height = height;
				params.setGravity(Gravity.START);
			} else if (contentType == BlockContent.ContentType.TEXT) {

				// Text blocks ignore the stored rowspan and its clamp; the span is measured again
				// from the brief, so the frame height always fits the current text.
				int width = calcActualPxByCellSpan(colSpan);
				rowSpan = calcTextGridContentRowSpan(
						colSpan, block.getBlockContent().getBrief());
				int height = calcActualPxByCellSpan(rowSpan);
				rowSpec = GridLayout.spec(GridLayout.UNDEFINED, rowSpan);
				colSpec = GridLayout.spec(GridLayout.UNDEFINED, colSpan);
				params = new GridLayout.LayoutParams(rowSpec, colSpec);

				params.width = width;
				params.height = height;

				params.setGravity(Gravity.START);

				int margin = getBlockMargin();
				params.setMargins(margin, margin, margin, margin);
			}
		}
		return params;
	}

	/**
	 * Index 0 always gets the cover view whatever its content type. Picture frames are registered
	 * with VideoFrameInstance under the block id. Videos become a VideoFrameLayout only in preview
	 * mode and an ImageProgressView in edit mode, and an unknown content type returns null.
	 */
	private View genFrameView(Cell cell) {

		View v = null;
		BlockContent.ContentType contentType = cell.block.getBlockContent().contentType;
		if (cell.block.getIndex() == 0) {
			v = assembleCover();
		} else if (contentType == BlockContent.ContentType.TEXT) {
			v = new EditText(getContext());

		} else if (contentType == BlockContent.ContentType.PIC) {
			v = new ImageProgressView(getContext());
			((ImageProgressView) v).setMake(isEditMode);
			VideoFrameInstance.getInstance().put(
					cell.block.getId(), (ImageProgressView) v );
		} else if (contentType == BlockContent.ContentType.VIDEO) {
			if (isEditMode) {
				v = new ImageProgressView(getContext()).setMake(isEditMode);
			}else{
				v = new VideoFrameLayout(getContext());
			}
		}
		if ( v != null) {
			setFrameView(v, cell);
		}
		return v;
	}

	private View assembleCover() {

		GridFirstView v = new GridFirstView(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		return v;
	}

	/**
	 * The touch listeners store the touched view in mViewOnTouch before calling the edit gesture
	 * detector, whose callbacks read the Cell from it. In preview mode they store the tagged block
	 * in selectedBlock before the preview detector reports a tap. In edit mode, touches are also
	 * posted on the EventBus as GridTransferMotionEvent.
	 */
	private void setFrameView(View v, final Cell cell) {
		if (v instanceof VideoFrameLayout) {
			if (isEditMode) {
				v.setOnLongClickListener(longClickListener);
				v.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mViewOnTouch = v;
						boolean b = mGestureOnEditMode.onTouchEvent(event);
						LogUtil.e("onTouch", ":::" + event.getAction()
								+ "   b=" + b);
						return b;

					}
				});
			} else {
				v.setClickable(true);
				v.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						LogUtil.v("touchOrder", "FlowGridLayout");
                        Block block = getCellinTagfromV(view).block;
                        selectedBlock=block;
						return mGestureOnPreviewMode.onTouchEvent(motionEvent);
					}
				});
			}
		} else if (v instanceof GridFirstView) {
			GridFirstView  gridFirstView = (GridFirstView) v;
			gridFirstView.setEditMode(isEditMode);
			gridFirstView.setOnContentTextEditListener(onContentTextEditListener);
			if (isEditMode) {
				gridFirstView.setClickListener(clickListener);
			}
			gridFirstView.setiGridFirstView(this);
			gridFirstView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean b;
					if (isEditMode) {
						mViewOnTouch = v;
						b = mGestureOnEditMode.onTouchEvent(event);
						GridTransferMotionEvent ev = new GridTransferMotionEvent(event);
						clearEditTextFocus();
						EventBus.getDefault().post(ev);
					}else{
						Block block = getCellinTagfromV(v).block;
						selectedBlock=block;
						b = mGestureOnPreviewMode.onTouchEvent(event);
					}

					return b;
				}
			});
		} else {
			// Text frames are made non-focusable; loadContent relies on that to tell a grid text
			// frame from the focusable EditText overlay.
			if (v instanceof ImageView) {
				((ImageView) v)
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else if (v instanceof TextView) {
				v.setBackgroundColor(getResources().getColor(
						R.color.txt_grid_bg));
				((TextView) v).setCursorVisible(false);
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
				v.setPadding(20, 20, 20, 20);
				((TextView) v).setTextColor(getResources().getColor(
						R.color.txt_grid_color));
				((TextView) v).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				((TextView) v).setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			}
			if (isEditMode) {
				v.setOnLongClickListener(longClickListener);
				v.setOnClickListener(clickListener);
				v.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mViewOnTouch = v;
						mGestureOnEditMode.onTouchEvent(event);
						GridTransferMotionEvent ev = new GridTransferMotionEvent(
								event);
						EventBus.getDefault().post(ev);
						// Returning false lets the view's own click and long-click handling run
						// after the gesture detector has seen the event.
						return false;
					}
				});
			} else {
				v.setClickable(true);
				v.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						LogUtil.v("touchOrder", "FlowGridLayout");
						Block block = getCellinTagfromV(view).block;
						selectedBlock=block;
						return mGestureOnPreviewMode.onTouchEvent(motionEvent);
					}
				});
			}
		}

		setFrameTransition(v);
		setCellasTagtoV(v, cell);
	}

	/**
	 * Touches on the layout itself in edit mode also clear cover focus and are posted on the
	 * EventBus, the same way frame touches are.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final boolean b = super.onTouchEvent(event);
		LogUtil.e(TAG, ":::" + event.getAction() + "   b=" + b);
		if (isEditMode) {
			clearEditTextFocus();
			GridTransferMotionEvent ev = new GridTransferMotionEvent(
					event);
			EventBus.getDefault().post(ev);
		}
		return b;
	}

	/**
	 * Tags store a first-layout flag and the last left and top. After the first layout, a change
	 * of position against both the previous and the stored values runs a translate animation from
	 * the old to the new spot; for example a frame moving from left 0 to left 300 slides over 200
	 * ms.
	 */
	void setFrameTransition(final View v) {
		v.setTag(R.string.iv_tag_first_layout_change, true);
		v.setTag(R.string.iv_tag_left, v.getLeft());
		v.setTag(R.string.iv_tag_top, v.getTop());
		v.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View view, int left, int top,
					int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				boolean firstLayoutChange = ((boolean) v
						.getTag(R.string.iv_tag_first_layout_change));
				int nowLeft = (int) v.getTag(R.string.iv_tag_left);
				int nowTop = (int) v.getTag(R.string.iv_tag_top);
				if (!firstLayoutChange && (oldLeft != left || oldTop != top)
						&&(nowLeft!=left || nowTop!=top)) {
					AnimationUtils
							.translateAnimator(view,
									FRAME_TRANSLATE_ANIMATIOR_DURATION,
									oldLeft, left, oldTop, top).start();
				}
				v.setTag(R.string.iv_tag_first_layout_change, false);
				v.setTag(R.string.iv_tag_left, left);
				v.setTag(R.string.iv_tag_top, top);
			}
		});
	}

	/**
	 * Receives the block tapped in preview mode, reported by GestureOnPreviewListener.
	 */
	OnGridClickOnPreviewModeListener onGridClickOnPreviewModeListener;

	private OnGridClickOnPreviewModeListener getOnGridClickOnPreviewModeListener() {

		return onGridClickOnPreviewModeListener;
	}

	public void setOnGridClickOnPreviewModeListener(
			OnGridClickOnPreviewModeListener onGridClickOnPreviewModeListener) {

		this.onGridClickOnPreviewModeListener = onGridClickOnPreviewModeListener;
	}
    /**
     * Set by preview touch listeners just before the gesture detector runs, so the tap callback
     * reports the block under the finger.
     */
    Block selectedBlock;
	private void doOnGridClick(Block block) {
		if (getOnGridClickOnPreviewModeListener() != null) {
			getOnGridClickOnPreviewModeListener().onGridClick(block);
		}
	}

	/**
	 * Uses the layout params width, which genTransformFrame sets through updateTransformView
	 * before the menus read this point.
	 */
	private Point getViewTopMiddlePoint(View view) {

		Point topMiddle = new Point();
		topMiddle.set((int) (view.getX() + view.getLayoutParams().width / 2),
				(int) view.getY());
		return topMiddle;
	}

	private Point getViewCenterPoint(View view) {

		Point center = new Point();
		center.set((int) (view.getX() + view.getLayoutParams().width / 2),
				(int) view.getY() + view.getLayoutParams().height / 2);
		return center;
	}

	// returns null when no transform view has been added
	View getTransformView() {

		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private Cell getCellinTagfromV(View v) {

		return (Cell) v.getTag(R.string.iv_tag_cell);
	}

	/**
	 * A null cell removes the transform view and every menu. Otherwise the overlay is built, a
	 * VISIBLE GridEditEvent is posted, and the cover replaces it with GONE and anchors its menu at
	 * the overlay centre. Other types anchor at the top middle, and the overlay shows the block's
	 * content for every block except the cover.
	 */
	private void genAndRenderTransformFrame(Cell cell) {
		if (cell == null) {
			int childCount = getChildCount();
			if (childCount > 1) {
				removeViews(1, childCount - 1);
			}
		} else {
			View gtiv = genTransformFrame(cell);
			Block block = cell.block;
			BlockContent.ContentType contentType = block.getBlockContent()
					.getContentType();
			EventBus.getDefault().post(
					new GridEditEvent(View.VISIBLE));
			if (cell.block.getIndex() == 0) {
				EventBus.getDefault().post(
						new GridEditEvent(View.GONE));
				Point menuAttachPoint = getViewCenterPoint(gtiv);
				addTransformMenu(cell, menuAttachPoint,
						TRANSFROM_MENU_TYPE.COVER_EDIT_MENU);
			} else if (contentType == BlockContent.ContentType.PIC) {
				Point menuAttachPoint = getViewTopMiddlePoint(gtiv);
				addTransformMenu(cell, menuAttachPoint,
						TRANSFROM_MENU_TYPE.PIC_EDIT_MENU);
			} else if (contentType == BlockContent.ContentType.VIDEO) {
				Point menuAttachPoint = getViewTopMiddlePoint(gtiv);
				addTransformMenu(cell, menuAttachPoint,
						TRANSFROM_MENU_TYPE.VIDEO_EDIT_MENU);
			} else if (contentType == BlockContent.ContentType.TEXT) {
				Point menuAttachPoint = getViewTopMiddlePoint(gtiv);
				addTransformMenu(cell, menuAttachPoint,
						TRANSFROM_MENU_TYPE.TEXT_EDIT_MENU);
			}
			if (cell.block.getIndex() != 0) {
				renderTransformFrameContent(gtiv, block);
			}
		}
	}

	/**
	 * Pictures and videos load through loadContent only when a content loader is set; text
	 * overlays show a bitmap snapshot of the grid frame at the block's index.
	 */
	private void renderTransformFrameContent(View gtiv, Block block) {
		BlockContent.ContentType contentType = block.getBlockContent()
				.getContentType();
		if (contentType == BlockContent.ContentType.PIC) {
			if (getGridContentLoader() != null) {
				loadContent(gtiv, block);
			}

		} else if (contentType == BlockContent.ContentType.VIDEO) {
			if (getGridContentLoader() != null) {
				loadContent(gtiv, block);
			}

		} else if (contentType == BlockContent.ContentType.TEXT) {
			View v = block_container.getChildAt(block.index);
			Bitmap bitmap = Util.loadBitmapFromView(v);
			if (bitmap != null) {
				((ImageView) gtiv).setImageBitmap(bitmap);
			}

		}
	}

	/**
	 * Inside the click handlers, setVisibility resolves to this FlowGridLayout, so tapping the
	 * title or subtitle hides the whole grid after posting a VISIBLE GridEditEvent, and then
	 * routes the untagged text view through clickListener.
	 */
	private View genGridTransferFirstView(final Cell cell, int width, int height) {
		EventBus.getDefault().post(
				new GridEditEvent(View.GONE));
		View view = View.inflate(getContext(),
				R.layout.view_gridtransferfirst, null);
		FrameLayout v_iv = (FrameLayout) view.findViewById(R.id.v_iv);
		GridTransferImageView iv = new GridTransferImageView(getContext(),
				this, width, height, false, true, true);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.bottom);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		v_iv.addView(iv, lp);
		BlockContent blockContent = cell.block.getBlockContent();
		BlockContent.ContentType contentType = blockContent.contentType;
		if (contentType == BlockContent.ContentType.PIC) {
			setCellasTagtoV(iv, cell);
		} else if (contentType == BlockContent.ContentType.VIDEO) {
			setCellasTagtoV(iv, cell);
		}
		title.setText(blockContent.getTitle());
		subtitle.setText(blockContent.getSubtitle());
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new GridEditEvent(View.VISIBLE));
				clickListener.onClick(v);
				setVisibility(GONE);
			}
		});
		subtitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(
						new GridEditEvent(View.VISIBLE));
				setVisibility(GONE);
				clickListener.onClick(v);
			}
		});
		Object content = cell.block.getBlockContent().getContent();

		if (cell.block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
			Object brief = cell.block.getBlockContent().getBrief();
		}
		return view;
	}

	/**
	 * Posts an ImageTouchEvent, then builds an overlay the size of the block's frame and places it
	 * at the frame's left and top, 6 dp larger in each direction. The cover gets a
	 * GridTransferFirstView; other types get a GridTransferImageView with flags chosen by content
	 * type. The result is tagged with the cell and placed at child 1, and null is returned for an
	 * unknown type.
	 */
	@Nullable
	private View genTransformFrame(final Cell cell) {
		EventBus.getDefault().post(new ImageTouchEvent(cell, 0));
		Block block = cell.block;
		int index = block.getIndex();
		View v = block_container.getChildAt(index);
		View view = null;
		BlockContent.ContentType contentType = cell.block.getBlockContent()
				.getContentType();
		if (cell.block.getIndex() == 0) {
			GridTransferFirstView gv = new GridTransferFirstView(getContext());
			gv.setWH(v.getWidth(), v.getHeight());
			gv.setiGridFirstView(this);
			gv.setClickListener(clickListener);
			gv.setTouchBase(this);
			gv.setCell(cell);
			gv.fresh();
			view = gv;
		} else if (contentType == BlockContent.ContentType.TEXT) {
			GridTransferImageView iv = new GridTransferImageView(getContext(),
					this, v.getWidth(), v.getHeight(), false, true, true);
			view = iv;
		} else if (contentType == BlockContent.ContentType.PIC) {
			GridTransferImageView iv = new GridTransferImageView(getContext(),
					this, v.getWidth(), v.getHeight(), true, true, false);
			view = iv;
		} else if (contentType == BlockContent.ContentType.VIDEO) {
			GridTransferImageView iv = new GridTransferImageView(getContext(),
					this, v.getWidth(), v.getHeight(), true, true, true);
			view = iv;
		} else {
			return null;
		}
        view.setX(v.getLeft());
        view.setY(v.getTop());
		view.setBackgroundResource(R.color.transparent);
		setCellasTagtoV(view, cell);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				v.getWidth() + Math.round(ViewUtils.dip2px(6, getContext())),
				v.getHeight()
						+ Math.round(ViewUtils.dip2px(6, getContext())));
		updateTransformView(view, params);
		return view;
	}

	/**
	 * An exception thrown while dispatching a drag event is printed and the event is reported as
	 * handled.
	 */
	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		boolean dispatchDragEvent;
		try {
			dispatchDragEvent = super.dispatchDragEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			dispatchDragEvent = true;
		}
		return dispatchDragEvent;
	}

	private void genAndRenderTextEditFrame(Cell cell) {
		EditText editText = generateEditTextFrame(cell);
		Block block = cell.block;
		renderEditTextContent(editText, block);
	}

	/**
	 * Hides the grid frame and puts a focusable EditText at the same position, at least as tall as
	 * the frame and limited to 100 characters. Each change writes the text into the block's brief,
	 * measures a new row span and relays the grid through updateFrameSize. With gridWidth 100,
	 * padding 10 and a measured height of 250, the length is 250 + 40 + 10 = 300, so 3 rows and a
	 * new height of 290.
	 */
	private EditText generateEditTextFrame(final Cell cell) {
		Block block = cell.block;
		int index = block.getIndex();
		final View v = block_container.getChildAt(index);
		v.setVisibility(INVISIBLE);
		final EditText gtiv = new EditText(getContext());
		gtiv.setTextColor(getResources().getColor(R.color.txt_grid_color));
		gtiv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		gtiv.setBackgroundResource(R.drawable.shape_bg_grid_text_view);
		gtiv.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		gtiv.setX(v.getX());
		gtiv.setY(v.getY());
		gtiv.setPadding(20, 20, 20, 20);
		gtiv.setMinimumHeight(v.getHeight());
		InputFilter[] filters = { new InputFilter.LengthFilter(100) };
		gtiv.setFilters(filters);
		gtiv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				cell.block.getBlockContent().setBrief(s.toString());
				int rowSpan = calcTextGridContentRowSpan(
						cell.block.colspan, cell.block
								.getBlockContent().getBrief());
				int height = calcActualPxByCellSpan(rowSpan);
				cell.block.setRowspan(rowSpan);
				updateFrameSize(cell);
				ViewGroup.LayoutParams layoutParams = gtiv.getLayoutParams();
				layoutParams.height = height;
				gtiv.setLayoutParams(layoutParams);
			}

		});

		// Gaining focus opens the keyboard and reports onEdit; losing it shows the grid frame
		// again, hides the keyboard and reports onEditComplete.
		gtiv.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				LogUtil.e("setOnFocusChangeListener", view.getClass().getSimpleName());
				if (hasFocus) {
					final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view , 0);
					if (getOnContentTextEditListener() != null) {
						getOnContentTextEditListener().onEdit(cell);
					}
				} else {
					v.setVisibility(VISIBLE);
					final InputMethodManager imm1 = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(view.getWindowToken(),0);
					if (getOnContentTextEditListener() != null) {
						getOnContentTextEditListener().onEditComplete(cell);
					}
				}
			}
		});

		setCellasTagtoV(gtiv, cell);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				v.getWidth(), LayoutParams.WRAP_CONTENT);
		updateTransformView(gtiv, params);
		return gtiv;
	}

	/**
	 * Three menu views are inflated and tagged with the cell, but each type adds only some of
	 * them. updateTransformMenu first replaces all children from 2 up, and a second button is then
	 * appended after it. Sizes are in grid units: height is six sevenths of gridWidth and a
	 * two-button bar is two units wide, so with gridWidth 140 the bar is 280 by 120 and starts 140
	 * px left of the anchor.
	 */
	private void addTransformMenu(Cell cell, Point menuAttachPoint,
			TRANSFROM_MENU_TYPE menu_type) {
		FrameLayout.LayoutParams params;
		View v1 = View.inflate(getContext(), R.layout.view_edit1, null);
		TextView tvv1 = (TextView) v1.findViewById(R.id.one);

		View v11 = View.inflate(getContext(), R.layout.view_edit1, null);
		TextView tvv11 = (TextView) v11.findViewById(R.id.one);

		View v2 = View.inflate(getContext(), R.layout.view_edit2, null);
		TextView left = (TextView) v2.findViewById(R.id.left);
		TextView right = (TextView) v2.findViewById(R.id.right);
		setCellasTagtoV(v1, cell);
		setCellasTagtoV(v11, cell);
		setCellasTagtoV(v2, cell);
		if (menu_type == TRANSFROM_MENU_TYPE.COVER_EDIT_MENU) {
			// The import button goes at twice the centre y plus 5, which is just below the overlay
			// when the overlay starts at y 0; non-video covers also get a crop button placed above
			// the centre.
			int height = getGridWidth() * 6 / 7;
			int width = getGridWidth();
			int x = menuAttachPoint.x - width / 2;
			int y = menuAttachPoint.y * 2 + 5;
			params = new FrameLayout.LayoutParams(width, height);
			v11.setX(x);
			v11.setY(y);
			tvv11.setText("文字");
			tvv11.setOnClickListener(onWenziClickListener);

			updateTransformMenu(v11, params);
			if (cell.block.blockContent.contentType != BlockContent.ContentType.VIDEO) {
				x = menuAttachPoint.x - width / 2;
				y = menuAttachPoint.y - height;
				params = new FrameLayout.LayoutParams(width, height);

				v1.setBackgroundResource(R.drawable.icon_bianji_up);
				v1.setX(x);
				v1.setY(y);
				tvv1.setText("缩放");
				tvv1.setOnClickListener(onCropClickListener);
				addView(v1, params);
			}
		} else if (menu_type == TRANSFROM_MENU_TYPE.TEXT_EDIT_MENU) {
			int width = getGridWidth() * 2;
			int height = getGridWidth() * 6 / 7;
			int x = menuAttachPoint.x - width / 2;
			int y = menuAttachPoint.y - height;
			params = new FrameLayout.LayoutParams(width, height);
			v2.setX(x);
			v2.setY(y);
			left.setOnClickListener(onEditClickListener);
			left.setText("编辑");
			right.setOnClickListener(onDeleteClickListener);
			right.setText("删除");
			updateTransformMenu(v2, params);
		} else if (menu_type == TRANSFROM_MENU_TYPE.PIC_EDIT_MENU) {
			// The crop/delete bar sits above the block, and the text import button sits below it
			// at the anchor y plus the grid frame's height plus 6 dp.
			int width = getGridWidth() * 2;
			int height = getGridWidth() * 6 / 7;
			int x = menuAttachPoint.x - width / 2;
			int y = menuAttachPoint.y - height;
			params = new FrameLayout.LayoutParams(width, height);
			v2.setX(x);
			v2.setY(y);
			left.setOnClickListener(onCropClickListener);
			left.setText("缩放");
			right.setOnClickListener(onDeleteClickListener);
			right.setText("删除");
			updateTransformMenu(v2, params);
			width = getGridWidth();
			params = new FrameLayout.LayoutParams(width, height);
			View vselect = block_container.getChildAt(cell.block.getIndex());
			x = menuAttachPoint.x - width / 2;
			y = menuAttachPoint.y
					+ vselect.getHeight()
					+ ViewUtils.dip2px(6,
							getContext());
			v1.setX(x);
			v1.setY(y);
			tvv1.setText("文字");
			tvv1.setOnClickListener(onWenziClickListener);

			addView(v1, params);
		} else if (menu_type == TRANSFROM_MENU_TYPE.VIDEO_EDIT_MENU) {
			// Videos get a one-button delete menu above the block plus the same import button
			// below it.
			int width = getGridWidth();
			int height = getGridWidth() * 6 / 7;
			int x = menuAttachPoint.x - width / 2;
			int y = menuAttachPoint.y - height;
			params = new FrameLayout.LayoutParams(width, height);
			v11.setX(x);
			v11.setY(y);
			tvv11.setOnClickListener(onDeleteClickListener);
			tvv11.setText("删除");
			updateTransformMenu(v11, params);
			width = getGridWidth();
			params = new FrameLayout.LayoutParams(width, height);
			View vselect = block_container.getChildAt(cell.block.getIndex());
			x = menuAttachPoint.x - width / 2;
			y = menuAttachPoint.y
					+ vselect.getHeight()
					+ ViewUtils.dip2px(6,
							getContext());
			v1.setX(x);
			v1.setY(y);
			tvv1.setText("文字");
			tvv1.setOnClickListener(onWenziClickListener);

			addView(v1, params);
		}
	}

	void resetCellsIndex(List<Cell> cellList) {

		int i = 0;
		for (Cell cell : cellList) {
			cell.block.setIndex(i);
			i++;
		}
	}

	/**
	 * Walks from the last child down to 1 so removals keep the lower indices valid, leaving child
	 * 0, the grid, in place; cover overlays get remove() before they are detached.
	 */
	public void clearTransformView() {
		for (int i = getChildCount() - 1; i > 0; i--) {
			View childAt = getChildAt(i);
			if (childAt != null) {
				if (childAt instanceof GridTransferFirstView) {
					GridTransferFirstView v = ((GridTransferFirstView) childAt);
					v.remove();
				}
				try {
					removeViewAt(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Replaces only the view in slot 1, so any menus at 2 and up stay in place.
	 */
	void updateTransformView(View view, ViewGroup.LayoutParams params) {
		if (getChildCount() > 1) {
			removeViews(1, 1);
		}
		addView(view, 1, params);
	}

	/**
	 * Every existing menu is dropped, so the new view becomes the only child from index 2.
	 */
	void updateTransformMenu(View view, ViewGroup.LayoutParams params) {
		if (getChildCount() > 2) {
			removeViews(2, getChildCount() - 2);
		}

		addView(view, 2, params);
	}

	/**
	 * Requesting focus triggers the overlay's focus listener, which opens the keyboard and reports
	 * onEdit; without a content loader the overlay is neither filled nor focused.
	 */
	private void renderEditTextContent(final EditText editText,
			final Block block) {
        this.editText = editText;
		if (getGridContentLoader() != null) {
			loadContent(editText, block);
			editText.requestFocus();
		}
	}

	/**
	 * Called by EventBus on the main thread. A finish event unregisters this layout; otherwise,
	 * 200 ms later, the ScrollView three parents up is scrolled so the editor's bottom sits above
	 * the keyboard. The offset is the editor's screen y plus its minimum height, minus screen
	 * height, plus keyboard height plus 2, minus the status bar height, plus the smart bar height.
	 */
	public void onEventMainThread(EditEvent event) {
		if (event.isFinish()) {
			EventBus.getDefault().unregister(FlowGridLayout.this);
		} else if (editText != null){
			int[] locationWindow = new int[2] ;
			editText.getLocationInWindow(locationWindow);
			int[] locationScreen = new int[2] ;
			editText.getLocationOnScreen(locationScreen);
			int minHeight = editText.getMinimumHeight();
			LogUtil.e("y", "" + editText.getY());
            LogUtil.e("locationWindow", "" + locationWindow[1] );
			new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									final int i = (int) (locationScreen[1] + minHeight - ViewUtils.getHeight(getContext()) + AndroidBug5497Workaround.keyboardHeight +2 - ViewUtils.getStateHeight(getContext()) + ViewUtils.getSmartBarHeight(getContext()));
									((ScrollView) ((getParent().getParent()).getParent())).smoothScrollBy(0, i);
								}
							},200);

		}

	}


	/**
	 * Every Cell lookup in this class reads this same tag key; null views are skipped.
	 */
	void setCellasTagtoV(View v, Cell cell) {

		if (v != null){
			v.setTag(R.string.iv_tag_cell, cell);
		}

	}

	/**
	 * Indices past the list end leave it unchanged. Moving a cell to index 0 stops early for text;
	 * for a picture or video, the current cover's title and subtitle are copied onto the moving
	 * cell first so the new cover keeps them. The element is then removed and inserted at the
	 * target, shifting the others.
	 */
	private static void moveElementInList(List list, int moveIndex,
			int targetIndex) {

		if (list != null && moveIndex < list.size()
				&& targetIndex < list.size()) {
			// 移到封面位置时交换封面标题信息
			Object moveObject = list.get(moveIndex);
			Object targetObject = list.get(targetIndex);
			if (moveObject instanceof Cell) {
				Cell moveCell = (Cell) moveObject;
				Cell targetCell = (Cell) targetObject;
				BlockContent.ContentType contentType = moveCell.block
						.getBlockContent().getContentType();
				if (targetIndex == 0) {
					if (contentType == BlockContent.ContentType.TEXT) {
						return;
					} else if (contentType == BlockContent.ContentType.PIC) {
						exchangeCoverInfo( targetCell, moveCell);
					} else if (contentType == BlockContent.ContentType.VIDEO) {
						exchangeCoverInfo(targetCell, moveCell);
					}
				}
			}
			Object moveElement = list.get(moveIndex);
			list.remove(moveElement);
			list.add(targetIndex, moveElement);
		}
	}

	/**
	 * Copies title and subtitle one way only, from `from` into `to`; `from` keeps its own values.
	 */
	static void exchangeCoverInfo(Cell from, Cell to) {
		BlockContent fromBlockContent = from.block.getBlockContent();
		BlockContent toBlockContent = to.block.getBlockContent();
		toBlockContent.setTitle(fromBlockContent.getTitle());
		toBlockContent.setSubtitle(fromBlockContent.getSubtitle());
	}

	private void resetCellsIndex() {
		int k = 0;
		for (; k < cells.size(); k++) {
			cells.get(k).block.setIndex(k);
		}
	}

	private static List<Block> genBlocksFromCells(List<Cell> cells) {
		List<Block> blocks;
		if (cells == null) {
			blocks = null;
		} else {
			blocks = new ArrayList<>();
			for (Cell cell : cells) {
				blocks.add(cell.block);
			}
		}
		return blocks;
	}

	/**
	 * For a video block the brief is loaded instead of the content. Glide uses the application
	 * context, caches all, resizes to the given size and sets the bitmap directly, without a
	 * transition.
	 */
	private void loadIv(Block block, int width, int height, ImageView iv,
			boolean isCover) {

		String content = block.getBlockContent().getContent();
		if (block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
			String brief = block.getBlockContent().getBrief();
			content = brief;
		}
		Glide.with(getContext().getApplicationContext()).load(content)
                .asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.color.grid_placeholder_gray)
                .override(width, height)
                .into(new BitmapImageViewTarget(iv) {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
				view.setImageBitmap(bitmap);
			}
		});
	}

	/**
	 * Pixel size comes from the block's spans. The cover delegates to its own view, an
	 * ImageProgressView receives only its size, and plain ImageViews go through Glide. Any other
	 * video view is cast to VideoFrameLayout. Text checks isFocusable: the focusable editor
	 * overlay gets the bordered background, grid frames the plain grid colour.
	 */
	public void loadContent(View view, Block block) {

		if (block == null || block.getBlockContent() == null ) {
			return;
		}
		BlockContent blockContent = block.getBlockContent();
		int width = calcActualPxByCellSpan(block.colspan);
		int height = calcActualPxByCellSpan(block.rowspan);
		if (block.getIndex() == 0) {
			GridFirstView v = (GridFirstView) view;
			v.loadContent();
		} else if (blockContent.getContentType() == BlockContent.ContentType.PIC) {
			if (view instanceof ImageProgressView) {
				ImageProgressView iv = (ImageProgressView) view;
				loadContentPic(block, width, height, iv, false);
			} else {
				Object content = block.getBlockContent().getContent();
				if (block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
					Object brief = block.getBlockContent().getBrief();
					content = brief;
				}
				ImageView iv = ((ImageView) view);
				loadIv(block, width, height, iv, false);
			}
		} else if (blockContent.getContentType() == BlockContent.ContentType.VIDEO) {
			if (view instanceof ImageProgressView) {
                ImageProgressView iv = (ImageProgressView) view;
				LogUtil.v("BitmapRecycle",
                        "loadContentVideo:" + block.getIndex() );
                loadContentPic(block, width, height, iv, false);
            } else if (view instanceof ImageView) {
                loadIv(block, width, height, (ImageView) view, false);
			} else {
				LogUtil.v("BitmapRecycle",
						"loadContentVideo:" + block.getIndex() );
				VideoFrameLayout view1 = (VideoFrameLayout) view;
                loadContentVideo(block, view1, false);
            }

        } else if (blockContent.getContentType() == BlockContent.ContentType.TEXT ) {
            if (view instanceof TextView) {
                if (view.isFocusable()) {
                    EditText editText = (EditText) view;
                    editText.setTextSize(0,
                            ViewUtils.dip2px(13,
                                    getContext()));
                    editText.setBackgroundResource(R.drawable.shape_bg_grid_text_view);
                    editText.setText(blockContent.getBrief());
                } else {
                    TextView textView = (TextView) view;
                    textView.setTextSize(
                            0,
                            ViewUtils.dip2px(13, getContext()));
                    textView.setBackgroundColor(getResources().getColor(
                            R.color.txt_grid_bg));
                    textView.setText(blockContent.getBrief());
                }

			} else if (view instanceof ImageProgressView) {
				ImageProgressView iv = (ImageProgressView) view;
				if (blockContent.getContent() != null)
					loadContentPic( block, width, height,iv, false);
			}
        }
    }

    /**
     * setSize receives height first and width second.
     */
    private void loadContentPic( Block block, int width,
            int height, ImageProgressView iv, boolean active) {
        Object content = block.getBlockContent().getContent();
        if (block.getBlockContent().getContentType() == BlockContent.ContentType.VIDEO) {
            Object brief = block.getBlockContent().getBrief();
            content = brief;
        }
        if ( block.index == 1) {
			Log.e("loadContentPic" , height + "   " + width);
		}
        iv.setSize(height,width);
	}

	private void loadContentVideo(Block block,
            VideoFrameLayout iv, boolean active) {
		downloadContentVideo(block, iv, active);
	}

	/**
	 * The frame shows the placeholder colour, and the opening uri is used unless it is empty, in
	 * which case the content uri is used.
	 */
	private void downloadContentVideo( Block block,
            VideoFrameLayout iv, boolean active) {

		iv.setBackgroundColor(getResources().getColor(
                R.color.grid_placeholder_gray));
		String uri = block.blockContent.getOpening();
		if (TextUtils.isEmpty(uri)) {
			uri = block.blockContent.getContent();
		}
		int connectionType = NetUtils
				.getNetworkState(BaseApplication.getInstance());
		boolean loadVideo = false;
		switch (connectionType) {
		case 2:
			if (SP.getWifiSwitch() && active) {
				loadVideo = true;
			} else {
				loadVideo = false;
			}
			break;
		default:
			loadVideo = false;
			break;
		}
	}

	/**
	 * While a block is being scaled, pictures and text show only the placeholder (text is cleared)
	 * and videos are not reloaded; otherwise content is reloaded, and the cover always is.
	 */
	public void resetFrameViewContent(View view, Block block) {

		if (view instanceof ImageProgressView) {
			if (block.isOnScale()) {
				((ImageProgressView) view).setImageResource(R.color.grid_placeholder_gray);
			} else {
				loadContent(view, block);
			}
		} else if (view instanceof VideoFrameLayout) {
			if (!block.isOnScale()) {
				loadContent(view, block);
			}
		} else if (view instanceof TextView) {
			if (block.isOnScale()) {
				view.setBackgroundColor(getResources().getColor(R.color.grid_placeholder_gray));
				((TextView) view).setText(null);
			} else {
				loadContent(view, block);
			}
		} else if (view instanceof GridFirstView) {
			loadContent(view, block);
		}
	}

	/**
	 * Reports the block saved in selectedBlock by the preview touch listener that fed this
	 * detector.
	 */
	class GestureOnPreviewListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			doOnGridClick(selectedBlock);
			return super.onSingleTapUp(e);
		}
	}

	GestureDetector mGestureOnPreviewMode;
	GestureDetector mGestureOnEditMode;

	View mViewOnTouch;
	/**
	 * Every callback reads the Cell from mViewOnTouch, set by the edit touch listener just before
	 * the detector runs. A double tap on an ImageView opens cropping, and one on a TextView opens
	 * text editing.
	 */
	class GestureOnEditListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			Cell cell = getCellinTagfromV(mViewOnTouch);
			doOnClickOnCell(cell);
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Cell cell = getCellinTagfromV(mViewOnTouch);
			doOnClickOnCell(cell);
			return super.onSingleTapConfirmed(e);
		}


		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Cell cell = getCellinTagfromV(mViewOnTouch);
			doOnClickOnCell(cell);
			View v = mViewOnTouch;
			if (v instanceof ImageView){
				cell = getCellinTagfromV(mViewOnTouch);
				doOnCropOnCell(cell);
			}else if (v instanceof TextView){
				cell = getCellinTagfromV(mViewOnTouch);
				doOnEditOnCell(cell);
			}
			return super.onDoubleTap(e);
		}


	}
	/**
	 * Told when a text editor gains focus (onEdit) and loses it (onEditComplete); it is also
	 * passed on to the cover view.
	 */
	public interface OnContentTextEditListener {

		void onEdit(Cell info);

		void onEditComplete(Cell info);
	}

	/**
	 * onEdit is called when cropping starts.
	 */
	public interface OnContentPicEditListener {

		void onEdit(Cell info );

		void onEditComplete(Cell info);
	}

	public interface OnGridClickOnPreviewModeListener {
		void onGridClick(Block block);
	}

	/**
	 * Chooses which buttons addTransformMenu builds and where it places them.
	 */
	public enum TRANSFROM_MENU_TYPE {
		PIC_EDIT_MENU, VIDEO_EDIT_MENU, TEXT_EDIT_MENU, COVER_EDIT_MENU;
	}
}
