/*
 * Reserves a strip to the right of and below each grid cell and paints the drawable into those
 * strips. getItemOffsets adds the drawable's intrinsic width on the right and its intrinsic height
 * at the bottom. onDraw, which runs before the items are drawn, fills those strips for every child
 * on screen, past its margins. A negative intrinsic size, such as the -1 of a plain color
 * drawable, counts as zero, so no strip is reserved or drawn on that side.
 */
package com.peldetra.bbsq.Presentation.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the drawable to the right of and below every grid cell, as wide and as tall as the
 * drawable's own size.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerGridItemDecoration(Context context, @DrawableRes int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, Math.max(0, divider.getIntrinsicWidth()), Math.max(0, divider.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int width = Math.max(0, divider.getIntrinsicWidth());
        int height = Math.max(0, divider.getIntrinsicHeight());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // Right of the cell, then below it including the corner.
            divider.setBounds(right, child.getTop() - params.topMargin, right + width, bottom);
            divider.draw(c);
            // The bottom strip runs from the left margin edge to right + width, so it also fills
            // the corner. For example, a 100x100 child at (0,0) with no margins and a 2x2 drawable
            // gets the strips 100..102 x 0..100 and 0..102 x 100..102.
            divider.setBounds(child.getLeft() - params.leftMargin, bottom, right + width, bottom + height);
            divider.draw(c);
        }
    }
}
