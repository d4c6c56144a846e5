package com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class Util {

    /**
     * Height in px that a TextView of the given width and text size needs for the content, with
     * the TextView defaults (no extra line spacing, font padding included). Padding is not counted.
     * A null content counts as empty.
     */
    public static int calcTextViewHeightByContent(int width, String content, int textSize) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(content == null ? "" : content, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
        return layout.getHeight();
    }

    /**
     * Draws the view as it is now into a new bitmap. Returns null while the view has no size.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
