/*
 * Holds one fixed string token as a public static constant.
 */
package com.peldetra.bbsq.Common.MockUp;

public class MockConstant {
    public static final String MOCKUP_TOKEN = "15665";
}
