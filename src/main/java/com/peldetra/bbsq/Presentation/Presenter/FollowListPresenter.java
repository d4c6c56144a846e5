/*
 * Drives a paged list of either the user's followings or followers, choosing between them each
 * time by asking the view which list it is showing. An initial load fetches 20 entries and
 * replaces the list. A load-more fetches 20 entries before the view's last follow id and appends
 * all of them except the first. Each fetched FollowProfile becomes a FollowInfo whose follow state
 * is 1 or 0. Follow and unfollow set an item to -1 while the request runs, then to the new state
 * on success or back to the old one on failure, moving the button through matching view
 * transitions.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Data.Entity.FollowProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.FollowListUseCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.FollowListView;

import java.util.ArrayList;
import java.util.List;

public class FollowListPresenter extends BasePresenter {
    FollowListView view;
    /**
     * A new use case per presenter; success callbacks read the fetched list back from it through
     * getFollowings or getFollowers, so results are taken from the use case rather than passed to
     * the callback.
     */
    FollowListUseCase useCase;

    public FollowListPresenter(FollowListView view) {
        this.view = view;
        useCase = new FollowListUseCase();
    }

    public FollowListUseCase getUseCase() {
        return useCase;
    }

    public void initView() {
        getView().initView();
    }

    protected FollowListView getView() {
        return view;
    }

    /**
     * Both branches replace the whole list with the first page for the view's current user and end
     * by calling refreshComplete.
     */
    public void initFollowInfo() {
        String userId = getView().getCurrentUserId();

        if (getView().isInFollowingView()) {
            initFollowings(userId);
        } else {
            initFollowers(userId);
        }
    }

    /**
     * The view's last follow id is the cursor, so this must run after an initial load has shown at
     * least one item.
     */
    public void loadMoreFollowInfo() {
        String userId = getView().getCurrentUserId();
        String referenceId = getView().getLastFollowId();

        if (getView().isInFollowingView()) {
            loadMoreFollowings(userId, referenceId);
        } else {
            loadMoreFollowers(userId, referenceId);
        }
    }

    private void initFollowings(String userId) {
        // Asks for the first 20 followings. onBegin shows nothing, and both success and failure
        // end in refreshComplete, so the refresh indicator stops on either outcome.
        getUseCase().getFollowingsInit(userId, 20,
                new UseCaseCallback() {
                    @Override
                    public void onBegin() {}

                    @Override
                    public void onSuccess() {
                        List<FollowInfo> followInfos = new ArrayList<>();
                        List<FollowProfile> followProfiles = getUseCase().getFollowings();

                        for (FollowProfile followProfile : followProfiles) {
                            followInfos.add(translateFollowProfileToFollowerInfo(followProfile));
                        }

                        getView().initFollowInfos(followInfos);

                        getView().refreshComplete();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        // The base callback's failure handling runs first; only then is the
                        // refresh indicator stopped.
                        super.onFail(context, reason);

                        getView().refreshComplete();
                    }
                });
    }

    private void initFollowers(String userId) {
        // Same flow as initFollowings, but the page is read back through getFollowers.
        getUseCase().getFollowersInit(userId, 20,
                new UseCaseCallback() {
                    @Override
                    public void onBegin() {}

                    @Override
                    public void onSuccess() {
                        List<FollowInfo> followInfos = new ArrayList<>();
                        List<FollowProfile> followProfiles = getUseCase().getFollowers();

                        for (FollowProfile followProfile : followProfiles) {
                            followInfos.add(translateFollowProfileToFollowerInfo(followProfile));
                        }

                        getView().initFollowInfos(followInfos);

                        getView().refreshComplete();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);

                        getView().refreshComplete();
                    }
                });
    }

    private void loadMoreFollowings(String userId, String referenceId) {
        // Requests 20 followings in the "before" direction from referenceId. The list footer is
        // shown when the request begins and hidden on both success and failure.
        getUseCase().getFollowingsInRange(userId, referenceId, 20,
                "before", new UseCaseCallback() {
                    @Override
                    public void onBegin() {
                        getView().showListFooter();
                    }

                    @Override
                    public void onSuccess() {
                        List<FollowInfo> followInfos = new ArrayList<>();
                        List<FollowProfile> followProfiles = getUseCase().getFollowings();

                        // the first entry is the reference item that is already shown
                        for (int i = 1 ; i < followProfiles.size() ; i++) {
                            // With 20 entries returned, indices 1 to 19 give 19 new rows. A
                            // response holding only the reference entry appends an empty list.
                            followInfos.add(translateFollowProfileToFollowerInfo(
                                    followProfiles.get(i)));
                        }

                        getView().loadMoreFollowInfos(followInfos);

                        getView().hideListFooter();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);

                        getView().hideListFooter();
                    }
                });
    }

    private void loadMoreFollowers(String userId, String referenceId) {
        // Mirrors loadMoreFollowings for followers, with the same footer handling and the same
        // skipping of the reference entry.
        getUseCase().getFollowersInRange(userId, referenceId, 20,
                "before", new UseCaseCallback() {
                    @Override
                    public void onBegin() {
                        getView().showListFooter();
                    }

                    @Override
                    public void onSuccess() {
                        List<FollowInfo> followInfos = new ArrayList<>();
                        List<FollowProfile> followProfiles = getUseCase().getFollowers();

                        // the first entry is the reference item that is already shown
                        for (int i = 1 ; i < followProfiles.size() ; i++) {
                            followInfos.add(translateFollowProfileToFollowerInfo(
                                    followProfiles.get(i)));
                        }

                        getView().loadMoreFollowInfos(followInfos);

                        getView().hideListFooter();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);

                        getView().hideListFooter();
                    }
                });
    }

    /**
     * State 1 means already followed, so the tap unfollows, and state 0 follows. Any other value,
     * such as -1 while a request is running, falls through and does nothing, so repeated taps
     * during a request are ignored.
     */
    public void toggleFollowOperation(final FollowInfo followInfo,
                                      final CircularProgressButton btn_follow,
                                      final int position) {
        int followState = followInfo.getFollowState();
        if (followState == 1) {
            unfollow(followInfo, btn_follow, position);
        } else if (followState == 0) {
            follow(followInfo, btn_follow, position);
        }
    }

    /**
     * The count comes from the view and goes to the title method that matches the current list
     * mode.
     */
    public void refreshTitle() {
        int followNum = getView().getFollowNum();

        if (getView().isInFollowingView()) {
            getView().refreshFollowingListTitle(followNum);
        } else {
            getView().refreshFollowerListTitle(followNum);
        }
    }

    /**
     * Moves the item from 0 to -1 when the request begins, then to 1 on success or back to 0 on
     * failure, with a button transition for each step.
     */
    private void follow(final FollowInfo followInfo,
                        final CircularProgressButton btn_follow,
                        final int position) {
        String userId = followInfo.getId();
        followInfo.getFollowersNum();

        getUseCase().follow(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                followInfo.setFollowState(-1);
                getView().followToProgress(position, btn_follow);
            }

            @Override
            public void onSuccess() {
                followInfo.setFollowState(1);
                getView().progressToFollowing(position, btn_follow);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                followInfo.setFollowState(0);
                getView().progressToFollow(position, btn_follow);
            }
        });
    }

    /**
     * Reverse of follow: the item goes from 1 to -1, then to 0 on success or back to 1 on failure.
     */
    private void unfollow(final FollowInfo followInfo,
                          final CircularProgressButton btn_follow,
                          final int position) {
        String userId = followInfo.getId();
        followInfo.getFollowersNum();

        getUseCase().unfollow(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                followInfo.setFollowState(-1);
                getView().followingToProgress(position, btn_follow);
            }

            @Override
            public void onSuccess() {
                followInfo.setFollowState(0);
                getView().progressToFollow(position, btn_follow);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                followInfo.setFollowState(1);
                getView().progressToFollowing(position, btn_follow);
            }
        });
    }

    /**
     * A null profile gives null. Otherwise the fields are copied and isFollowed maps to 1 or 0,
     * the two states toggleFollowOperation acts on.
     */
    FollowInfo translateFollowProfileToFollowerInfo(FollowProfile followProfile) {
        FollowInfo followInfo = null;

        if (followProfile != null) {
            followInfo = new FollowInfo();
            followInfo.setId(followProfile.getId());
            followInfo.setNickName(followProfile.getNickname());
            followInfo.setFollowersNum(followProfile.getFollowersNum());
            followInfo.setFollowId(followProfile.getFollowId());
            if (followProfile.isFollowed()) {
                followInfo.setFollowState(1);
            } else {
                followInfo.setFollowState(0);
            }
            followInfo.setMaxAvatarUrl(followProfile.getMaxAvatarUrl());
        }

        return followInfo;
    }

    public void gotoFollowInfoUserCenter(String userId) {
        getView().gotoFollowInfoUserCenter(userId);
    }

    /**
     * Applies the view settings first, then sets the title from the view's follow count.
     */
    public void loadView() {
        getView().loadViewSetting();

        refreshTitle();
    }
}
