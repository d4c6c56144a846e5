/*
 * Holds WeChat's token reply; each of the three values stays null when the reply lacks its key.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

/**
 * WeChat's reply to an authorization code, in WeChat's own key names.
 */
public class WXAccessTokenResponse {
    String access_token;
    String openid;
    String unionid;

    /**
     * The getter and setter keep the field's underscore, which is what a bean-based JSON mapper
     * matches to the key access_token.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
