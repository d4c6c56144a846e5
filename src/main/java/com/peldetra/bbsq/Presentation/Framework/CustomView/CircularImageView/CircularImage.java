/*
 * Before the ImageView draws, onDraw clips the canvas to a circle centred in the view whose radius
 * is half the shorter side, then restores the canvas.
 */
package com.peldetra.bbsq.Presentation.Framework.CustomView.CircularImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside the largest circle that fits the view.
 */
public class CircularImage extends ImageView {

    /**
     * Reused on every draw instead of being allocated in onDraw.
     */
    private final Path clipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // For a 200x120 view, the centre is (100, 60) and the radius is 60.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
