/*
 * Feeds a grid of user works to a SquareView. initWorks loads the latest five works on refresh,
 * loadMoreWorks fetches five more relative to a given id and hands them to the view at an index,
 * and loadWorkDetail opens one work. Each success reads its data back from the owned SquareUseCase
 * rather than from callback arguments. Opening a detail also updates the chosen WorkProfile in
 * place with fresh favorite, like and stats values.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.SquareUseCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.SquareView;

import java.util.ArrayList;

public class SquarePresenter extends BasePresenter {
    SquareView view;
    SquareUseCase useCase;

    public SquareUseCase getUseCase(){return useCase;}
    public SquarePresenter(SquareView view) {
        super();
        this.view = view;
        this.useCase = new SquareUseCase();
    }

    public void initView(){
        getView().initView();
    }

    protected SquareView getView(){
        return view;
    }

    public void initWorks(){
        // refreshComplete is called on both success and failure, so the refresh indicator ends
        // either way.
        getUseCase().getLatestUgcWorks(5, new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                WorkProfile[] workProfiles = getUseCase().getWorkProfiles();
                getView().initWorkProfiles(workProfiles);
                getView().refreshComplete();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().refreshComplete();
            }
        });
    }

    /**
     * The id is the anchor for the range request. loadAtIndex is only passed through to the view.
     * The footer is shown when the request begins and hidden on both outcomes.
     */
    public void loadMoreWorks(String id, final int loadAtIndex){
        getUseCase().getUgcWorksInRange(id, 5, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showListFooter();
            }

            @Override
            public void onSuccess() {
                //copy difference
                WorkProfile[] workProfiles = getUseCase().getWorkProfiles();
                // With the start at 0, the loop copies every element: 5 profiles give a new array
                // of 5 in the same order, and 0 give an empty array. The array is new, but the
                // elements are shared.
                final int newIndexStart = 0;
                WorkProfile[] result;
                if (workProfiles.length - newIndexStart > 0){
                   result = new WorkProfile[workProfiles.length - newIndexStart];
                    for (int j = newIndexStart, k = 0; j < workProfiles.length; j++,k++)
                        result[k] = workProfiles[j];
                }else {
                    result = new WorkProfile[0];
                }
                getView().loadMoreWorkProfiles(result, loadAtIndex);
                getView().hideListFooter();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().hideListFooter();
            }
        });

    }

    public void gotoAuthorUserCenter(String userId){
        getView().gotoAuthorUserCenter(userId);
    }

    /**
     * Overwrites favorite, like and stats on the target in place; if either argument is null
     * nothing changes and the target keeps its old values.
     */
    void refreshWorkProfileByWorkDetail(WorkProfile target, WorkDetailResponse source){
        if (target != null && source != null){
            target.setIsFavored(source.isFavored());
            target.setIsLiked(source.isLiked());
            target.setStats(source.getStats());
        }
    }

    /**
     * onBegin hands this callback to the view so it can be cancelled along with the progress
     * dialog. If the use case returns no blocks, progress is dismissed but no detail opens and the
     * profile is left unchanged.
     */
    public void loadWorkDetail(final WorkProfile workProfile){
        String id = workProfile.getId();

        UseCaseCallback useCaseCallback = new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
                getView().cancelCallBackifLoadingProgressCancelled(this);
            }

            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();
                ArrayList<Block> blocks = getUseCase().getBlocks();
                if (blocks != null){
                    // Refreshing first means the view receives the updated profile together with
                    // the blocks.
                    refreshWorkProfileByWorkDetail(workProfile, getUseCase().getWorkDetailResponse());
                    getView().loadWorkDetail(blocks, workProfile);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().dismissLoadingProgress();
            }
        };
        getUseCase().getWorkDetail(id, useCaseCallback);
    }

    public void gotoWorkMaking(){
        getView().gotoWorkMaking();
    }
    public void loadView(){
        getView().loadViewSetting();
    }

}
