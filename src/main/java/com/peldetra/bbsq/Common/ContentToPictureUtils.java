package com.peldetra.bbsq.Common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ScrollView;

import java.io.File;

/**
 * Turns a whole work into one picture and saves it into the camera folder for sharing.
 */
public class ContentToPictureUtils {

    /**
     * Draws the full scrolled content of the view, not only its visible part, on a white ground.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG in DCIM/Camera, named name or, when name is null, by the current
     * time, tells the gallery about it and returns its path.
     */
    public static String saveBitmapToCamera(Context context, Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, (name == null ? "IMG_" + System.currentTimeMillis() : name) + ".jpg");
        BitmapUtils.bitmapToPath(context, bitmap, file.getPath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }
}
