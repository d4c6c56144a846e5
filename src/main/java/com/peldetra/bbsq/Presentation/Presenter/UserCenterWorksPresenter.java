/*
 * Drives the user-center works list by asking UserCenterWorksCase for an author's works in pages
 * of 6 and for one work's detail, then handing the results to UserCenterWorksView. Each request
 * passes a UseCaseCallback, and on success the presenter pulls the data back from the use case
 * through getWorkProfiles, getBlocks or getWorkDetailResponse. So the use case must hold the
 * results before onSuccess runs. Refresh, load-more and detail loading each close their view
 * indicator on both success and failure.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.UserCenterWorksCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.UserCenterWorksView;

import java.util.ArrayList;

public class UserCenterWorksPresenter extends BasePresenter{

    UserCenterWorksCase useCase;

    UserCenterWorksView view;

    public UserCenterWorksPresenter(UserCenterWorksView view) {
        this.view = view;
        useCase = new UserCenterWorksCase();
    }

    public UserCenterWorksCase getUseCase() {
        return useCase;
    }

    public void initView(){
        getView().initView();
    }

    protected UserCenterWorksView getView(){
        return view;
    }


    /**
     * Loads the newest 6 works for the first page; refreshComplete runs in both onSuccess and
     * onFail so the refresh state ends on either outcome.
     */
    public void initOwnWorks(String authorId) {
        getUseCase().getLatestAuthorWorks(authorId, 6, new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                WorkProfile[] WorkProfiles = getUseCase().getWorkProfiles();
                getView().initOwnWorkProfiles(WorkProfiles);
                getView().refreshComplete();
            }


            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                getView().refreshComplete();
            }
        });
    }

    /**
     * Loads the next 6 works after maxId while the list footer shows; loadAtIndex is passed
     * through unchanged so the view knows where to insert the new profiles.
     */
    public void loadMoreOwnWorks(String authorId, String maxId, final int loadAtIndex) {
        getUseCase().getAuthorWorks(authorId, maxId, 6, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showListFooter();
            }

            @Override
            public void onSuccess() {
                WorkProfile[] allWorkProfiles = getUseCase().getWorkProfiles();
                // With newIndexStart at 0 the copy below keeps every returned profile: 6 returned
                // profiles give a new array of 6 in the same order, and an empty result gives an
                // empty array.
                int newIndexStart = 0;

                WorkProfile[] privatePartWorkProfile;
                if(allWorkProfiles.length - newIndexStart > 0){
                    privatePartWorkProfile = new WorkProfile[allWorkProfiles.length - newIndexStart];
                    for(int i=newIndexStart, j = 0; i < allWorkProfiles.length; i++, j++){
                        privatePartWorkProfile[j] = allWorkProfiles[i];
                    }
                }else {
                    privatePartWorkProfile = new WorkProfile[0];
                }
                getView().loadMoreOwnWorkProfiles(privatePartWorkProfile, loadAtIndex);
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
     * Copies favored, liked and stats from the detail response onto the existing profile object in
     * place, so anything holding that same profile sees the new values; a null on either side
     * changes nothing.
     */
    void refreshWorkProfileByWorkDetail(WorkProfile workProfile, WorkDetailResponse response){
        if(workProfile != null && response != null){
            workProfile.setIsFavored(response.isFavored());
            workProfile.setIsLiked(response.isLiked());
            workProfile.setStats(response.getStats());
            /*修改状态信息*/
        }
    }

    /**
     * workProfile must not be null, since its id is read before the request starts.
     */
    public void loadWorkDetail(final WorkProfile workProfile){
        String workId = workProfile.getId();
        UseCaseCallback callback = new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
                // Passes this callback itself to the view while the progress indicator shows, so
                // the view holds the in-flight request.
                getView().cancelCallBackifLoadingProgressCancelled(this);
            }

            @Override
            public void onSuccess() {
                // Progress is closed before the blocks check, so it closes even when no blocks
                // came back. In that case neither the profile nor the view is updated.
                getView().dismissLoadingProgress();
                ArrayList<Block> blocks = getUseCase().getBlocks();
                if(blocks != null){
                    // The profile is refreshed before the view receives it, so the detail screen
                    // shows the current favored, liked and stats values.
                    refreshWorkProfileByWorkDetail(workProfile, getUseCase().getWorkDetailResponse());
                    getView().loadWorkDetail(blocks, workProfile);
                }
            }


            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                getView().dismissLoadingProgress();
            }
        };
        getUseCase().getWorkDetail(workId, callback);
    }
}
