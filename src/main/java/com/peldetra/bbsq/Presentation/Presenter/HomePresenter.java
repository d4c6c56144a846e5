/*
 * Presents the home feed of works in pages of 5, opens a work's detail, and routes navigation that
 * needs a login. Feed callbacks read results from the use case after success and pass null to the
 * view on failure or when there are no profiles. Detail loading shows a progress the view can
 * cancel, copies the fresh detail fields onto the existing WorkProfile, then gives the blocks and
 * that profile to the view. Work making and the user center open only when logged in; otherwise
 * login is opened.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.HomeUseCase;
import com.peldetra.bbsq.Presentation.Framework.BaseLoginPresenter;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.HomeView;

import java.util.ArrayList;

public class HomePresenter extends BaseLoginPresenter {
    HomeView view;
    HomeUseCase useCase;

    public HomePresenter(HomeView view) {
        super(view);
        this.view = view;
        useCase = new HomeUseCase();
    }

    public HomeUseCase getUseCase() {
        return useCase;
    }

    public void initView() {
        getView().initView();
    }

    protected HomeView getView() {
        return view;
    }

    public void initWorks() {
        // Requests the 5 latest works. The view gets null both when the use case holds no profiles
        // and when the request fails.
        getUseCase().getLatestPgcWorks(5,
                new UseCaseCallback() {
                    @Override
                    public void onBegin() {
                        view.showLoadingProgress();
                    }

                    @Override
                    public void onSuccess() {
                        WorkProfile[] workProfiles = getUseCase().getWorkProfiles();

                        if (workProfiles == null) {
                            getView().initWorkProfiles(null);
                        } else {
                            getView().initWorkProfiles(workProfiles);
                        }
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);
                        getView().initWorkProfiles(null);
                    }
                });
    }

    public void loadMoreWorks(String id) {
        // Requests 5 works starting from the given work id. On success the profiles are copied
        // into a new array for the view.
        getUseCase().getPgcWorksInRange(id,
                5,
                new UseCaseCallback() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void onSuccess() {
                        WorkProfile[] workProfiles = getUseCase().getWorkProfiles();

                        // With newIndexStart at 0 every profile is copied in order, so 5 fetched
                        // profiles give a 5-element array. A zero-length response gives a
                        // zero-length array, while failure gives null.
                        int newIndexStart = 0;
                        if (workProfiles == null) {
                            getView().loadMoreWorkProfiles(null);
                        } else {
                            WorkProfile[] result = null;

                            if (workProfiles.length - newIndexStart > 0) {
                                result = new WorkProfile[workProfiles.length - newIndexStart];

                                int idx = 0;
                                for (int i = newIndexStart ; i < workProfiles.length ; i++) {
                                    result[idx++] = workProfiles[i];
                                }
                            } else {
                                result = new WorkProfile[0];
                            }
                            getView().loadMoreWorkProfiles(result);
                        }

                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);
                        getView().loadMoreWorkProfiles(null);
                    }
                });
    }

    /**
     * Update workProfile info by new workDetailResponse
     */
    void refreshWorkProfileByWorkDetail(WorkProfile workProfile, WorkDetailResponse workDetailResponse) {
        // Both arguments must be non-null. The fields are written onto the same WorkProfile
        // object, so anything already holding it sees the new price, url, favored, liked and stats
        // values.
        if (workProfile != null && workDetailResponse != null) {
            workProfile.setPrice(workDetailResponse.getPrice());
            workProfile.setUrl(workDetailResponse.getUrl());
            workProfile.setIsFavored(workDetailResponse.isFavored());
            workProfile.setIsLiked(workDetailResponse.isLiked());
            workProfile.setStats(workDetailResponse.getStats());
        }
    }

    /**
     * workProfile must be non-null because its id is read at once. Its fields are updated in place
     * before it is passed to the view.
     */
    public void loadWorkDetail(final WorkProfile workProfile) {
        String workId = workProfile.getId();

        UseCaseCallback callback = new UseCaseCallback() {
            @Override
            public void onBegin() {
                showLoading();
                // Registers this callback with the view so that cancelling the loading progress
                // can cancel it.
                getView().cancelCallBackifLoadingProgressCancelled(this);
            }

            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();

                ArrayList<Block> blocks = getUseCase().getBlocks();
                // When there are no blocks the progress is already dismissed and no detail is
                // shown.
                if (blocks != null) {
                    refreshWorkProfileByWorkDetail(workProfile, getUseCase().getWorkDetailResponse());
                    getView().loadWorkDetail(blocks, workProfile);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                hideLoading();
            }
        };

        getUseCase().getWorkDetail(workId, callback);
    }

    public void gotoLogin() {
        getView().gotoLogin();
    }

    /**
     * Opens work making only when logged in; otherwise it opens login.
     */
    public void gotoWorkMaking() {
        if (getView().isLogin()) {
            getView().gotoWorkMaking();
        } else {
            gotoLogin();
        }
    }

    /**
     * The pop-up appears only when the view reports a recommended upgrade.
     */
    public void checkRecommendUpgrade() {
        // check if has new version
        if (getView().isRecommendUpgrade()) {
            getView().popRecommendUpgrade();
        }
    }

    public void loadView() {
        getView().loadViewSetting();
    }

    /**
     * Opens the user center only when logged in; otherwise it opens login.
     */
    public void gotoUserCenter() {
        if (getView().isLogin()) {
            getView().gotoUserCenter();
        } else {
            gotoLogin();
        }
    }

    public void gotoHelp() {
        getView().gotoHelp();
    }

    /**
     * The null check means a callback that arrives with no view set does nothing. The detail load
     * calls this when it begins and calls hideLoading on failure.
     */
    @Override
    protected void showLoading() {
        if (getView() != null) {
            getView().showLoadingProgress();
        }
    }

    @Override
    protected void hideLoading() {
        if (getView() != null) {
            getView().dismissLoadingProgress();
        }
    }
}
