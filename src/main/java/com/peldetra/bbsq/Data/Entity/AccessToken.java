package com.peldetra.bbsq.Data.Entity;

/**
 * Token pair inside a login or sign-up reply; both read null until set.
 */
public class AccessToken {

    String accessToken;
    String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
