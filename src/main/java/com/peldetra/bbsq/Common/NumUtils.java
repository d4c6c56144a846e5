/*
 * Adds or subtracts one; the caller's variable is not changed.
 */
package com.peldetra.bbsq.Common;

public class NumUtils {

    public static int plusOne(int num) {
        return ++num;
    }

    public static int minusOne(int num) {
        return --num;
    }
}
