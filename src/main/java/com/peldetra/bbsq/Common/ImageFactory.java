/*
 * Makes a rounded-corner copy of a bitmap. It first draws a rounded mask on a blank canvas of the
 * same size, then paints the source only where that mask is.
 */
package com.peldetra.bbsq.Common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageFactory {

    /**
     * Returns a copy of the bitmap with its corners rounded to radius pixels; the corners are
     * transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Order matters here. The mask must already be on the canvas before SRC_IN is set, because
        // SRC_IN keeps source pixels only where the destination already has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
