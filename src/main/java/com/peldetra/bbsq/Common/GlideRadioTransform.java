/*
 * Lets Glide round picture corners while loading: the dp radius becomes pixels once, in the
 * constructor, and each load hands the bitmap to ImageFactory.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a picture by 5 dp.
 */
public class GlideRadioTransform extends BitmapTransformation {

    private int radius;

    public GlideRadioTransform(Context context) {
        super(context);
        radius = ViewUtils.dip2px(context, 5);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return ImageFactory.getRoundedCornerBitmap(toTransform, radius);
    }

    @Override
    public String getId() {
        // Glide keys its cached results by this id, so including the radius keeps pictures of
        // different radii apart.
        return "GlideRadioTransform" + radius;
    }
}
