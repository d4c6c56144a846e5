package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.AccessToken;

/**
 * Reply to a token refresh: the new access and refresh tokens as plain strings, the fields of an
 * AccessToken.
 */
public class TokenResponse extends AccessToken {
}
