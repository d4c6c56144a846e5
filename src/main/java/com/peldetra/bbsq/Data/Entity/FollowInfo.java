/*
 * Holds one user's follow data, mirroring every follow-state change into a BehaviorSubject.
 * Observers get the latest state when they subscribe and each later change. The state uses the
 * three int constants, with -1 marking a pending change.
 */
package com.peldetra.bbsq.Data.Entity;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class FollowInfo {
    String id;
    String nickName;
    String maxAvatarUrl;
    int followersNum;
    int followState;
    String followId;
    /**
     * Created with no initial value, so subscribers receive nothing until setFollowState is first
     * called.
     */
    BehaviorSubject<Integer> followStateSubject = BehaviorSubject.create();

    /**
     * pending = -1, cancel follow=0, followed = 1
     */
    public static final int FOLLOW_STATE_PENDING = -1;
    public static final int FOLLOW_STATE_UNFOLLOW = 0;
    public static final int FOLLOW_STATE_FOLLOWED = 1;

    /**
     * asObservable hides the subject, so callers can only subscribe and cannot push states.
     */
    public Observable<Integer> getFollowStateObservable() {
        return followStateSubject.asObservable();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getFollowState() {
        return followState;
    }

    /**
     * The field is set before emitting, so an observer that calls getFollowState inside onNext
     * sees the new value. Setting the same value again emits it again.
     */
    public void setFollowState(int followState) {
        this.followState = followState;
        if (followStateSubject != null) {
            followStateSubject.onNext(followState);
        }

    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }
}
