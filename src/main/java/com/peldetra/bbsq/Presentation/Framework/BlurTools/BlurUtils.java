/*
 * The public blur starts a new thread for each call. That thread runs the private blur and posts
 * the result through a Handler on the main looper, so the listener runs on the main thread. The
 * private blur alternates horizontal and vertical boxBlur passes between two arrays. index and
 * clamp turn a line and an offset into a row-major array index, repeating edge pixels. The result
 * keeps the reduced size and is not scaled back up.
 */
package com.peldetra.bbsq.Presentation.Framework.BlurTools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Blurs a bitmap off the main thread and hands the result back on the main thread. The picture is
 * shrunk first, then box-blurred three times each way, which comes close to a Gaussian blur.
 */
public class BlurUtils {

    /**
     * For example, an 800x600 source is blurred at 100x75.
     */
    private static final int SCALE_DOWN = 8;
    private static final int RADIUS = 6;
    private static final int PASSES = 3;

    public interface OnPostResultListener {
        void onPostResult(Bitmap result);
    }

    public static void blur(final Bitmap bitmap, final OnPostResultListener listener) {
        // The handler is bound to the main looper, so blur may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = blur(bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPostResult(result);
                    }
                });
            }
        }).start();
    }

    private static Bitmap blur(Bitmap bitmap) {
        // max(1, …) keeps each side at least 1, for example 5x20 becomes 1x2.
        int width = Math.max(1, bitmap.getWidth() / SCALE_DOWN);
        int height = Math.max(1, bitmap.getHeight() / SCALE_DOWN);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < PASSES; i++) {
            // The horizontal pass writes into buffer and the vertical pass writes back into
            // pixels, so pixels holds the result after each pair.
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each pixel becomes the mean of the pixels within RADIUS along one row (or column), edges
     * repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // The first window is centred on offset 0, so with clamping the edge pixel counts
            // RADIUS + 1 = 7 times among the 13.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division keeps each channel mean within 0–255, so it fits its 8 bits.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The window slides one step: the sum drops i - RADIUS and adds i + RADIUS + 1. At
                // i = 0 that drops clamped 0 and adds 7.
                int leaving = in[index(line, clamp(i - RADIUS, length), width, horizontal)];
                int entering = in[index(line, clamp(i + RADIUS + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // In a vertical pass, i is the row and line is the column.
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
