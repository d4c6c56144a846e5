/*
 * Draws an image cell. When the drawable is a bitmap, the view paints it through a BitmapShader
 * whose matrix crops and centre-fills the view around a region taken from the Cell stored as a
 * view tag; otherwise ImageView draws it. onDraw parses the block's vision percentages into a
 * center-and-size description, writes it back onto the block content and clears the parse flag, so
 * later draws reuse it. A play icon is overlaid for video cells while isMake and show are both
 * true. ImageTouchEvent switches show, and the view receives that event only between attach and
 * detach.
 */
package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.peldetra.bbsq.Event.ImageTouchEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Loc;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Vision;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.VisionContentDescription;
import com.peldetra.bbsq.R;

import de.greenrobot.event.EventBus;

public class GridImageView extends ImageView{



    /**
     * Refreshed from getWidth and getHeight at the start of each onDraw, then used by the matrix,
     * the draw rectangle, the icon placement and the bitmap fallback. displayX and displayY are
     * the rectangle origin, which init sets to 0.
     */
    protected int displayWidth;
    protected int displayHeight;
    protected float displayX;
    protected float displayY;

    /**
     * 总控制，为false时不绘制播放
     */
    private boolean isMake;
    /**
     * 是否绘制播放图标，随收到的ImageTouchEvent改变
     */
    private boolean show=true;

    public GridImageView(Context context) {
        super(context);
        init();
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering here and unregistering in onDetachedFromWindow limits event delivery to the
        // attached period, so the bus does not keep a detached view.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    private void init(){
        displayX = 0;
        displayY = 0;
    }
    /**
     * By the EventBus naming convention this runs on the main thread. An event carrying this
     * view's hash code, or hash code 0, shows the icon. Otherwise the icon is hidden only when
     * this view's tagged cell has the same block index as the event's cell, so other views of the
     * touched block hide it and all the rest show it.
     */
    public void onEventMainThread(ImageTouchEvent event){
        int hashCode = hashCode();
        if (hashCode==event.getHashCode()||event.getHashCode()==0){
            show=true;
        }else {
            if (getCellinTagfromV()!=null&&event.getCell().block.getIndex()==getCellinTagfromV().block.getIndex()){
                show=false;
            }else {
                show=true;
            }
        }
        // Redraw so that paintPlay sees the new show value.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }



    /**
     * A BitmapDrawable yields its own bitmap. Anything else is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, or at the current display size when either intrinsic dimension
     * is zero or negative.
     */
    protected Bitmap drawableToBitamp(Drawable drawable){
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable){
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                w = displayWidth;
                h = displayHeight;
            }

            bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0,0,w,h);
            drawable.draw(canvas);
        }
        return bitmap;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        displayWidth = getWidth();
        displayHeight = getHeight();


        // Only a BitmapDrawable or GlideBitmapDrawable takes the shader path. A null drawable or
        // any other type is drawn by ImageView and still gets the icon below.
        if (getDrawable() == null || !((getDrawable() instanceof BitmapDrawable) || (getDrawable() instanceof GlideBitmapDrawable))) {
            super.onDraw(canvas);
        } else {
            Drawable drawable = getDrawable();
            Bitmap bmp = drawableToBitamp(drawable);

            Cell cellinTag = getCellinTagfromV();
            // A missing cell, bitmap or block, or a null description, returns before paintPlay, so
            // nothing is drawn for this frame.
            if (cellinTag==null){
                return;
            }
            Block block = cellinTag.block;
            if (bmp == null || block == null) {
                return;
            }

            float originPicWidth = bmp.getWidth();
            float originPicHeight = bmp.getHeight();

            VisionContentDescription visionContentDescription = parseVisionContentDes(block, originPicWidth, originPicHeight);
            if (visionContentDescription == null) {
                return;
            }

            // Clearing the flag and storing the new description together makes the next
            // parseVisionContentDes call reuse the stored ratios instead of the vision
            // percentages.
            if (block.blockContent.isNeedParsePicArea()){
                block.blockContent.setNeedParsePicArea(false);
            }
            block.blockContent.setVisionContentDescription(visionContentDescription);

            // 计算显示变换矩阵
            Matrix matrix = assembleVisionContentMatrix(visionContentDescription, bmp);
            drawVisionContent(canvas,bmp,matrix);
        }
        // Painted after the content so the icon sits on top.
        paintPlay(canvas);


    }

    /**
     * The icon is centred, using integer division, when it is strictly smaller than the view in
     * both directions: a 100x100 icon in a 300x200 view lands at (100, 50). Otherwise it is drawn
     * at half size from the top-left corner.
     */
    protected void paintPlay(Canvas canvas) {
        if (isMake&&show){
            Cell cellinTag = getCellinTagfromV();
            if (cellinTag!=null){
                // Assumes the tagged cell has a block.
                BlockContent blockContent = cellinTag.block.getBlockContent();
                if (blockContent!=null){
                    if (blockContent.getContentType()== BlockContent.ContentType.VIDEO){
                        Drawable drawable=getResources().getDrawable(R.drawable.icon_play);
                        Bitmap bitmap=drawableToBitamp(drawable);
                        int height=bitmap.getHeight();
                        int width=bitmap.getWidth();
                        if (height<displayHeight&&width<displayWidth){
                            canvas.drawBitmap(bitmap,(displayWidth-width)/2,(displayHeight-height)/2,null);
                        }else {
                            Matrix matrix=new Matrix();
                            matrix.setScale(0.5f,0.5f);
                            canvas.drawBitmap(bitmap,matrix,null);
                        }
                    }
                }

            }
        }
    }

    /**
     * The displayed picture size is the bitmap size times the size ratio, and the scale is the
     * cover scale for that size. For example, a 1000x500 bitmap with ratio 0.5 gives 500x250, and
     * a 300x300 view then gives max(300/500, 300/250) = 1.2.
     */
    protected Matrix assembleVisionContentMatrix(VisionContentDescription visionContentDescription, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }

        float originPicWidth = bmp.getWidth();
        float originPicHeight = bmp.getHeight();

        float displayPicSizeRatio = visionContentDescription.getDisplayPicSizeRatio();
        float displayPicCenterXRatio = visionContentDescription.getDisplayPicCenterXRatio();
        float displayPicCenterYRatio = visionContentDescription.getDisplayPicCenterYRatio();

        float displayPicWidth = originPicWidth * displayPicSizeRatio;
        float displayPicHeight = originPicHeight * displayPicSizeRatio;

        float scale = calcDisplayScale(displayPicWidth, displayPicHeight, displayWidth, displayHeight);

        return calcDisplayMatrix(scale, originPicWidth, originPicHeight, displayPicCenterXRatio,
                displayPicCenterYRatio, displayPicSizeRatio, displayWidth, displayHeight, displayX, displayY);
    }

    /**
     * 需要解析时把vision的起止百分比转成中心点和两边中较大的尺寸比例，否则沿用已有描述或默认值
     */
    protected VisionContentDescription parseVisionContentDes(Block block, float originPicWidth, float originPicHeight) {

        // Starts from the defaults (center 0.5, 0.5 and size 1.0), which any stored description
        // overrides. With parsing, start (10, 20) and end (70, 50) give center (0.4, 0.35) and
        // size max(0.6, 0.3) = 0.6. Each call returns a new object.
        float displayPicSizeRatio = 1.0f;
        float displayPicCenterXRatio =  0.5f;
        float displayPicCenterYRatio = 0.5f;

        VisionContentDescription visionContentDescription = block.blockContent.getVisionContentDescription();
        if (visionContentDescription != null) {
            displayPicSizeRatio = visionContentDescription.getDisplayPicSizeRatio();
            displayPicCenterXRatio = visionContentDescription.getDisplayPicCenterXRatio();
            displayPicCenterYRatio = visionContentDescription.getDisplayPicCenterYRatio();
        }

        Vision vision = block.blockContent.getVision();
        boolean needParsePicArea = block.blockContent.isNeedParsePicArea();
        if (needParsePicArea) {

            // Requires a non-null vision with both locations whenever the parse flag is set.
            // Percentages pass through intValue, so any fraction is dropped before dividing by
            // 100.
            float visionStartXRatio =   vision.getStartLoc().getXPct().intValue() / 100f;
            float visionStartYRatio =   vision.getStartLoc().getYPct().intValue() / 100f;
            float visionEndXRatio =   vision.getEndLoc().getXPct().intValue() / 100f;
            float visionEndYRatio =   vision.getEndLoc().getYPct().intValue() / 100f;

            displayPicCenterXRatio = visionStartXRatio + (visionEndXRatio - visionStartXRatio) / 2f;
            displayPicCenterYRatio = visionStartYRatio + (visionEndYRatio - visionStartYRatio) / 2f;

            displayPicSizeRatio = Math.max(visionEndXRatio - visionStartXRatio, visionEndYRatio - visionStartYRatio);

        } else {
            if(visionContentDescription==null) {
                displayPicSizeRatio = 1.0f;
                displayPicCenterXRatio = 0.5f;
                displayPicCenterYRatio = 0.5f;
            }
        }

        VisionContentDescription visionContentDescriptionNew = new VisionContentDescription(displayPicCenterXRatio, displayPicCenterYRatio,
                displayPicSizeRatio);

        return visionContentDescriptionNew;
    }

    /**
     * 只是算比例，没使用路径
     */
    protected Vision regenVision(Block block, float displayPicCenterXRatio, float displayPicCenterYRatio, float displayPicSizeRatio, float originPicWidth, float originPicHeight) {
        // Turns center and size ratios back into start and end percentages, the inverse of
        // parseVisionContentDes. It takes the cell aspect from colspan and rowspan and clamps the
        // center first.
        float visionWidth = block.colspan;
        float visionHeight = block.rowspan;
        float realDisplayPicCenterXRatio = calcRealDisplayPicCenterXRaito(displayPicCenterXRatio, displayPicSizeRatio, visionWidth, visionHeight, originPicWidth, originPicHeight);
        float realDisplayPicCenterYRatio = calcRealDisplayPicCenterYRaito(displayPicCenterYRatio, displayPicSizeRatio, visionWidth, visionHeight, originPicWidth, originPicHeight);


        Vision visionNew = new Vision();
        Loc visionNewStart = new Loc();
        Loc visionNewEnd = new Loc();


        // When the cell is relatively wider than the picture, the size ratio sets the X span and
        // the Y span is scaled down by the inverse aspect factor; otherwise Y takes the size
        // ratio. For colspan 2, rowspan 1, a 100x100 picture, size 0.5 and center 0.5, X runs from
        // 25 to 75 and Y from 37 to 62 after int truncation.
        if ((float)visionWidth * originPicHeight / (visionHeight * originPicWidth) > 1) {
            visionNewStart.setXPct((int)((realDisplayPicCenterXRatio - (float)displayPicSizeRatio / 2) * 100));
            visionNewEnd.setXPct((int)((realDisplayPicCenterXRatio + (float)displayPicSizeRatio / 2) * 100));
            visionNewStart.setYPct((int)((realDisplayPicCenterYRatio - 0.5f * (float)displayPicSizeRatio * (visionHeight * originPicWidth / (visionWidth * originPicHeight))) * 100));
            visionNewEnd.setYPct((int)((realDisplayPicCenterYRatio + 0.5f * (float)displayPicSizeRatio * (visionHeight * originPicWidth / (visionWidth * originPicHeight))) * 100));
        } else {
            visionNewStart.setXPct((int)((realDisplayPicCenterXRatio - 0.5f * (float)displayPicSizeRatio * (visionWidth * originPicHeight / (visionHeight * originPicWidth))) * 100));
            visionNewEnd.setXPct((int)((realDisplayPicCenterXRatio + 0.5f * (float)displayPicSizeRatio * (visionWidth * originPicHeight / (visionHeight * originPicWidth))) * 100));
            visionNewStart.setYPct((int)((realDisplayPicCenterYRatio - (float)displayPicSizeRatio / 2) * 100));
            visionNewEnd.setYPct((int)((realDisplayPicCenterYRatio + (float)displayPicSizeRatio / 2) * 100));
        }

        visionNew.setStartLoc(visionNewStart);
        visionNew.setEndLoc(visionNewEnd);


        return visionNew;
    }


    /**
     * CLAMP repeats the edge pixels past the bitmap bounds, and the local matrix maps bitmap
     * pixels to view coordinates.
     */
    protected Shader genVisionContentShader(Bitmap bmp, Matrix matrix) {
        if (bmp == null) {
            return null;
        }

        BitmapShader mVisionShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mVisionShader.setLocalMatrix(matrix);
        return mVisionShader;
    }

    /**
     * The rectangle is the whole display area starting at displayX, displayY; with margin 0 it
     * covers the full view.
     */
    protected RectF computeVisionContentLayout() {
        float margin = 0;
        RectF r = new RectF(displayX + margin, displayY + margin, displayX + displayWidth - margin, displayY + displayHeight - margin);
        return r;
    }

    /**
     * 用位图着色器按变换矩阵填充显示区域，数据不缓存
     */
    protected void drawVisionContent(Canvas canvas, Bitmap bmp, Matrix matrix) {
        Paint mVisionPaint = new Paint();
        mVisionPaint.setStyle(Paint.Style.FILL);
        mVisionPaint.setAntiAlias(true);

        mVisionPaint.setShader(genVisionContentShader(bmp, matrix));
        RectF drawRect = computeVisionContentLayout();
        canvas.drawRect(drawRect, mVisionPaint);
    }

    /**
     * Returns the Cell stored under key R.string.iv_tag_cell, as GridTransferFirstView sets for
     * picture and video cells. Returns null when the tag is absent or of another type.
     */
    protected Cell getCellinTagfromV(){
        Object tag = getTag(R.string.iv_tag_cell);
        if (tag instanceof  Cell){
            return  (Cell)getTag(R.string.iv_tag_cell);
        }else {
            return null;
        }
    }

    /**
     * Taking the larger ratio makes the scaled content cover the display in both directions and
     * crops the overflow. scaleRatio is fixed at 1.
     */
    protected static float calcDisplayScale(float contentWidth, float contentHeight, float displayWidth, float displayHeight) {

        // calc initial target scale
        float scaleRatio = 1f;
        return Math.max(displayWidth * scaleRatio / contentWidth, displayHeight * scaleRatio / contentHeight);
    }



    /**
     * 要看需要取图片的哪一边，把中心点限制在图片范围内
     */
    protected static float calcRealDisplayPicCenterYRaito(float displayPicCenterYRatio, float displayPicSizeRatio, float visionWidth, float visionHeight, float contentWidth, float contentHeight) {
        // The half span allowed on Y is size / 2, multiplied by
        // contentWidth*visionHeight/(contentHeight*visionWidth) when that factor is below 1. A
        // center at or below 0.5 is raised to at least the half span, and one above is lowered to
        // at most 1 minus it. Size 0.6 and factor 0.5 give half span 0.15, so 0.1 becomes 0.15 and
        // 0.95 becomes 0.85.
        return (contentWidth * visionHeight / (contentHeight * visionWidth)) < 1
                ? displayPicCenterYRatio <= 0.5f
                    ? Math.max((float)displayPicSizeRatio / 2 * (contentWidth * visionHeight / (contentHeight * visionWidth)), displayPicCenterYRatio)
                    : 1f - Math.max((float)displayPicSizeRatio / 2 * (contentWidth * visionHeight / (contentHeight * visionWidth)), 1f - displayPicCenterYRatio)
                : displayPicCenterYRatio <= 0.5f
                    ? Math.max((float)displayPicSizeRatio / 2, displayPicCenterYRatio)
                    : 1f - Math.max((float)displayPicSizeRatio / 2, 1f - displayPicCenterYRatio);
    }

    /**
     * Mirrors the Y version with the factor contentHeight*visionWidth/(contentWidth*visionHeight).
     * A center of 0.5 is left unchanged while the half span is at most 0.5.
     */
    protected static float calcRealDisplayPicCenterXRaito(float displayPicCenterXRatio, float displayPicSizeRatio, float visionWidth, float visionHeight, float contentWidth, float contentHeight) {
        return (contentHeight * visionWidth / (contentWidth * visionHeight)) < 1
                ? displayPicCenterXRatio <= 0.5f
                    ? Math.max((float)displayPicSizeRatio / 2 * (contentHeight * visionWidth / (contentWidth * visionHeight)), displayPicCenterXRatio)
                    : 1f - Math.max((float)displayPicSizeRatio / 2 * (contentHeight * visionWidth / (contentWidth * visionHeight)), 1f - displayPicCenterXRatio)
                : displayPicCenterXRatio <= 0.5f
                    ? Math.max((float)displayPicSizeRatio / 2, displayPicCenterXRatio)
                    : 1f - Math.max((float)displayPicSizeRatio / 2, 1f - displayPicCenterXRatio);
    }

    /**
     *
     * @param scale 缩放比例
     * @param bmpWidth 图片原始宽
     * @param bmpHeight 图片原始高
     * @param displayPicCenterXRatio 只用来算中心点
     * @param displayPicCenterYRatio 只用来算中心点
     * @param displayPicSizeRatio 两边中较大的那个比例
     * @param displayWidth 显示框宽
     * @param displayHeight 显示框高
     * @param displayX 显示框原点X
     * @param displayY 显示框原点Y
     * @return
     */
    protected static Matrix calcDisplayMatrix(float scale, float bmpWidth, float bmpHeight, float displayPicCenterXRatio, float displayPicCenterYRatio, float displayPicSizeRatio, float
            displayWidth, float displayHeight, float displayX, float displayY) {
        // The display width and height are passed to the clamp helpers as the vision size, so the
        // center is clamped using the view's aspect rather than the cell spans.
        Matrix mMatrix = new Matrix();

        // SUPPRESS CHECKSTYLE UselessParentheses
        /**
         * 先把bitmap的中心移到显示框中心，再缩放，没有旋转
         */
        float centerX = bmpWidth * calcRealDisplayPicCenterXRaito(displayPicCenterXRatio, displayPicSizeRatio, displayWidth, displayHeight, bmpWidth, bmpHeight);
        // centerX and centerY are the bitmap pixel that should land at the view centre.
        float centerY = bmpHeight * calcRealDisplayPicCenterYRaito(displayPicCenterYRatio, displayPicSizeRatio, displayWidth, displayHeight, bmpWidth, bmpHeight);

        float visionCenterX = displayWidth / 2 + displayX;
        float visionCenterY = displayHeight / 2 + displayY;

        // Translating first and then scaling about the view centre keeps that pixel fixed at the
        // centre. With ratios 0.5, a 1000x500 bitmap centred at (500, 250) in a 300x300 view is
        // shifted by (-350, -100) and then scaled by 1.2 around (150, 150).
        mMatrix.postTranslate(visionCenterX - centerX, visionCenterY - centerY);
        mMatrix.postScale(scale, scale, visionCenterX, visionCenterY);

        return mMatrix;
    }

    public boolean isMake() {
        return isMake;
    }

    /**
     * Does not invalidate, so a change appears on the next draw.
     */
    public void setMake(boolean make) {
        isMake = make;
    }
}
