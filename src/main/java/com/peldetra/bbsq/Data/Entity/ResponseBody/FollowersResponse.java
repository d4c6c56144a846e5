/*
 * Response body wrapping a FollowProfile array; the getter returns the stored array itself, so
 * changes to it show here.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.FollowProfile;

public class FollowersResponse {
    FollowProfile[] followers;

    public FollowProfile[] getFollowers() {
        return followers;
    }

    public void setFollowers(FollowProfile[] followers) {
        this.followers = followers;
    }
}
