package com.peldetra.bbsq.Data.Entity.RequestBody;

/**
 * Request body for a new bearer token, sent under the key "refreshToken".
 */
public class RefreshToken {
    String refreshToken;

    public RefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
