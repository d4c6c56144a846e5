/*
 * Request body holding one followingId string; it has the same shape as Follow and differs only by
 * type.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class Unfollow {
    String followingId;

    public String getFollowingId() {
        return followingId;
    }

    public void setFollowingId(String followingId) {
        this.followingId = followingId;
    }
}
