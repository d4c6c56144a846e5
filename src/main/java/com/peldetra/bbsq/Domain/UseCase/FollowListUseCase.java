/*
 * Loads a user's followers and followings one page at a time through the shared
 * SocialRelationRepository, and lets the user follow or unfollow another user. Each request passes
 * onBegin and onFail straight to the caller's UseCaseCallback. On success, a list method replaces
 * the held followers or followings list with the returned page and only then calls onUseCaseOK, so
 * getFollowers and getFollowings are meant to be read inside that callback. The two lists are
 * independent: follower requests touch only followers, and following requests only followings.
 * follow and unfollow keep no state and only report the outcome.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.FollowProfile;
import com.peldetra.bbsq.Data.Entity.RequestBody.Follow;
import com.peldetra.bbsq.Data.Entity.RequestBody.Unfollow;
import com.peldetra.bbsq.Data.Entity.ResponseBody.FollowersResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.FollowingsResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.SocialRelationRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowListUseCase extends BaseUseCase {
    /**
     * This list object lives as long as the use case. Responses clear and refill it rather than
     * replacing it, so a reference returned by getFollowers sees each new page.
     */
    List<FollowProfile> followers = new ArrayList<>();
    public List<FollowProfile> getFollowers() {
        return followers;
    }


    List<FollowProfile> followings = new ArrayList<>();
    public List<FollowProfile> getFollowings() {
        return followings;
    }
    SocialRelationRepository relationRepository;

    public FollowListUseCase() {
        // Every instance uses the same repository instance returned by getInstance.
        relationRepository = SocialRelationRepository.getInstance();
    }

    /**
     * Fetches the first page of followers. It matches getFollowersInRange with no reference point
     * and no direction, and limit goes into the slot that method calls offset. For example,
     * getFollowersInit("u1", 20, cb) sends the same request as getFollowersInRange("u1", null, 20,
     * null, cb).
     */
    public void getFollowersInit(String userId, int limit, final UseCaseCallback useCaseCallback) {
        relationRepository.getFollowersInRangeUrl(userId, null, limit, null, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    FollowersResponse response = paramObject.getBizData();
                    if (response != null) {
                        // Clearing just before the copy means the list holds only the newest page
                        // and never builds up pages. Because this runs inside onSuccess, a failed
                        // request leaves the previous page in place.
                        followers.clear();
                        // Collections.addAll copies each element of the returned array into the
                        // existing list, keeping the array's order.
                        Collections.addAll(followers, response.getFollowers());
                        useCaseCallback.onUseCaseOK();
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Followings version of getFollowersInit: reference point and direction are null, and limit is
     * passed as the count.
     */
    public void getFollowingsInit(String userId, int limit, final UseCaseCallback useCaseCallback) {
        relationRepository.getFollowingsInRangeUrl(userId, null, limit, null, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    FollowingsResponse response = paramObject.getBizData();
                    if (response != null) {
                        followings.clear();
                        Collections.addAll(followings, response.getFollowings());
                        useCaseCallback.onUseCaseOK();
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Fetches the followers page placed relative to referencePoint. offset and direction go to the
     * repository unchanged, and the repository decides what they mean.
     */
    public void getFollowersInRange(String userId, String referencePoint, int offset,String direction, final UseCaseCallback useCaseCallback) {
        relationRepository.getFollowersInRangeUrl(userId, referencePoint, offset, direction, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    FollowersResponse response = paramObject.getBizData();
                    if (response != null) {
                        // The page replaces the list instead of being added to it, so a caller
                        // building a scrolling list must keep its own copy of earlier pages before
                        // asking for the next one.
                        followers.clear();
                        Collections.addAll(followers, response.getFollowers());
                        useCaseCallback.onUseCaseOK();
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Same flow as getFollowersInRange, but it fills followings.
     */
    public void getFollowingsInRange(String userId, String referencePoint, int offset,String direction, final UseCaseCallback useCaseCallback) {
        relationRepository.getFollowingsInRangeUrl(userId, referencePoint, offset, direction, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    FollowingsResponse response = paramObject.getBizData();
                    if (response != null) {
                        followings.clear();
                        Collections.addAll(followings, response.getFollowings());
                        useCaseCallback.onUseCaseOK();
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Sends a Follow body whose followingId is the target user's id. The response payload is not
     * read, so success only means the request completed.
     */
    public void follow(String userId, final UseCaseCallback useCaseCallback) {
        Follow followBody = new Follow();
        followBody.setFollowingId(userId);

        relationRepository.follow(followBody, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                useCaseCallback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Mirror of follow, using an Unfollow body. Neither list is updated here, so a displayed list
     * keeps the old entry until it is fetched again.
     */
    public void unfollow(String userId, final UseCaseCallback useCaseCallback) {
        Unfollow unfollowBody = new Unfollow();
        unfollowBody.setFollowingId(userId);

        relationRepository.unfollow(unfollowBody, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                useCaseCallback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }
}
