package com.peldetra.bbsq.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bytes to upload: pictures are re-encoded first, other files are sent as they are.
 */
public class BitmapCompressUtils {

    /**
     * Scales the picture down to Config.UPLOAD_BMP_WIDTH pixels wide if it is wider, then encodes
     * it as JPEG, lowering the quality in steps of 10 until it fits in
     * QiniuUploadManager.PIC_MAX_BYTES kilobytes (quality 10 at the least).
     */
    public static byte[] compressBmpToByteByPixel(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            throw new IOException("cannot decode " + path);
        if (bitmap.getWidth() > Config.UPLOAD_BMP_WIDTH) {
            int height = bitmap.getHeight() * Config.UPLOAD_BMP_WIDTH / bitmap.getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Config.UPLOAD_BMP_WIDTH, height, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > QiniuUploadManager.PIC_MAX_BYTES * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    public static byte[] File2Bytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
