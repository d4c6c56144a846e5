/*
 * A video view placed in a flow-grid cell that draws a highlighted outline with three resize
 * handles and lets the user resize or move its block by dragging. When scale control is on, a
 * touch down near the right, bottom or corner handle records a HandlerState and starts a platform
 * drag with an invisible shadow. scaleDragListener then changes mVideoWidth/mVideoHeight and steps
 * the block's colspan/rowspan one grid cell at a time. The long-click listener starts a move drag
 * that moveDragListener reports to touchBase as a centre point. Both drags read the Cell from the
 * view tag and share displayX/displayY as their origin, and both end by resetting that state and
 * regenerating the transform frame through touchBase.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridVideo.LjkPlayer.Widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.IFlowGridLayoutTouchBase;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.ITransferBack;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.R;

import java.util.List;

public class GridVideoView extends IjkVideoView implements ITransferBack{
    public static final float HANDLE_RADIUS_DP = 6.0f;
    /**
     * Twice the handle radius, so 12 dp.
     */
    public static final float HANDLE_RADIUS_TOUCH_OFFSET = HANDLE_RADIUS_DP * 2;
    public static final float OUTLINE_DP = 1.5f;
    /**
     * Which handle a touch down landed on; NOPE means no handle was hit and no scale drag is
     * started.
     */
    public enum HandlerState {
        RIGHT,BOTTOM,CORNER,NOPE
    }
    /**
     * Clip label for both drags; scaleDragListener acts only on events whose label equals it.
     */
    private static final String LABEL_SCALE_DRAG = "label_scale_drag";
    private Context context;
    private boolean needScaleControl;
    private IFlowGridLayoutTouchBase touchBase;
    private boolean needMove;
    private boolean needDashOutLine;

    private int HIGHLIGHT_COLOR;
    private int TRANS_GRIDING_LINE_COLOR;

    /**
     * Origin of the drag: at drag start it is the block's grid position from touchBase; during a
     * move it is the dragged top-left; at drag end it goes back to 0.
     */
    private float displayX,displayY;
    /**
     * Possible positions computed by touchBase when the long click starts, then passed back on
     * every move event.
     */
    private List<Cell> preCalcCells;
    private boolean needDisplayAreaEdit;
    /**
     * Set in init to one grid width less padding; stay 0 when there is no touchBase.
     */
    private int miniDisplayWidth;
    private int miniDisplayHeight;

    private View.OnDragListener moveDragListener= new View.OnDragListener() {
        // Distance from the block's top-left to the pointer, taken on ENTERED so the block keeps
        // its grab point. Example: displayX 100 and pointer entering at 130 give an offset of 30,
        // so a later pointer at 200 moves displayX to 170.
        int pointerOffsetX = 0;
        int pointerOffsetY =0;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            View view = (View) event.getLocalState();
            // Precondition: the view's tag under R.string.iv_tag_cell must hold a Cell before any
            // drag event arrives, because cell.block is read right away.
            Cell cell = getCellinTagfromV();
            Block block = cell.block;
            int X = (int) event.getX();
            // These raw coordinates feed slowScroll, which runs for every action before the
            // switch.
            int Y = (int) event.getY();

            //以下为滚动屏幕控制
            touchBase.slowScroll(Y);

            switch (event.getAction()) {
                // The block is marked as being scaled and the transform menu is hidden for the
                // whole drag.
                case DragEvent.ACTION_DRAG_STARTED:
                    block.setIsOnScale(true);
                    touchBase.resetFrameView(cell);
                    touchBase.setTransformMenuVisibility(false);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    pointerOffsetX = (int)event.getX()-(int)displayX;
                    pointerOffsetY = (int)event.getY()-(int)displayY;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    X = (int)event.getX()-pointerOffsetX;
                    Y = (int)event.getY()-pointerOffsetY;
                    displayX = X;
                    displayY = Y;
                    // touchBase receives the block centre, which is the top-left plus half the
                    // video size. Example: displayX 170 with mVideoWidth 200 gives x = 270.
                    touchBase.moveViewByPx((int) (displayX + mVideoWidth / 2), (int) (displayY + mVideoHeight / 2), block.getIndex(), preCalcCells);
                    GridVideoView.this.invalidate();
                    break;
                case DragEvent.ACTION_DROP:
                    break;
                // The origin is reset, the transform frame is rebuilt for the block's final cell,
                // and the menu is shown again.
                case DragEvent.ACTION_DRAG_ENDED:
                    displayX = 0;
                    displayY = 0;
                    block.setIsOnScale(false);
                    touchBase.resetFrameView(cell);
                    touchBase.regenTransformFrame(cell);
                    touchBase.setTransformMenuVisibility(true);
                    break;
                default:
                    break;
            }
            // Returning true for every action, including STARTED, keeps this view receiving the
            // rest of the drag.
            return true;
        }
    };
    private HandlerState handlerState = HandlerState.NOPE;
    /**
     * Captures the block's grid origin, expands the transform frame, precomputes positions and
     * then starts a drag. The drag uses a default shadow and this view as local state.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LogUtil.v("TouchListener", "onLongClick: start");
            Cell cell = getCellinTagfromV();
            Block block = cell.block;
            displayX = touchBase.getGridByIndex(block.getIndex()).getX();
            displayY = touchBase.getGridByIndex(block.getIndex()).getY();
            touchBase.setTransformFrameMatchParent();
            preCalcCells = touchBase.preCalcBlocksPossiblePos(block.getIndex());
            // 0. Initialize clipboard and scale tag
            ClipData data = ClipData.newPlainText(LABEL_SCALE_DRAG,"");
            // 1. Instantiates the drag shadow builder.
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder( v );
            // 2. set Listners
            GridVideoView.this.setOnDragListener(moveDragListener);
            // 3. !!!! Starts the drag !!!!
            LogUtil.v("TouchListener", "onLongClick: startDrag");
            GridVideoView.this.startDrag(data,shadowBuilder,v,0);
            return true;
        }
    };
    /**
     * Decides on touch down whether a resize handle was hit and, if so, starts the scale drag.
     */
    View.OnTouchListener onVideoTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View popV, MotionEvent event) {
            LogUtil.v("touchOrder", getClass().getSimpleName());
            Cell cell = getCellinTagfromV();
            Block block = cell.block;
            touchBase.clearEditTextFocus();
            LogUtil.v("TouchListener", "FImage2: "+String.valueOf(event.getAction()));
            HandlerState mode = HandlerState.NOPE;
            // 1. Receive the position of current touch (the touched corner resizeHandle)
            RectF drawRect = computeOutSideLinesLayout();
            float xMiddle = drawRect.left+(drawRect.right-drawRect.left)/2;
            float yMiddle = drawRect.top+(drawRect.bottom-drawRect.top)/2;
            // Each handle's hit area extends 18 dp in every direction, much wider than the 6 dp
            // dot. Example: at density 2 this is 36 px, so with right = 400 a touch x must lie
            // between 364 and 436.
            float touchOffset = dpToPx(18.0f);

            switch (event.getAction()) {
                // The tests run in the order RIGHT, BOTTOM, CORNER. On a view short enough for the
                // right-middle and corner zones to overlap, a touch that falls in both becomes
                // RIGHT.
                case MotionEvent.ACTION_DOWN:
                    //2. Determine the Mode according to the touched corner
                    //向右拖动
                    if (event.getX()>drawRect.right-touchOffset && event.getX()<drawRect.right+touchOffset
                            && event.getY()>yMiddle - touchOffset && event.getY()<yMiddle+touchOffset) {
                        mode = HandlerState.RIGHT;
                    }
                    //向下拖动
                    else if (event.getX()>xMiddle-touchOffset && event.getX()<xMiddle+touchOffset
                            && event.getY()>drawRect.bottom-touchOffset && event.getY()<drawRect.bottom+touchOffset) {
                        mode = HandlerState.BOTTOM;
                    }
                    else if (event.getX()>drawRect.right-touchOffset && event.getX()<drawRect.right+touchOffset
                            && event.getY()>drawRect.bottom-touchOffset && event.getY()<drawRect.bottom+touchOffset){
                        mode = HandlerState.CORNER;
                    }else {
                        mode = HandlerState.NOPE;
                    }
                    // Stored in the field because scaleDragListener reads it on every LOCATION
                    // event.
                    GridVideoView.this.handlerState = mode;

                    if (mode != HandlerState.NOPE) {
                        //2. 初始化arg
                        displayX = touchBase.getGridByIndex(block.getIndex()).getX();
                        displayY = touchBase.getGridByIndex(block.getIndex()).getY();
                        touchBase.setTransformFrameMatchParent();
                        // 0. Initialize clipboard and scale tag
                        ClipData data = ClipData.newPlainText(LABEL_SCALE_DRAG,"");
                        // 1. Instantiates the drag shadow builder.
                        View.DragShadowBuilder shadowBuilder = new ScaleDragShadowBuilder( popV );
                        // 2. set Listners
                        setOnDragListener(scaleDragListener);
                        // 3. !!!! Starts the drag !!!!
                        GridVideoView.this.startDrag(data,shadowBuilder,popV,0);
                    }
                    break;
                default:
                    break;
            }

            // Returning false leaves the touch unconsumed, so the view's own touch handling, such
            // as long click, still runs.
            return false;
        }
    };
    private View.OnDragListener scaleDragListener = new View.OnDragListener() {
        // The label is kept across events and is overwritten only when a clip description is
        // present. Events that arrive without one are therefore still matched against the last
        // label seen.
        String dragLabel ;
        boolean isFrameChange = false;
        @Override
        public boolean onDrag(View v, DragEvent event) {
            LogUtil.v("TouchListener", "onLongClick: inDrag");
            LogUtil.v("TouchListener", "onDrag:"+String.valueOf(event.getAction()));

            Cell cell = getCellinTagfromV();
            Block block = cell.block;
            // Both spans use getGridWidth, so grid cells are treated as square. Example: grid
            // width 100, padding 10 and colspan 2 give gridWidth 190.
            int gridHeight = touchBase.getGridWidth()*block.rowspan - touchBase.getGridPadding();
            int gridWidth = touchBase.getGridWidth()*block.colspan - touchBase.getGridPadding();


            isFrameChange = false;
            if(event.getClipDescription() != null) {dragLabel = event.getClipDescription().getLabel().toString();};
            // Only drags whose local state is this view are handled; events from other drags fall
            // through but still return true.
            if(dragLabel != null && dragLabel.equals(LABEL_SCALE_DRAG) && event.getLocalState() == GridVideoView.this){
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        block.setIsOnScale(true);
                        touchBase.resetFrameView(cell);
                        touchBase.setTransformMenuVisibility(false);
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // RIGHT changes only the width, BOTTOM only the height and CORNER both,
                        // each measured as the pointer minus the origin. NOPE matches no case and
                        // leaves both sizes unchanged.
                        switch (handlerState) {
                            case RIGHT:
                                mVideoWidth = ((int)event.getX() - (int)displayX);
                                break;

                            case BOTTOM:
                                mVideoHeight = (int)event.getY() - (int)displayY;
                                break;
                            case CORNER:
                                mVideoWidth = (int)event.getX() - (int)displayX;
                                mVideoHeight = (int)event.getY() - (int)displayY;
                        }
                        isFrameChange = false;
                        //变宽
                        if (mVideoWidth > gridWidth && block.colspan < touchBase.getBlockMaxColSpan()) {
                            block.colspan++;
                            isFrameChange = true;
                        }
                        //变窄
                        if (mVideoWidth < gridWidth - touchBase.getGridWidth() && block.colspan > touchBase.getBlockMinColSpan()) {
                            block.colspan--;
                            isFrameChange = true;
                        }
                        //变高
                        if (mVideoHeight > gridHeight && block.rowspan < touchBase.getBlockMaxRowSpan()) {
                            block.rowspan++;
                            isFrameChange = true;
                        }
                        //变短
                        if (mVideoHeight < gridHeight - touchBase.getGridWidth() && block.rowspan > touchBase.getBlockMinRowSpan()) {
                            block.rowspan--;
                            isFrameChange = true;
                        }
                        // The frame is resized only when a span changed, but the outline is
                        // redrawn on every move.
                        if (isFrameChange) touchBase.updateFrameSize(cell);
                        GridVideoView.this.invalidate();
                        break;
                    // When the drag ends, the video size snaps to the grid size of the final span
                    // and the handle state is cleared.
                    case DragEvent.ACTION_DRAG_ENDED:
                        handlerState = HandlerState.NOPE;
                        mVideoHeight = gridHeight;
                        mVideoWidth = gridWidth;
                        displayX = 0;
                        displayY = 0;
                        block.setIsOnScale(false);
                        touchBase.resetFrameView(cell);
                        touchBase.regenTransformFrame(cell);
                        touchBase.setTransformMenuVisibility(true);
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * With no touchBase and needScaleControl false, init sets no minimum size and registers no
     * touch listener.
     */
    public GridVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * init reads touchBase for the minimum size. The display size is written into
     * mVideoWidth/mVideoHeight.
     */
    public GridVideoView(Context context,
                         IFlowGridLayoutTouchBase touchBase,
                         int displayWidth,
                         int displayHeight,
                         boolean needScaleControl,
                         boolean needMove,
                         boolean needDashOutLine) {
        super(context);
        this.needScaleControl = needScaleControl;
        // The display size goes straight into mVideoWidth/mVideoHeight, which the scale drag later
        // changes.
        setDisplayWidth(displayWidth);
        setDisplayHeight(displayHeight);
        // touchBase must be assigned before init runs, because init reads it.
        this.touchBase = touchBase;
        this.needMove = needMove;
        this.needDashOutLine = needDashOutLine;
        init();
    }

    /**
     * 初始化函数
     */
    private void init( ){
        displayX = 0;
        displayY = 0;
        HIGHLIGHT_COLOR = (getResources().getColor(R.color.flow_grid_blue));
        TRANS_GRIDING_LINE_COLOR = (getResources().getColor(R.color.trans_griding_line));

        // The minimum is one grid cell less padding on both axes. A view made without a grid
        // (the one-argument constructor) has none.
        if (touchBase != null) {
            miniDisplayWidth = touchBase.getGridWidth() - touchBase.getGridPadding();
            miniDisplayHeight = touchBase.getGridWidth() - touchBase.getGridPadding();
        }

        // Resize handles respond only when scale control was requested.
        if(needScaleControl) setOnTouchListener(onVideoTouchListener);

        if(needMove) {};
    }

    @Override
    public void initRenders() {
        mAllRenders.clear();
        // 1: SurfaceView, 2: TextureView, 0: 无渲染
        if (mSettings.getEnableSurfaceView())
            mAllRenders.add(1);
        if (mSettings.getEnableTextureView() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            mAllRenders.add(2);
        mAllRenders.add(0);
        if (mAllRenders.isEmpty())
            mAllRenders.add(1);
        mCurrentRender = mAllRenders.get(mCurrentRenderIndex);
        setRender(mCurrentRender);
    }

    IFlowGridLayoutTouchBase getLayoutTouchBase(){
        return touchBase;
    }

    protected Cell getCellinTagfromV(){
        // Throws ClassCastException if the tag holds something other than a Cell.
        return (Cell) getTag(R.string.iv_tag_cell);
    }
    /*
			    设置视窗显示宽度
			 */
    public void setDisplayWidth(int displayWidth) {
        mVideoWidth = displayWidth;
    }

    /*
                设置视窗显示高度
             */
    public void setDisplayHeight(int displayHeight) {
        mVideoHeight = displayHeight;
    }

    /**
     * 绘制外侧轮廓线与控制按钮。
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The outline and handles are drawn after super so they appear on top of the video
        // surface.
        super.onDraw(canvas);
        LogUtil.e("video", "ondraw");
        drawOutsideLines(canvas);
        drawHandles(canvas);
    }

    /**
     * 绘制外侧轮廓控制线。
     *
     * @param canvas
     */
    private void drawOutsideLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(HIGHLIGHT_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(OUTLINE_DP));
        RectF drawRect = computeOutSideLinesLayout();
        canvas.drawRect(drawRect, paint);
    }

    /**
     * 绘制控制按钮。
     *
     * @param canvas
     */
    private void drawHandles(Canvas canvas) {
        // The dots sit at right-middle, bottom-middle and bottom-right, the same points the touch
        // listener hit-tests.
        RectF drawRect = computeOutSideLinesLayout();
        Paint tempPaint = new Paint();
        float handleRadius = dpToPx(HANDLE_RADIUS_DP);
        float xMiddle = drawRect.left + (drawRect.right - drawRect.left) / 2;
        float yMiddle = drawRect.top + (drawRect.bottom - drawRect.top) / 2;
        tempPaint.setColor(HIGHLIGHT_COLOR);
        tempPaint.setStyle(Paint.Style.FILL);
        tempPaint.setAntiAlias(true);
        canvas.drawCircle(drawRect.right, yMiddle, handleRadius, tempPaint);
        canvas.drawCircle(xMiddle, drawRect.bottom, handleRadius, tempPaint);
        canvas.drawCircle(drawRect.right, drawRect.bottom, handleRadius, tempPaint);
    }

    /**
     * 生成边框控制器的RECT区域
     */
    private RectF computeOutSideLinesLayout() {
        // The rect is inset by half the handle radius so the stroke and dots stay inside the view.
        // Example: at density 2 the radius is 12 px and off is 6, so a 400x300 view gives (0, 0,
        // 394, 294). The local displayX/displayY shadow the fields and are 0, so the rect always
        // starts at the view's top-left.
        float off = dpToPx(HANDLE_RADIUS_DP) / 2;
        int displayX = 0;
        int displayY = 0;
        RectF r = new RectF(displayX, displayY, getWidth() + displayX - off, getHeight() + displayY - off);
        return r;
    }

    /**
     * convert dip to px
     */
    public int dpToPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 6 dp at density 1.5
        // is 9.0 + 0.5, which becomes 9.
        return (int) (dipValue * scale + 0.5f);
    }



    /**
     * Shadow for scale drags. A 1 px size is provided and drawing is scaled to zero, so nothing
     * visible follows the pointer.
     */
    private class ScaleDragShadowBuilder extends View.DragShadowBuilder {


        public ScaleDragShadowBuilder(View v) {
            super(v);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Scaling by zero collapses everything the default shadow would draw.
            canvas.scale(0, 0);
            super.onDrawShadow(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize,
                                           Point shadowTouchPoint) {
            // 阴影尺寸设为最小值，拖动时不显示阴影
            shadowSize.set(1, 1);
        }

    }
}
