package com.peldetra.bbsq.Common;

public class StringUtils {

    /**
     * Puts "+" and Config.AREA_CODE before the number: "13812345678" gives "+8613812345678".
     */
    public static String assemblePhoneNoWithAreaCode(String phoneNo) {
        return "+" + Config.AREA_CODE + phoneNo;
    }

    /**
     * Groups a phone number for display as 3, 4 and 4 digits: "13812345678" gives
     * "138 1234 5678". Spaces already in the number are dropped first.
     */
    public static String splitPhoneNum(String phoneNo) {
        String digits = phoneNo.replace(" ", "");
        StringBuilder sb = new StringBuilder(digits);
        if (sb.length() > 7)
            sb.insert(7, ' ');
        if (sb.length() > 3)
            sb.insert(3, ' ');
        return sb.toString();
    }
}
