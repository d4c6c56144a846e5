/*
 * Request body holding one mobile string, built through its empty constructor and filled by
 * setMobile.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class IssueCaptcha {
    String mobile;

    public IssueCaptcha(){}

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
