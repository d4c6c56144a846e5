/*
 * Limits what can be typed into a price field: one decimal point, at most two decimal digits, and
 * a point typed into an empty field becomes "0.".
 */
package com.peldetra.bbsq.Common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class PriceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = source;

        // An empty source is a deletion; returning "" lets it go through.
        if (TextUtils.isEmpty(source.toString())) {
            return "";
        }

        if (".".equals(source.toString()) && dest.toString().contains(".")) {
            return "";
        }

        if (TextUtils.isEmpty(dest.toString()) && ".".equals(source.toString())) {
            return "0.";
        }

        // The decimal count looks at the whole existing text, not at the cursor, so once two
        // decimals exist every insertion is refused.
        if (dest.toString().contains(".")) {
            String[] split = dest.toString().split("\\.");
            if (split.length >= 2 && split[1].length() >= 2) {
                return "";
            }
        }

        return result;
    }
}
