/*
 * Draws a grid cell's picture and lets the user resize, move or crop it by touch. A down near one
 * of three outline handles starts a platform drag with a blank shadow, and its location events
 * move the box edges and step the block's column and row spans. A long press, or a long hold seen
 * through EventBus motion events, starts a second drag that moves the box across the grid.
 * switchDisplayAreaEdit toggles a crop mode in which pinch and pan detectors change the size and
 * centre ratios of the block's vision description. Every path writes displayX, displayY,
 * displayWidth and displayHeight, and onDraw lays out every layer from them.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Event.GridTransferMotionEvent;
import com.peldetra.bbsq.Event.ImageTouchEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Vision;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.VisionContentDescription;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.MutiTouch.MoveGestureDetector;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on GridImageView, which holds the displayX/Y/Width/Height fields used by every draw and
 * hit test here. The layout object passed in supplies grid width, padding and span limits, and it
 * takes frame, scroll and crop-state updates.
 */
public class GridTransferImageView extends GridImageView
{

	//region Property
	private int miniDisplayWidth;
	/**
	 * Lower bounds that onDraw applies to displayWidth and displayHeight. They are set once in
	 * init to the grid width less its padding, which is the size of a one-span block, so a resize
	 * dragged smaller is raised back on the next draw.
	 */
	private int miniDisplayHeight;
	/**
	 * Pixel size of the bitmap last drawn. onDraw refreshes them, and the crop gesture listeners
	 * and computeOriginPicContentLayout read them, so they stay zero until the first draw.
	 */
	private int originPicWidth;
	private int originPicHeight;
	/**
	 * needScaleControl and needMove decide which listeners init installs, and needDisplayAreaEdit
	 * marks crop mode. needDashOutLine and needShadow affect drawing only.
	 */
	private boolean needScaleControl;
	private boolean needDisplayAreaEdit;
	private boolean needDashOutLine;
	private boolean needMove;
	private boolean needShadow;
	/**
	 * Set by a down inside the visible picture (move) or by a second pointer (scale). The move and
	 * scale detectors begin a gesture only while the matching flag is true, and ACTION_UP and the
	 * end callbacks clear them.
	 */
	private boolean isDisplayAreaEditMoveLocked;
	private boolean isDisplayAreaEditScaleLocked;
	/**
	 * True when crop mode sees a down outside the visible picture. If no second pointer arrives
	 * before the up, the up ends crop mode through contentPicEditComplete.
	 */
	private boolean isOnContentEditCancel;
	/**
	 * These are static, so the colour each instance reads from resources in init applies to every
	 * instance. The literal values are used only until some instance has run init.
	 */
	private static int HIGHLIGHT_COLOR = 0xFFFF0000;
	private static int TRANS_GRIDING_LINE_COLOR = 0xFFFF0000;
	/**
	 * Layout host that supplies grid metrics and receives frame, scroll and crop-state calls. It
	 * is read through getLayoutTouchBase.
	 */
	IFlowGridLayoutTouchBase touchBase;
	/**
	 * Optional callback that moveDragListener calls on every drag event it handles. When it is
	 * null, nobody is told.
	 */
	private IGridTransfer iGridTransfer;

	//mode
	public enum HandlerState
	{
		RIGHT,
		BOTTOM,
		CORNER,
		NOPE
	}
	/**
	 * Records which handle the last down in onPicTouchListener hit. The scale drag reads it to
	 * decide which dimension follows the finger and resets it to NOPE when the drag ends.
	 */
	private HandlerState handlerState = HandlerState.NOPE;
	/**
	 * Candidate positions for the block. They are computed once when a move drag starts and handed
	 * to moveViewByPx on every location event.
	 */
	List<Cell> preCalcCells = new ArrayList<Cell>();

	private final String TAG = getClass().getSimpleName();


	//Touch Gesture Detector
	private MoveGestureDetector mMoveDetector;
	/**
	 * Created only when crop mode is entered, so onDisplayAreaEditTouchListener relies on
	 * switchDisplayAreaEdit having run first.
	 */
	private ScaleGestureDetector mScaleDetector;


	//const value
	private static final float DISPLAY_AREA_EDIT_MOVE_SENSITIVY_FACTOR = 1.5f;
	/**
	 * Multiplies the pinch factor; at 1 the detector's factor is used unchanged.
	 */
	private static final float DISPLAY_AREA_EDIT_SCALE_SENSITIVY_FACTOR = 1f;

	//endregion

	//region Constructor
	public GridTransferImageView(Context context, IFlowGridLayoutTouchBase touchBase, int w, int h, boolean needScaleControl, boolean needMove, boolean needDashOutLine)
	{
		super(context);
		// Size is stored before init, so the minimums and listeners set there and the first draw
		// all see it. Crop mode and both gesture locks start off.
		setDisplayWidth(w);
		setDisplayHeight(h);
		this.touchBase = touchBase;
		this.needScaleControl = needScaleControl;
		this.needDisplayAreaEdit = false;
		this.needMove = needMove;
		this.needDashOutLine = needDashOutLine;
		this.isDisplayAreaEditMoveLocked = false;
		this.isDisplayAreaEditScaleLocked = false;
		this.isOnContentEditCancel = false;
		init();
	}
	//endregion

	public void setiGridTransfer(IGridTransfer iGridTransfer) {
		this.iGridTransfer = iGridTransfer;
	}

	IFlowGridLayoutTouchBase getLayoutTouchBase()
	{
		return touchBase;
	}


	private void init()
	{
		// The box starts at the view's origin. The scale, move and crop paths move it to the
		// block's grid position only while they run.
		displayX = 0;
		displayY = 0;
		HIGHLIGHT_COLOR = getResources().getColor(R.color.flow_grid_blue);
		TRANS_GRIDING_LINE_COLOR = getResources().getColor(R.color.trans_griding_line);
		// For gridWidth 100 and padding 10, both minimums are 90 px.
		miniDisplayWidth = getLayoutTouchBase().getGridWidth() - getLayoutTouchBase().getGridPadding();
		miniDisplayHeight = getLayoutTouchBase().getGridWidth() - getLayoutTouchBase().getGridPadding();

		// needDisplayAreaEdit is still false at this point, so the handle listener is installed
		// whenever resizing is allowed.
		if(needScaleControl && !needDisplayAreaEdit)
		{
			setOnTouchListener(onPicTouchListener);
		}

		if(needMove)
		{
			setOnLongClickListener(onLongClickListener);
		}
	}

	/**
	 * Toggles crop mode. Leaving it restores the handle and long-press listeners and resets the
	 * box to the origin at the block's span size. Entering it builds fresh detectors, drops the
	 * long press, and places the box at the block's grid origin while the frame is stretched to
	 * the parent.
	 */
	public void switchDisplayAreaEdit()
	{
		LogUtil.e(getClass().getSimpleName(), "switchDisplayAreaEdit");

		// cell.block dereferences the result, so a cell must be present in the tag when this runs.
		Cell cell = getCellinTagfromV();
		Block block = cell.block;

		getLayoutTouchBase().setIsOnPicCrop(false);

		if(needDisplayAreaEdit)
		{
			needDisplayAreaEdit = false;
			setOnTouchListener(onPicTouchListener);
			setOnLongClickListener(onLongClickListener);

			displayX = 0;
			displayY = 0;
			// Span size in px: gridWidth 100, padding 10 and a block 2 columns by 1 row give width
			// 190 and height 90.
			displayHeight = getLayoutTouchBase().getGridWidth() * block.rowspan - getLayoutTouchBase().getGridPadding();
			displayWidth = getLayoutTouchBase().getGridWidth() * block.colspan - getLayoutTouchBase().getGridPadding();

			getLayoutTouchBase().resetFrameView(cell);
			getLayoutTouchBase().regenTransformFrame(cell);
			getLayoutTouchBase().setTransformMenuVisibility(true);
		}
		else
		{
			mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
			mMoveDetector = new MoveGestureDetector(getContext(), new MoveListener());

			setOnTouchListener(onDisplayAreaEditTouchListener);
			setOnLongClickListener(null);

			needDisplayAreaEdit = true;
			// The frame now covers the parent, so the box is drawn at the cell's grid position
			// inside it.
			displayX = getLayoutTouchBase().getGridByIndex(block.getIndex()).getX();
			displayY = getLayoutTouchBase().getGridByIndex(block.getIndex()).getY();
			getLayoutTouchBase().setTransformFrameMatchParent();

			getLayoutTouchBase().resetFrameView(cell);
			getLayoutTouchBase().setTransformMenuVisibility(false);
		}

		invalidate();
	}

	// region Listener
	View.OnTouchListener onDisplayAreaEditTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Only the flags are decided here. Both detectors still get every event below, so they
			// can track pointers even while the flags keep them from starting.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
				{
					// A down inside the visible picture arms panning; a down elsewhere marks a
					// possible exit from crop mode.
					RectF rVision = computeVisionContentLayout();
					if (rVision.contains(event.getX(), event.getY()))
					{
						getLayoutTouchBase().setIsOnPicCrop(true);
						isDisplayAreaEditMoveLocked = true;
					}
					else
					{
						isOnContentEditCancel = true;
					}
				}
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					// A second pointer arms scaling and clears the pending exit, so a pinch that
					// starts outside the picture does not end crop mode.
					getLayoutTouchBase().setIsOnPicCrop(true);
					isDisplayAreaEditScaleLocked = true;
					isOnContentEditCancel = false;
				}
				break;
				case MotionEvent.ACTION_UP:
				{
					// An up with the exit still pending hands the cell back to the layout to
					// finish editing. Every flag is then cleared for the next gesture.
					getLayoutTouchBase().setIsOnPicCrop(false);
					if(isOnContentEditCancel)
					{
						Cell cell = getCellinTagfromV();
						getLayoutTouchBase().contentPicEditComplete(cell);
					}
					isOnContentEditCancel = false;
					isDisplayAreaEditMoveLocked = false;
					isDisplayAreaEditScaleLocked = false;
				}
				break;
			}

			// The detectors run after the flags are updated, so onScaleBegin and onMoveBegin see
			// this event's state. The listener consumes every event.
			mScaleDetector.onTouchEvent(event);
			mMoveDetector.onTouchEvent(event);
			return true;
		}
	};


	/**
	 * Clip label given to both drags; scaleDragListener ignores drag events whose label differs.
	 */
	private static final String LABEL_SCALE_DRAG = "label_scale_drag";

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Returning true consumes the long click once the move drag has started.
			onLongAction();

			return true;
		}
	};

	boolean start = false;
	/**
	 * Gives long-press detection through EventBus-delivered motion events. A move at least 800 ms
	 * after the start and within 20 px of it on each axis fires onLongAction, and start blocks
	 * repeats until the next down or up. From a down at (100,100), a move at 850 ms to (110,95)
	 * fires, but a move to (125,100) does not.
	 */
	public void onEventMainThread(GridTransferMotionEvent gesture)
	{
		MotionEvent ev = gesture.getEvent();
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				start = false;
				startTime = System.currentTimeMillis();
				startX = ev.getX();
				startY = ev.getY();
				break;
            case MotionEvent.ACTION_UP:
				start = false;
				startTime = 0;
				startX = 0;
				startY = 0;
                break;
			case MotionEvent.ACTION_MOVE:
				long endTime = System.currentTimeMillis();
				float endX = ev.getX();
				float endY = ev.getY();
				// A move with no recorded start takes its own time and position as the start, so
				// the hold is measured from that first move.
				if (startTime == 0)
				{
					startTime = endTime;
					startX = endX;
					startY = endY;
				}
				if (endTime - startTime >= 800
						&& Math.abs(endX - startX) < 20
						&& Math.abs(endY - startY) < 20
						&& !start)
				{
					onLongAction();
					start = true;
				}

				break;
		}
	}

	long startTime;
	float startX;
	float startY;


	/**
	 * Starts the move drag. It places the box at the block's grid origin inside the parent-sized
	 * frame and computes the candidate positions once. It installs moveDragListener before
	 * startDrag so the listener receives the drag's started event. The view itself is passed as
	 * the drag's local state.
	 */
	private void onLongAction()
	{
		Cell cell = getCellinTagfromV();
		Block block = cell.block;

		displayX = getLayoutTouchBase().getGridByIndex(block.getIndex()).getX();
		displayY = getLayoutTouchBase().getGridByIndex(block.getIndex()).getY();
		getLayoutTouchBase().setTransformFrameMatchParent();
		preCalcCells = getLayoutTouchBase().preCalcBlocksPossiblePos(block.getIndex());

		// The clip text is empty; only the label is read back, by scaleDragListener.
		ClipData data = ClipData.newPlainText(LABEL_SCALE_DRAG, "");
		MoveDragShadowBuilder shadowBuilder = new MoveDragShadowBuilder(GridTransferImageView.this);
		setOnDragListener(moveDragListener);
		startDrag(data, shadowBuilder, GridTransferImageView.this, 0);
	}

	/**
	 * Follows a move drag. The first location event records the finger's offset from the box
	 * corner, and later events keep that offset so the picture does not jump under the finger. The
	 * box centre then goes to the layout to choose a new position. -10 marks an offset not yet
	 * recorded and is restored when the drag ends.
	 */
	private View.OnDragListener moveDragListener = new View.OnDragListener()
	{
		int pointerOffsetX = -10;
		int pointerOffsetY = -10;

		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			Cell cell = getCellinTagfromV();
			Block block = cell.block;

			// Every drag event, whatever its action, passes the finger's y to the layout for
			// scrolling and notifies the callback.
			int touchY = (int)event.getY();
			getLayoutTouchBase().slowScroll(touchY);

			if(iGridTransfer != null)
			{
				iGridTransfer.touchMove();
			}


			switch (event.getAction())
			{
				case DragEvent.ACTION_DRAG_STARTED:
				{
					// Marks the block as being changed and hides the transform menu; needShadow
					// makes onDraw add the fading border.
					block.setIsOnScale(true);
					getLayoutTouchBase().resetFrameView(cell);
					getLayoutTouchBase().setTransformMenuVisibility(false);
					needShadow = true;
				}
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
				{
					if(pointerOffsetX == -10 && pointerOffsetY == -10)
					{
						// With the finger at (250,180) and the box at (200,150), the recorded
						// offset is (50,30).
						pointerOffsetX = (int) event.getX() - (int) displayX;
						pointerOffsetY = (int) event.getY() - (int) displayY;
					}

					int posX = (int) event.getX();
					int posY = (int) event.getY();

					displayX = posX - pointerOffsetX;
					displayY = posY - pointerOffsetY;

					// A box at (200,150) of size 190x90 reports its centre as (295,195).
					getLayoutTouchBase().moveViewByPx((int)(displayX + displayWidth / 2) , (int)(displayY + displayHeight / 2), block.getIndex(), preCalcCells);
					invalidate();
				}
					break;
				case DragEvent.ACTION_DRAG_ENDED:
				{
					// Puts the box back at the origin, rebuilds the frame for the block's new
					// position and shows the menu again.
					displayX = 0;
					displayY = 0;

					needShadow = false;
					block.setIsOnScale(false);
					getLayoutTouchBase().resetFrameView(cell);
					getLayoutTouchBase().regenTransformFrame(cell);
					getLayoutTouchBase().setTransformMenuVisibility(true);
					pointerOffsetX = -10;
					pointerOffsetY = -10;

				}
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
				break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * Resizes the block during a handle drag. On each location event the chosen edge follows the
	 * finger. A span grows when the drawn size passes the span size and shrinks when it falls more
	 * than one grid width below it, within the layout's min and max spans. The frame is updated
	 * only when a span actually changed.
	 */
	private View.OnDragListener scaleDragListener = new View.OnDragListener()
	{
		String dragLabel;
		boolean isFrameChange = false;
		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			Cell cell = getCellinTagfromV();
			Block block = cell.block;

			// Span sizes are computed from the spans as they stand when the event arrives. A span
			// changed during this event is seen by the next one.
			int bHeight = getLayoutTouchBase().getGridWidth() * block.rowspan - getLayoutTouchBase().getGridPadding();
			int bWidth = getLayoutTouchBase().getGridWidth() * block.colspan - getLayoutTouchBase().getGridPadding();
			isFrameChange = false;

			// the last known label is kept for events that carry no clip description
			if (event.getClipDescription() != null)
				dragLabel = event.getClipDescription().getLabel().toString();

			// Drag events with any other label pass through as handled.
			if (dragLabel == null || !dragLabel.equals(LABEL_SCALE_DRAG))
				return true;

			switch (event.getAction())
			{
				case DragEvent.ACTION_DRAG_STARTED:
				{
					// Tells EventBus subscribers which cell is being scaled, tagged with this
					// view's hash code.
					EventBus.getDefault().post(new ImageTouchEvent(getCellinTagfromV(), hashCode()));
					block.setIsOnScale(true);
					getLayoutTouchBase().resetFrameView(cell);
					getLayoutTouchBase().setTransformMenuVisibility(false);
				}
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
				{
					switch (handlerState)
					{
						case RIGHT:
						{
							// Width is the finger x less the box's left edge: a left edge at 200
							// and a finger at 420 give 220.
							displayWidth = (int) event.getX() - (int) displayX;
						}
						break;
						case BOTTOM:
						{
							displayHeight = (int) event.getY() - (int) displayY;
						}
						break;
						case CORNER:
						{
							displayWidth = (int) event.getX() - (int) displayX;
							displayHeight = (int) event.getY() - (int) displayY;
						}
						break;
						case NOPE:
						{
						}
						break;
					}
					isFrameChange = false;
					// gridWidth 100, padding 10 and colspan 2 give bWidth 190. A width of 220
					// raises colspan to 3 if the max allows, and a width of 85 (below 90) lowers
					// it to 1 if the min allows. The two tests cannot both pass, so each axis
					// moves at most one step per event.
					if(displayWidth > bWidth && block.colspan < getLayoutTouchBase().getBlockMaxColSpan())
					{
						block.colspan ++;
						isFrameChange = true;
					}
					if (displayWidth < bWidth - getLayoutTouchBase().getGridWidth() && block.colspan > getLayoutTouchBase().getBlockMinColSpan())
					{
						block.colspan --;
						isFrameChange = true;
					}

					if(displayHeight > bHeight && block.rowspan < getLayoutTouchBase().getBlockMaxRowSpan())
					{
						block.rowspan ++;
						isFrameChange = true;
					}
					if (displayHeight < bHeight - getLayoutTouchBase().getGridWidth() && block.rowspan > getLayoutTouchBase().getBlockMinRowSpan())
					{
						block.rowspan --;
						isFrameChange = true;
					}
					if(isFrameChange)
					{
						getLayoutTouchBase().updateFrameSize(cell);
					}

					// Posted on every location event so subscribers can follow the size while it
					// changes.
					EventBus.getDefault().post(new ImageTouchEvent(getCellinTagfromV(), hashCode()));
					invalidate();
				}
					break;
				case DragEvent.ACTION_DRAG_ENDED:
				{
					// Returns the box to its span size at the origin and rebuilds the frame.
					// post() then announces the settled size, and this case returns false.
					handlerState = HandlerState.NOPE;
					displayHeight = bHeight;
					displayWidth = bWidth;
					displayX = 0;
					displayY = 0;
					block.setIsOnScale(false);
					getLayoutTouchBase().resetFrameView(cell);
					getLayoutTouchBase().regenTransformFrame(cell);
					getLayoutTouchBase().setTransformMenuVisibility(true);
					post();
				}
					return false;
				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * Hit-tests a down against three zones, each 18 dp either side of a point: the right-edge
	 * midpoint, the bottom-edge midpoint and the bottom-right corner. Right and bottom are tested
	 * before the corner, so where zones overlap on a small box the corner loses. Every path
	 * returns false.
	 */
	View.OnTouchListener onPicTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			Cell cell = getCellinTagfromV();
			Block block = cell.block;
			// Any touch on the picture takes focus away from the layout's text fields.
			getLayoutTouchBase().clearEditTextFocus();

			RectF drawRect = computeOutSideLinesLayout();
			float center_x = drawRect.left + (drawRect.right - drawRect.left) / 2;
			float center_y = drawRect.top + (drawRect.bottom - drawRect.top) / 2;

			float high = ViewUtils.dpToPx(18f);
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					if (event.getX() > drawRect.right - high && event.getX() < drawRect.right + high
							&& event.getY() > center_y - high && event.getY() < center_y + high)
					{
						handlerState = HandlerState.RIGHT;
					}
					else if (event.getX() > center_x - high && event.getX() < center_x + high
							&& event.getY() > drawRect.bottom - high && event.getY() < drawRect.bottom + high)
					{
						handlerState = HandlerState.BOTTOM;
					}
					else if (event.getX() > drawRect.right - high && event.getX() < drawRect.right + high
							&& event.getY() > drawRect.bottom - high && event.getY() < drawRect.bottom + high)
					{
						handlerState = HandlerState.CORNER;
					}
					else
					{
						handlerState = HandlerState.NOPE;
					}

					// A handle hit starts the scale drag. scaleDragListener is installed before
					// startDrag so it receives the started event.
					if (handlerState != HandlerState.NOPE)
					{
						displayX = getLayoutTouchBase().getGridByIndex(block.getIndex()).getX();
						displayY = getLayoutTouchBase().getGridByIndex(block.getIndex()).getY();

						getLayoutTouchBase().setTransformFrameMatchParent();
						setOnDragListener(scaleDragListener);
						ClipData data = ClipData.newPlainText(LABEL_SCALE_DRAG, "");
						ScaleDragShadowBuilder shadowBuilder = new ScaleDragShadowBuilder(v);
						GridTransferImageView.this.startDrag(data, shadowBuilder, v, 0);
						return false;
					}
				}
			}
			return false;
		}
	};
	// endregion

	@Override
	protected void onDraw(Canvas canvas)
	{
		//region Init
		if(displayWidth < miniDisplayWidth)
		{
			// The clamp runs before any layout is computed, so every layer drawn below uses at
			// least the minimum size.
			displayWidth = miniDisplayWidth;
		}
		if(displayHeight < miniDisplayHeight)
		{
			displayHeight = miniDisplayHeight;
		}

		Bitmap bmp;
		Drawable drawable = getDrawable();
		// With no drawable, a placeholder shape is converted instead, so a cell without a picture
		// still gets a bitmap.
		if(drawable == null)
		{
			drawable = getResources().getDrawable(R.drawable.shape_pic_bg);
		}
		bmp = drawableToBitamp(drawable);

		Cell cell = getCellinTagfromV();
		// Without a tagged cell, a block or a bitmap, nothing is drawn.
		if(cell == null)
			return;

		Block block = cell.block;
		if(bmp == null || block == null)
			return;
		// Stored for the crop gestures and computeOriginPicContentLayout, which run between draws.
		originPicWidth = bmp.getWidth();
		originPicHeight = bmp.getHeight();

		// With no description for this block and bitmap size, the view draws nothing.
		VisionContentDescription visionContentDescription = parseVisionContentDes(block, originPicWidth, originPicHeight);

		if (visionContentDescription == null)
		{
			return;
		}

		if (block.blockContent.isNeedParsePicArea())
		{
			block.blockContent.setNeedParsePicArea(false);
		}
		// Stored on the block so the crop listeners and computeOriginPicContentLayout read the
		// same description that this draw used.
		block.blockContent.setVisionContentDescription(visionContentDescription);

		Matrix matrix = assembleVisionContentMatrix(visionContentDescription, bmp);
		//endregion

		//region Layers
		if(needDisplayAreaEdit)
		{
			// In crop mode the whole picture is drawn first, at alpha 128 of 255, under the
			// visible content, so the user sees what lies outside the crop.
			drawOriginPicContent(canvas, bmp, matrix);
		}

		drawVisionContent(canvas, bmp, matrix);

		if (needShadow)
		{
			drawShadow(canvas);
		}

		// Overlays depend on mode: outline and handles while resizing, thirds grid and outline in
		// crop mode, and only a thin border when resizing is off.
		if (needScaleControl && !needDisplayAreaEdit)
		{
			drawOutsideLines(canvas);
			drawHandles(canvas);
		}
		else if (needScaleControl && needDisplayAreaEdit)
		{
			drawTransGriding(canvas);
			drawOutsideLines(canvas);
		}
		else if(needDashOutLine)
		{
			drawOutsideDashLines(canvas);
		}

		RectF drawRect = computeOutSideLinesLayout();
		// The play icon is drawn last so it sits above every other layer.
		paintPlay(getCellinTagfromV(), drawRect, canvas);
		//endregion
	}

	//region drawTransGriding
	private void drawTransGriding(Canvas canvas)
	{
		Paint outsideLinePaint = new Paint();
		outsideLinePaint.setColor(TRANS_GRIDING_LINE_COLOR);
		outsideLinePaint.setStyle(Paint.Style.STROKE);
		outsideLinePaint.setAntiAlias(true);
		outsideLinePaint.setStrokeWidth(ViewUtils.dpToPx(1.5f));

		RectF drawRect = computeOutSideLinesLayout();

		// Thirds of the outline box: a box from x 0 to 300 gets vertical lines at 100 and 200.
		float yUpThird = drawRect.top + (drawRect.bottom - drawRect.top) / 3;
		float yDownThird = drawRect.top + (drawRect.bottom - drawRect.top) / 3 * 2;
		float xUpThird = drawRect.left + (drawRect.right - drawRect.left) / 3;
		float xDownThird = drawRect.left + (drawRect.right - drawRect.left) / 3 * 2;

		canvas.drawLine(drawRect.left, yUpThird, drawRect.right, yUpThird, outsideLinePaint);
		canvas.drawLine(drawRect.left, yDownThird, drawRect.right, yDownThird, outsideLinePaint);
		canvas.drawLine(xUpThird, drawRect.top, xUpThird, drawRect.bottom, outsideLinePaint);
		canvas.drawLine(xDownThird, drawRect.top, xDownThird, drawRect.bottom, outsideLinePaint);
	}
	//endregion

	//region drawHandles
	private void drawHandles(Canvas canvas)
	{
		// The circles sit on the same three points that onPicTouchListener tests. Their 6 dp
		// radius is smaller than the 18 dp touch zone.
		RectF drawRect = computeOutSideLinesLayout();
		Paint handlePaint = new Paint();
		float radiusHandle = ViewUtils.dpToPx(HANDLE_RADIUS_DP);
		float center_x = drawRect.left + (drawRect.right - drawRect.left) / 2;
		float center_y = drawRect.top + (drawRect.bottom - drawRect.top) / 2;

		handlePaint.setColor(HIGHLIGHT_COLOR);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setAntiAlias(true);

		canvas.drawCircle(drawRect.right, center_y, radiusHandle, handlePaint);
		canvas.drawCircle(center_x, drawRect.bottom, radiusHandle, handlePaint);
		canvas.drawCircle(drawRect.right, drawRect.bottom, radiusHandle, handlePaint);
	}
	//endregion

	//region drawShadow
	private void drawShadow(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		int density = SHADOW_WIDTH_DP;
		paint.setStrokeWidth(density);
		paint.setStyle(Paint.Style.STROKE);
		PathEffect effects = new CornerPathEffect(ViewUtils.dpToPx(CORNER_PATH_DP));
		paint.setPathEffect(effects);

		// Five outlines step outward with fading alpha: alpha 40, 30, 20, 10 and 0 at offsets -1,
		// -3, -5, -7 and -9 px. The step and stroke width are SHADOW_WIDTH_DP taken as pixels.
		for (int i = 40, k = -1; i >= 0; i -= 10, k -= density)
		{
			paint.setAlpha(i);
			canvas.drawRect(computeShadowLayout(k), paint);
			canvas.save();
		}
	}
	//endregion

	//region drawOutsideLines
	private void drawOutsideLines(Canvas canvas)
	{
		Paint outsideLinePaint = new Paint();
		outsideLinePaint.setColor(HIGHLIGHT_COLOR);
		outsideLinePaint.setStyle(Paint.Style.STROKE);
		outsideLinePaint.setAntiAlias(true);
		outsideLinePaint.setStrokeWidth(ViewUtils.dpToPx(OUTLINE_DP));

		RectF drawRect = computeOutSideLinesLayout();

		canvas.drawRect(drawRect, outsideLinePaint);
	}
	//endregion

	protected void paintPlay(Cell cell, RectF drawRect, Canvas canvas)
	{
		// Only video content gets the play icon. It is centred and drawn only when it is strictly
		// smaller than the rect on both axes: a 48 px icon in a 190x90 rect sits at left+71,
		// top+21.
		BlockContent mBlockContent = cell.block.getBlockContent();
		if(mBlockContent.getContentType() == BlockContent.ContentType.VIDEO)
		{
			Drawable drawable = getResources().getDrawable(R.drawable.icon_play);
			Bitmap map = drawableToBitamp(drawable);
			int h, w;
			h = map.getHeight();
			w = map.getWidth();
			if(h < drawRect.height() && w < drawRect.width())
			{
				canvas.drawBitmap(
						map
						, drawRect.left + (drawRect.width() - w) / 2
						, drawRect.top + (drawRect.height() - h) / 2
						, null);
			}
		}
	}

	//region drawOutsideDashLines
	private void drawOutsideDashLines(Canvas canvas)
	{
		Paint outsideDashLinePaint = new Paint();
		outsideDashLinePaint.setStyle(Paint.Style.STROKE);
		outsideDashLinePaint.setAntiAlias(true);
		outsideDashLinePaint.setColor(getResources().getColor(R.color.grid_text_view_border));
		outsideDashLinePaint.setStrokeWidth(ViewUtils.dpToPx(OUTLINE_DASH_DP));

		// Border in the grid text-view border colour, using its own inset layout.
		RectF drawRect = computeOutsideDashLinesLayout();
		canvas.drawRect(drawRect, outsideDashLinePaint);
	}
	//endregion

	//region drawOriginPicContent
	private void drawOriginPicContent(Canvas canvas, Bitmap bmp, Matrix matrix)
	{
		Paint mOriginPicPaint = new Paint();
		mOriginPicPaint.setStyle(Paint.Style.FILL);
		mOriginPicPaint.setAntiAlias(true);
		mOriginPicPaint.setShader(genOriginPicContentShader(bmp, matrix));
		mOriginPicPaint.setAlpha(ORIGIN_PIC_ALPHA);

		RectF drawRect = computeOriginPicContentLayout();
		canvas.drawRect(drawRect, mOriginPicPaint);
	}
	//endregion

	//region computeOutsideDashLinesLayout
	private RectF computeOutsideDashLinesLayout()
	{
		// Inset by half the 1 dp stroke, so the stroke lies wholly inside the box.
		float off = ViewUtils.dpToPx(OUTLINE_DASH_DP / 2);
		RectF r = new RectF(displayX + off, displayY + off, displayX + displayWidth - off, displayY + displayHeight - off);
		return r;
	}
	//endregion

	//region computeOutSideLinesLayout
	private RectF computeOutSideLinesLayout()
	{
		float paddingLT = ViewUtils.dpToPx(HANDLE_RADIUS_DP);
		// Inset by half of the 1.5 dp outline, so the stroke's outer edge meets the box edge.
		float off = ViewUtils.dpToPx(OUTLINE_DP / 2);
		RectF r = new RectF(displayX + off, displayY + off, displayX + displayWidth - off, displayY + displayHeight - off);
		return r;
	}
	//endregion

	//region computeShadowLayout
	private RectF computeShadowLayout(int off)
	{
		// A positive off shrinks the rect and a negative one grows it; drawShadow passes
		// negatives.
		RectF r = new RectF(displayX + off, displayY + off, displayX + displayWidth - off, displayY + displayHeight - off);
		return r;
	}
	//endregion

	//region computeOriginPicContentLayout
	private RectF computeOriginPicContentLayout()
	{
		// Rect of the whole picture in the box's coordinate space, for crop mode. The picture is
		// scaled per calcDisplayScale for the current size ratio, and the point at the centre
		// ratios lands on the box centre. A box at 0,0 of 300x200, with the picture scaled to
		// 600x400 and ratios 0.5, gives -150,-100 to 450,300. With no description the picture is
		// full size and centred.
		float off = 0;
		Cell cell = getCellinTagfromV();
		Block block = cell.block;
		float displayPicSizeRatio = 1;
		float displayPicCenterXRatio = 0.5f;
		float displayPicCenterYRatio = 0.5f;

		VisionContentDescription visionContentDescription = block.blockContent.getVisionContentDescription();

		if (visionContentDescription != null)
		{
			displayPicSizeRatio = visionContentDescription.getDisplayPicSizeRatio();
			displayPicCenterXRatio = visionContentDescription.getDisplayPicCenterXRatio();
			displayPicCenterYRatio = visionContentDescription.getDisplayPicCenterYRatio();
		}

		float displayPicWidth = originPicWidth * displayPicSizeRatio;
		float displayPicHeight = originPicHeight * displayPicSizeRatio;
		float scale = calcDisplayScale(displayPicWidth, displayPicHeight, displayWidth, displayHeight);
		float originPicDisplayWidth = originPicWidth * scale;
		float originPicDisplayHeight = originPicHeight * scale;
		displayPicCenterXRatio = calcRealDisplayPicCenterXRaito(displayPicCenterXRatio, displayPicSizeRatio, displayWidth, displayHeight, originPicWidth, originPicHeight);
		displayPicCenterYRatio = calcRealDisplayPicCenterYRaito(displayPicCenterYRatio, displayPicSizeRatio, displayWidth, displayHeight, originPicWidth, originPicHeight);
		float offsetWidthLeft = originPicDisplayWidth * displayPicCenterXRatio - displayWidth / 2;
		float offsetWidthRight = (1.0f - displayPicCenterXRatio) * originPicDisplayWidth - displayWidth / 2;
		float offsetHeightTop = originPicDisplayHeight * displayPicCenterYRatio - displayHeight / 2;
		float offsetHeightBottom = (1.0f - displayPicCenterYRatio) * originPicDisplayHeight - displayHeight / 2;
		RectF r = new RectF(displayX - offsetWidthLeft + off, displayY - offsetHeightTop + off, displayX + displayWidth + offsetWidthRight - off, displayY + displayHeight + offsetHeightBottom - off);
		return r;
	}
	//endregion

	//region genOriginPicContentShader
	private Shader genOriginPicContentShader(Bitmap bmp, Matrix matrix)
	{
		Shader mOriginPicShader;
		if(bmp == null)
		{
			mOriginPicShader = null;
		}
		else
		{
			// CLAMP tiling with the same matrix as the visible content keeps this layer aligned
			// with the cropped picture.
			mOriginPicShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mOriginPicShader.setLocalMatrix(matrix);
		}
		return mOriginPicShader;
	}
	//endregion

	//region Other Override Function
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
	//endregion

	//region post
	private void post()
	{
		// Announces the settled size: the flagged ImageTouchEvent carries the span size in px,
		// computed after the drag has fixed the spans.
		Cell cell = getCellinTagfromV();
		Block block = cell.block;

		int bHeight = getLayoutTouchBase().getGridWidth() * block.rowspan - getLayoutTouchBase().getGridPadding();
		int bWidth = getLayoutTouchBase().getGridWidth() * block.colspan - getLayoutTouchBase().getGridPadding();

		ImageTouchEvent ev = new ImageTouchEvent(getCellinTagfromV(), hashCode(), true);
		ev.setH(bHeight);
		ev.setW(bWidth);
		EventBus.getDefault().post(ev);
	}
	//endregion

	//region Get Set
	public int getDisplayHeight()
	{
		return displayHeight;
	}

	public void setDisplayHeight(int displayHeight)
	{
		this.displayHeight = displayHeight;
	}

	public int getDisplayWidth()
	{
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth)
	{
		this.displayWidth = displayWidth;
	}

	public float getDisplayX()
	{
		return displayX;
	}

	public void setDisplayX(float displayX)
	{
		this.displayX = displayX;
	}

	public float getDisplayY()
	{
		return displayY;
	}

	public void setDisplayY(float displayY)
	{
		this.displayY = displayY;
	}
	//endregion

	//region DragShadowBuilder
	private class ScaleDragShadowBuilder extends View.DragShadowBuilder
	{
		public ScaleDragShadowBuilder(View v)
		{
			super(v);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			// A zero canvas scale leaves the system shadow blank, so only this view's own redraw
			// shows the resize.
			canvas.scale(0, 0);
			super.onDrawShadow(canvas);

		}

		/**
		 * A 1 px size, as a zero-size shadow is refused; the touch point is left as passed in.
		 */
		@Override
		public void onProvideShadowMetrics(Point size, Point touch)
		{
			size.set(1, 1);
		}
	}

	private class MoveDragShadowBuilder extends View.DragShadowBuilder
	{
		private final WeakReference<View> mView;
		public MoveDragShadowBuilder(View v)
		{
			super(v);
			mView = new WeakReference<>(v);
		}

		@Override
		public void onDrawShadow(Canvas canvas)
		{
			canvas.scale(0, 0);
			super.onDrawShadow(canvas);

		}

		@Override
		public void onProvideShadowMetrics(Point size, Point touch)
		{
			View v = mView.get();
			if (v != null)
			{
				// The shadow is 1.5 times the view size with its touch point at the top-left. If
				// the view is gone, the sizes stay as passed in.
				size.set((int) (v.getWidth() * DISPLAY_AREA_EDIT_MOVE_SENSITIVY_FACTOR), (int) (v.getHeight() * DISPLAY_AREA_EDIT_MOVE_SENSITIVY_FACTOR));
				touch.set(0, 0);
			}
		}
	}
	//endregion

	@Override
	public boolean dispatchDragEvent(DragEvent event)
	{
		// Any exception from the framework's drag dispatch is printed and reported as not handled,
		// instead of propagating.
		boolean dd = false;
		try
		{
			dd = super.dispatchDragEvent(event);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dd;
	}
	public void clearListener()
	{
		// Removes the click, long-click and touch listeners; a drag listener already set stays in
		// place.
		setOnClickListener(null);
		setOnLongClickListener(null);
		setOnTouchListener(null);
	}

	//region Touch Gesture & Events
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The size ratio is divided by the pinch factor and clamped to 0.3 to 1.0. A ratio of
			// 0.8 with factor 1.25 becomes 0.64; with factor 0.5 it becomes 1.6 and is clamped to
			// 1.0.
			float mScaleFactor = detector.getScaleFactor() * DISPLAY_AREA_EDIT_SCALE_SENSITIVY_FACTOR;
			Cell cell = getCellinTagfromV();
			Block block = cell.block;
			float displayPicSizeRatio = 1;

			VisionContentDescription visionContentDescription = block.blockContent.getVisionContentDescription();
			if (visionContentDescription != null)
			{
				displayPicSizeRatio = visionContentDescription.getDisplayPicSizeRatio();
			}

			displayPicSizeRatio = Math.max(0.3f, Math.min(displayPicSizeRatio / mScaleFactor, 1.0f));

			// Only an existing description is updated and its Vision rebuilt; without one the
			// gesture just redraws.
			if (visionContentDescription != null)
			{
				visionContentDescription.setDisplayPicSizeRatio(displayPicSizeRatio);

				Vision vis = regenVision(block, visionContentDescription.getDisplayPicCenterXRatio()
						, visionContentDescription.getDisplayPicCenterYRatio(), displayPicSizeRatio, originPicWidth, originPicHeight);
				block.blockContent.setVision(vis);
			}

			LogUtil.e("scale", String.valueOf(mScaleFactor));
			LogUtil.e("scale", "displayPicSizeRatio:" + displayPicSizeRatio);
			invalidate();

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// A pinch starts only after ACTION_POINTER_DOWN has set the lock in the crop touch
			// listener.
			return isDisplayAreaEditScaleLocked;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			// Ending a pinch clears the crop-in-progress state on the layout and lets a new pinch
			// start only after another second pointer.
			getLayoutTouchBase().setIsOnPicCrop(false);
			isDisplayAreaEditScaleLocked = false;
		}
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
	{
		@Override
		public boolean onMove(MoveGestureDetector detector)
		{
			// Turns the finger delta into a new centre ratio in the scaled picture's pixels. The
			// centre moves against the finger, so the picture follows it. With a scaled width of
			// 600, ratio 0.5 (300 px) and dx 10, the offset is 15, giving 285/600 = 0.475 before
			// calcRealDisplayPicCenterXRaito adjusts it.
			PointF d = detector.getFocusDelta();
			float mMoveOffsetX = d.x * DISPLAY_AREA_EDIT_MOVE_SENSITIVY_FACTOR;
			float mMoveOffsetY = d.y * DISPLAY_AREA_EDIT_MOVE_SENSITIVY_FACTOR;
			LogUtil.e("focus", " dx: " + d.x + " dy: " + d.y);

			Cell cell = getCellinTagfromV();
			Block block = cell.block;
			float displayPicSizeRatio = 1;
			float displayPicCenterXRatio = 0.5f;
			float displayPicCenterYRatio = 0.5f;

			VisionContentDescription visionContentDescription = block.blockContent.getVisionContentDescription();
			if (visionContentDescription != null)
			{
				displayPicSizeRatio = visionContentDescription.getDisplayPicSizeRatio();
				displayPicCenterXRatio = visionContentDescription.getDisplayPicCenterXRatio();
				displayPicCenterYRatio = visionContentDescription.getDisplayPicCenterYRatio();
			}

			float displayPicWidth = originPicWidth * displayPicSizeRatio;
			float displayPicHeight = originPicHeight * displayPicSizeRatio;
			float scale = calcDisplayScale(displayPicWidth, displayPicHeight, displayWidth, displayHeight);

			float originPicDisplayWidth = originPicWidth * scale;
			float originPicDisplayHeight = originPicHeight * scale;

			float centerXtoOriginPicDisplayLeft = (displayPicCenterXRatio * originPicDisplayWidth) - mMoveOffsetX;
			float centerYtoOriginPicDisplayTop = (displayPicCenterYRatio * originPicDisplayHeight) - mMoveOffsetY;


			displayPicCenterXRatio = centerXtoOriginPicDisplayLeft / originPicDisplayWidth;
			displayPicCenterYRatio = centerYtoOriginPicDisplayTop / originPicDisplayHeight;
			displayPicCenterXRatio = calcRealDisplayPicCenterXRaito(displayPicCenterXRatio, displayPicSizeRatio, displayWidth, displayHeight, originPicWidth, originPicHeight);
			displayPicCenterYRatio = calcRealDisplayPicCenterYRaito(displayPicCenterYRatio, displayPicSizeRatio, displayWidth, displayHeight, originPicWidth, originPicHeight);


			if (visionContentDescription != null)
			{
				visionContentDescription.setDisplayPicCenterXRatio(displayPicCenterXRatio);
				visionContentDescription.setDisplayPicCenterYRatio(displayPicCenterYRatio);

				Vision vis = regenVision(block, displayPicCenterXRatio, displayPicCenterYRatio, displayPicSizeRatio, originPicWidth, originPicHeight);
				block.blockContent.setVision(vis);
			}
			invalidate();
			return true;
		}

		@Override
		public boolean onMoveBegin(MoveGestureDetector detector)
		{
			// Panning starts only after a down inside the visible picture has set the lock.
			if (isDisplayAreaEditMoveLocked)
			{
				LogUtil.e("focus", "onMoveBegin");
				return true;
			}
			else
			{
				return false;
			}
		}
		@Override
		public void onMoveEnd(MoveGestureDetector detector)
		{
			isDisplayAreaEditMoveLocked = false;
			getLayoutTouchBase().setIsOnPicCrop(false);
		}
	}
	//endregion

	//region Const Value
	public static final float OUTLINE_DP = 1.5f;
	public static final float OUTLINE_DASH_DP = 1f;
	public static final int SHADOW_WIDTH_DP = 2;
	public static final int CORNER_PATH_DP = 2;
	/**
	 * Alpha out of 255 for the crop-mode full picture, roughly half opaque.
	 */
	static final int ORIGIN_PIC_ALPHA = 128;
	/**
	 * Radius of the drawn handles, which is separate from the 18 dp touch zone used by
	 * onPicTouchListener.
	 */
	public static final float HANDLE_RADIUS_DP = 6.0f;
	public static final float HANDLE_RADIUS_TOUCH_OFFSET = 12.0f;
	//endregion

}
