package com.peldetra.bbsq.Data.Entity.RequestBody;

/**
 * Request body checking a captcha: the id it was issued under, the phone and the typed code.
 */
public class VerifyCaptcha {
    String captchaId;
    String mobile;
    String code;

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
