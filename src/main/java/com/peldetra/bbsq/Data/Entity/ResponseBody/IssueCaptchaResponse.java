/*
 * Response body holding one captchaId string, which stays null until setCaptchaId is called.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

public class IssueCaptchaResponse {
    String captchaId;

    public IssueCaptchaResponse(){}

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }
}
