/*
 * Mutable holder of one user's public profile: id and texts, three picture URLs, nested counters
 * and membership info, and whether the current user follows this user. Each member is a bare
 * getter or setter with no checks, so a value never set stays null, or false for the follow flag.
 */
package com.peldetra.bbsq.Data.Entity;

/**
 * Profile of a user as the server sends it; TokenManager also stores it as JSON and parses it
 * back. The follow flag travels under the key "followed" both ways.
 */
public class UserProfile {

    String id;
    String nickname;
    String email;
    String gender;
    /**
     * Three separate picture URLs; any of them may be null when it was never set.
     */
    String headerPhotoUrl;
    String maxAvatarUrl;
    String commonAvatarUrl;
    /**
     * Null until set; read its counters only after checking it.
     */
    UserStats stats;
    /**
     * Null until set, like stats.
     */
    VipInfo vipInfo;
    /**
     * Primitive, so a profile built without this key reads as not followed rather than null.
     */
    boolean followed;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeaderPhotoUrl() {
        return headerPhotoUrl;
    }

    public void setHeaderPhotoUrl(String headerPhotoUrl) {
        this.headerPhotoUrl = headerPhotoUrl;
    }

    public String getMaxAvatarUrl() {
        return maxAvatarUrl;
    }

    public void setMaxAvatarUrl(String maxAvatarUrl) {
        this.maxAvatarUrl = maxAvatarUrl;
    }

    public String getCommonAvatarUrl() {
        return commonAvatarUrl;
    }

    public void setCommonAvatarUrl(String commonAvatarUrl) {
        this.commonAvatarUrl = commonAvatarUrl;
    }

    public UserStats getStats() {
        return stats;
    }

    public void setStats(UserStats stats) {
        this.stats = stats;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Changes only this object; any JSON copy made earlier keeps the old value until it is written
     * again.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
