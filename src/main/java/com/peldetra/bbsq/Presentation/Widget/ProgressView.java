/*
 * Draws a circular progress ring with a percentage in its centre and an optional caption below it.
 * getValue reads colours, sizes, stroke width and texts from the ProgressView styleable, and it
 * must run before init builds the paints from them. onMeasure makes the ring a square as wide as
 * the view and adds height for the caption. onDraw works out the sweep from progress and max on
 * every draw. setProgress redraws at once, while setMax takes effect at the next redraw.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.R;

/**
 * Custom view of circle progress
 *
 */
public class ProgressView extends View {

    private String midTxt;
    private Paint halfPaint;
    private String bottomTxt;
    private TextPaint textPaint;
    private TextPaint textBottomPaint;
    private int midTxtColor;
    private int bottomTxtColor;
    private float midTxtSize;
    private float bottomTxtSize;
    private int backgroundColor;
    private int progressColor;
    private float stokeWidth = 60;
    private  float bottomTxtMarginTop;
    /**
     * progress
     */
    private int progress = 0;

    /**
     * The max of progress , default 100
     */
    private int max = 100;

    /**
     * Paint for background
     */
    private Paint backgroundPaint;

    /**
     * Paint for progress
     */
    private Paint progressPaint;

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getValue(attrs, defStyleAttr);
        init();
    }

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void getValue(AttributeSet attrs, int defStyle) {
        // Attributes are read by index into the styleable. Any that are not set keep the field
        // defaults, and the caption margin falls back to 15dp.
        TypedArray  typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyle, 0);
        if (typedArray != null) {
            midTxt = typedArray.getString(2);
            bottomTxt = typedArray.getString(7);
            midTxtColor = Color.parseColor("#ffffffff");
            bottomTxtColor= Color.parseColor("#ffffffff");
            midTxtColor = typedArray.getColor(0, midTxtColor);
            bottomTxtColor=  typedArray.getColor(5, bottomTxtColor);
            midTxtSize = typedArray.getDimension(1, midTxtSize);
            bottomTxtSize = typedArray.getDimension(6, bottomTxtSize);
            backgroundColor = typedArray.getColor(3, backgroundColor);
            progressColor = typedArray.getColor(4, progressColor);
            stokeWidth = typedArray.getDimension(8, stokeWidth);
            bottomTxtMarginTop = typedArray.getDimension(9, ViewUtils.dip2px(15,BaseApplication.getInstance()));
            typedArray.recycle();
        }
    }
    /**
     * The paints copy the field values when they are built here, so changing a field afterwards
     * does not change the drawing.
     */
    private void init() {
        textPaint = new TextPaint();
        textPaint.setColor(midTxtColor);
        textPaint.setTextSize(midTxtSize);
        textPaint.setAntiAlias(true);
        textBottomPaint = new TextPaint();
        textBottomPaint.setColor(bottomTxtColor);
        textBottomPaint.setTextSize(bottomTxtSize);
        textBottomPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(stokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(stokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        // halfPaint fills the small circles drawn at both ends of the arc, which give the arc
        // round ends in the progress colour.
        halfPaint = new Paint();
        halfPaint.setColor(progressColor);
        halfPaint.setStyle(Paint.Style.FILL);
        halfPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height starts equal to width, so the circle fills a square sized by the width spec;
        // room for the bottom text is added below that square when there is any.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = width;
        if (!TextUtils.isEmpty(bottomTxt)) {
            Paint.FontMetrics fontMetrics = textBottomPaint.getFontMetrics();
            // In font metrics top is negative and bottom is positive, so the size of their sum
            // approximates the glyph height. For example, top -20 and bottom 5 give 15.
            int txtH = (int) Math.abs(fontMetrics.top + fontMetrics.bottom);
            height = (int) Math.ceil(width + bottomTxtMarginTop + txtH + fontMetrics.bottom);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dgree;

        // The sweep never drops below 1 degree, so the path has a length and both end circles are
        // drawn even at zero progress or when max is 0. Example: progress 25 of 100 gives 90
        // degrees; progress 1 of 400 gives 0 by integer division, which is raised to 1.
        if (max == 0) {
            dgree = 1;
        } else {
            if (progress == 0) {
                dgree = 1;
            } else {
                dgree = 360 * progress / max;
                if (dgree <= 1) dgree = 1;
            }
        }
        float backStroke = stokeWidth / 2;
        // The rectangle is inset by half the stroke so the stroke stays inside the view. Its
        // height also uses getWidth, matching the square area measured at the top.
        RectF rectF = new RectF(backStroke,  backStroke, getWidth() - backStroke, getWidth() - backStroke);
        //绘制背景圈
        canvas.drawArc(rectF, 0, 360, false, backgroundPaint);
        //绘制进度
        Path path = new Path();
        // The arc starts at 270 degrees, the top of the circle, and sweeps clockwise.
        path.addArc(rectF, 270, dgree);
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        //记录总长度
        float length = pathMeasure.getLength();
        //计算当前位置的实际坐标
        float[] pos = new float[2];
        float[] tan = new float[2];
        //0表示起点坐标
        pathMeasure.getPosTan(0, pos, tan);
        canvas.drawCircle(pos[0],pos[1],backStroke,halfPaint);
        //length表示结束点坐标
        pathMeasure.getPosTan(length, pos, tan);
        //绘制进度
        canvas.drawPath(path, progressPaint);
        canvas.drawCircle(pos[0],pos[1],backStroke,halfPaint);
        // This replaces any text set from attributes with the integer percentage; for example, 37
        // of 50 gives 74%. With max 0 it shows 0%.
        midTxt=(max == 0 ? 0 : progress*100/max)+"%";
        //绘制文字
        if(!TextUtils.isEmpty(midTxt)) {
            int cx = getWidth() / 2;
            int cy = getWidth() / 2;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int txtH = (int) Math.abs(fontMetrics.top + fontMetrics.bottom);
            // The text is centred horizontally by its measured width, and its baseline sits half a
            // glyph height below the centre so the digits look vertically centred.
            canvas.drawText(midTxt, cx - textPaint.measureText(midTxt) / 2, cy + txtH / 2, textPaint);
        }
        if(!TextUtils.isEmpty(bottomTxt)) {
            int cx = getWidth() / 2;
            // The caption sits bottomTxtMarginTop below the ring's square, with its baseline one
            // glyph height lower, matching the height added in onMeasure.
            int cy = (int) (getWidth()+bottomTxtMarginTop);
            Paint.FontMetrics fontMetrics = textBottomPaint.getFontMetrics();
            int txtH = (int) Math.abs(fontMetrics.top + fontMetrics.bottom);
            canvas.drawText(bottomTxt, cx - textBottomPaint.measureText(bottomTxt) / 2, cy  + txtH, textBottomPaint);
        }
    }

    /**
     * Get the progress of circle
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Set the progress of circle
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw, so this method may be called from a background thread.
        postInvalidate();
    }

    /**
     * Get the max progress of circle
     */
    public int getMax() {
        return max;
    }

    /**
     * Set the max progress of circle
     */
    public void setMax(int max) {
        // No redraw is requested here; the new max shows on the next draw, for example after
        // setProgress.
        this.max = max;
    }
}
