/*
 * Builds the Chinese reading of an int from the digit, unit and section-unit tables in Tool.
 * numberToChinese cuts the value into four-digit sections from the low end, has sectionTOChinese
 * spell each one, adds the section unit and prepends the result to what is already built. Zero
 * gives the single zero character, and a negative value skips the loop and gives an empty string.
 */
package com.peldetra.bbsq.Common;

/**
 * 将数字转为中文读法
 */
public class NumberChangeToChinese {
    public String numberToChinese(int value) {

        String All = "";
        if (value == 0)
            All = "零";
        else {
            int i = 0;
            String chineseValue = new String();
            String strIns = new String();
            String sectionTranslation = new String();
            boolean setZero = false;

            while (value > 0) { // 以万为单位，四位四位来处理。
                int section = value % 10000;// 个位开始到千位的数值
                if (setZero == true)// 上一个section中千位数值为0，则补零
                    chineseValue = Tool.chnNumChar[0] + chineseValue;
                // sectionTranslation is empty on every pass here, so sectionTOChinese returns only
                // this section's spelling.
                sectionTranslation = sectionTOChinese(section, sectionTranslation);// 从个开始转为中文
                if (section != 0) {
                    strIns = Tool.chnUnitSection[i];
                    sectionTranslation = sectionTranslation + strIns;// 添加小单位亿，万等
                } else {
                    strIns = Tool.chnUnitSection[0];
                    sectionTranslation = strIns + sectionTranslation;
                }
                // Trace for 10005: the low section 5 gives
                // chnNumChar[5]+chnUnitChar[0]+chnUnitSection[0] and sets setZero; the next
                // section 1 first prepends chnNumChar[0], then adds
                // chnNumChar[1]+chnUnitChar[0]+chnUnitSection[1] in front.
                chineseValue = sectionTranslation + chineseValue;

                sectionTranslation = "";
                if (section < 1000 && section > 0)// 若果一段的值小于1000则补零，使用在千位上
                    setZero = true;
                else
                    setZero = false;
                value = value / 10000;
                i++;
            }
            All = chineseValue;
        }
        return All;
    }

    /**
     * Digits are read from the ones place up. Because zero starts true, trailing zeros add
     * nothing, and a run of inner zeros adds one zero character. For 1020 the result is
     * chnNumChar[1]+chnUnitChar[3]+chnNumChar[0]+chnNumChar[2]+chnUnitChar[1], prepended to
     * chinese.
     */
    public String sectionTOChinese(int section, String chinese) {
        String chineseValue = chinese;
        String unitPos = new String();
        boolean zero = true;// 上一位是否为零（或已补零）
        int i = 0;
        while (section > 0) {// 从个单位开始算起
            int v = section % 10;
            if (v == 0) {
                if (zero == false) {
                    zero = true; // 补零
                    chineseValue = Tool.chnNumChar[0] + chineseValue;
                }
            } else {
                zero = false;
                String setionChinese = Tool.chnNumChar[v];
                unitPos = Tool.chnUnitChar[i];
                setionChinese = setionChinese + unitPos;
                chineseValue = setionChinese + chineseValue;
            }
            i++;
            // 右移一位
            section = section / 10;
        }
        return chineseValue;
    }
}
