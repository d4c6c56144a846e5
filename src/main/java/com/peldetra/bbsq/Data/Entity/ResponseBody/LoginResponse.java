/*
 * Response body that pairs an AccessToken with a UserProfile. The two are stored side by side with
 * no link between them, and each stays null until its setter is called.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.AccessToken;
import com.peldetra.bbsq.Data.Entity.UserProfile;

public class LoginResponse {
    AccessToken accessToken;
    UserProfile userProfile;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
