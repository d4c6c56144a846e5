package com.peldetra.bbsq.Common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen metrics and unit conversions.
 */
public class ViewUtils {

    /**
     * Height of the bar below the content (soft keys, Meizu SmartBar), in pixels. LaunchActivity
     * measures it once; 0 until then.
     */
    public static int smartBarHeight;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static float dpToPx(float dp) {
        return FormatUtils.dpToPx(dp);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSmartBarHeight(Context context) {
        return smartBarHeight;
    }

    /**
     * Height of the status bar, in pixels; 0 when the system does not say.
     */
    public static int getStateHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Scaled pixels to pixels, for Chinese text sizes.
     */
    public static float sp2pxChinese(int sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
