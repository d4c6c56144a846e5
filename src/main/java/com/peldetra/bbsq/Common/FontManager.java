/*
 * Walks a view tree depth-first and moves each TextView to the sans-serif face without changing
 * its bold or italic style.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManager {

    /**
     * Gives every TextView in the tree the sans-serif face, keeping each one's style.
     */
    public static void changeFonts(ViewGroup root, Context context) {
        // Only direct children are checked here; nested groups go through the recursive call, so a
        // TextView at any depth is reached.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // A view with no typeface yet falls back to NORMAL, so getStyle is never called on
                // null.
                textView.setTypeface(Typeface.SANS_SERIF, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
            } else if (child instanceof ViewGroup) {
                changeFonts((ViewGroup) child, context);
            }
        }
    }
}
