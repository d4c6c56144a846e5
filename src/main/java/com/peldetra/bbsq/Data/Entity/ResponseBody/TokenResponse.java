package com.peldetra.bbsq.Data.Entity.ResponseBody;

/**
 * Reply to a token refresh: the new access and refresh tokens as plain strings.
 */
public class TokenResponse {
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
