/*
 * Plain data holder for a user in a follow list: id, nickname, avatar URL, follower count, a
 * follow flag and a follow id. It has no logic beyond getters and setters.
 */
package com.peldetra.bbsq.Data.Entity;

public class FollowProfile {

    String id;
    String nickname;
    String maxAvatarUrl;
    int followersNum;
    /**
     * A plain boolean, unlike FollowInfo's int state, so it cannot hold a pending value. Its
     * accessors are isFollowed and setIsFollowed.
     */
    boolean isFollowed;
    String followId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMaxAvatarUrl() {
        return maxAvatarUrl;
    }

    public void setMaxAvatarUrl(String maxAvatarUrl) {
        this.maxAvatarUrl = maxAvatarUrl;
    }

    public int getFollowersNum() {
        return followersNum;
    }

    public void setFollowersNum(int followersNum) {
        this.followersNum = followersNum;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }
}
