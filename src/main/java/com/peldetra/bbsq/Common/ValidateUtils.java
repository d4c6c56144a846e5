/*
 * Validates form input with regular expressions and simple checks, returning booleans, or for
 * passwords a code from 0 to 2. Null and empty strings always fail; each pattern is compiled again
 * on every call.
 */
package com.peldetra.bbsq.Common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {
    /**
     * Validate mobile number pattern.
     */
    public static boolean validateMobileNumber(String phoneNum) {
        // The pattern needs exactly 11 digits starting with 13, 14, 15, 17 or 18. "13812345678"
        // passes, while "16812345678" and a 10-digit string fail.
        boolean bMobileNum = false;
        if (phoneNum != null && !phoneNum.equals("")) {
            Pattern p = Pattern.compile(
                    "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

            Matcher m = p.matcher(phoneNum);

            bMobileNum = m.matches();
        }
        return bMobileNum;
    }

    /**
     * Validate email pattern.
     */
    public static boolean validateEmail(String email) {
        boolean bResult = false;
        if (email != null && !email.equals("") && email.length() <= 50) {
            Pattern p = Pattern.compile(
                    "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

            Matcher m = p.matcher(email);

            bResult = m.matches();
        }
        return bResult;
    }

    /**
     * Returns 0 when valid, 1 when the password uses only one kind of character,
     * 2 when it is empty or its length is out of range.
     */
    public static int validatePassword(String password) {
        int result = 2;
        if (password != null && !password.equals("")) {
            if (password.length() < 6 || password.length() > 16) {
                result = 2;
            } else {
                // Matches strings made only of digits, only of ASCII letters, or only of other
                // characters. "abcdef" gives 1, "abc123" gives 0, and "abc" gives 2 from the
                // length check.
                Pattern p = Pattern.compile("^[0-9]+$|^[a-zA-Z]+$|^[^a-zA-Z0-9]+$");

                Matcher m = p.matcher(password);

                if (m.matches()) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public static boolean validateConfirmPassword(String password, String confirmedPassword){
        // password must not be null. A null confirmedPassword simply gives false.
        return password.equals(confirmedPassword);
    }

    public static boolean validateGenderNotEmpty(String gender) {
        // Whitespace-only input counts as empty and gives false.
        return (gender != null) && (gender.trim().length() > 0);
    }

    public static boolean validateUserName(String userName) {
        boolean result = false;
        if (userName != null && !userName.equals("")) {
            // Accepts one or more ASCII digits of any length, so "007" passes and "a1" fails.
            Pattern p = Pattern.compile("^[0-9]+$");
            Matcher m = p.matcher(userName);
            if (m.matches()) {
                result = true;
            }
        }
        return result;
    }

    public static boolean validateNickNameEmpty(String nickName) {
        // Same rule as the gender check: non-null and not blank after trimming.
        return (nickName != null) && (nickName.trim().length() > 0);
    }
}
