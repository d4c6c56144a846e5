/*
 * Response body wrapping a FollowProfile array; the getter returns the stored array itself, so
 * changes to it show here.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.FollowProfile;

public class FollowingsResponse {
    FollowProfile[] followings;

    public FollowProfile[] getFollowings() {
        return followings;
    }

    public void setFollowings(FollowProfile[] followings) {
        this.followings = followings;
    }
}
