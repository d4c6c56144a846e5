/*
 * Three states: MAKE, DEMO_VIEW for demos, and DETAIL for viewing a template.
 */
package com.peldetra.bbsq.Common;

public enum MakeState {
    MAKE,
    //演示
    DEMO_VIEW,
    //展示模板时，状态为查看
    DETAIL
}
