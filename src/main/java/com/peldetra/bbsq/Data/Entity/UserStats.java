/*
 * Holds six integer counters for a user, each with a plain getter and setter. Counters start at 0
 * when never set, and nothing checks the range or sign of a value.
 */
package com.peldetra.bbsq.Data.Entity;

public class UserStats {

    /**
     * Each counter is an int, so a counter that is missing from the source data reads as 0, not
     * null.
     */
    int backNum;

    int freeTimes;

    int followersNum;

    int followingsNum;

    int worksNum;

    int favoritesNum;

    public int getBackNum() {
        return backNum;
    }

    public void setBackNum(int backNum) {
        this.backNum = backNum;
    }

    public int getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }

    public int getFollowersNum() {
        return followersNum;
    }

    public void setFollowersNum(int followersNum) {
        this.followersNum = followersNum;
    }

    public int getFollowingsNum() {
        return followingsNum;
    }

    public void setFollowingsNum(int followingsNum) {
        this.followingsNum = followingsNum;
    }

    public int getWorksNum() {
        return worksNum;
    }

    public void setWorksNum(int worksNum) {
        this.worksNum = worksNum;
    }

    public int getFavoritesNum() {
        return favoritesNum;
    }

    public void setFavoritesNum(int favoritesNum) {
        this.favoritesNum = favoritesNum;
    }
}
