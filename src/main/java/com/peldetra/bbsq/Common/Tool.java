package com.peldetra.bbsq.Common;

/**
 * Tables for reading numbers in Chinese (see NumberChangeToChinese).
 */
public class Tool {
    /**
     * Digits 0 to 9.
     */
    public static String[] chnNumChar = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Unit of each four-digit section, from the lowest: none, 万, 亿, 万亿.
     */
    public static String[] chnUnitSection = {"", "万", "亿", "万亿"};
    /**
     * Unit of each digit within a section, from the lowest: none, 十, 百, 千.
     */
    public static String[] chnUnitChar = {"", "十", "百", "千"};
}
