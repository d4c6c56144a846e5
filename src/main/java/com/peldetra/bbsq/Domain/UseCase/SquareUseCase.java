/*
 * Fetches community works for a square feed and the detail of a single work. Both list methods
 * store their reply in the shared worksResponse field, read through getWorkProfiles, so each call
 * replaces the previous page instead of adding to it. getWorkDetail stores the raw detail and
 * converts it through Intepreters into Block items for a flow-grid layout, read through getBlocks.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorksResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.Framework.Intepreters;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

public class SquareUseCase extends BaseUseCase {

    /**
     * Starts empty; getWorkDetail replaces it with a new list built from each detail response.
     */
    ArrayList<Block> blocks = new ArrayList<>();

    WorksResponse worksResponse;
    WorkDetailResponse workDetailResponse;

    CommunityRepository repository = CommunityRepository.getInstance();

    public SquareUseCase() {
    }

    public ArrayList<Block> getBlocks() {
        return blocks;
    }

    public void setBlocks(ArrayList<Block> mBlocks) {
        this.blocks = mBlocks;
    }

    /**
     * Valid only after a list fetch has succeeded, since worksResponse is null until then.
     */
    public WorkProfile[] getWorkProfiles() {
        return worksResponse.getWorkProfiles();
    }

    public WorkDetailResponse getWorkDetailResponse() {
        return workDetailResponse;
    }

    /**
     * amount is passed straight to the repository; the reply overwrites worksResponse.
     */
    public void getLatestUgcWorks(int amount, UseCaseCallback callback) {
        repository.getLatestUgcWorks(amount, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    worksResponse = (WorksResponse) response.getBizData();
                    if (worksResponse != null) {
                        callback.onUseCaseOK();
                        return;
                    }
                }
                reportFailure(callback, RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    public void getUgcWorksInRange(String baseId, int amount, UseCaseCallback callback){
        // The direction is fixed to "before", so this pages in one direction only, counting from
        // baseId; like getLatestUgcWorks it overwrites worksResponse.
        repository.getUgcWorksInRange(baseId, amount, "before", new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if(response!=null){
                    worksResponse = (WorksResponse) response.getBizData();
                    if(worksResponse != null){
                        callback.onUseCaseOK();
                        return;
                    }
                }
                reportFailure(callback, RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    public void getWorkDetail(String id, UseCaseCallback callback){
        repository.getWorkDetail(id, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                // The list is cleared before the response is checked, so a null response still
                // leaves blocks empty.
                blocks.clear();
                if(response!=null){
                    workDetailResponse = (WorkDetailResponse)response.getBizData();
                    // blocks is reassigned to the list the interpreter returns, so a list obtained
                    // earlier from getBlocks is the one just cleared, not this new one.
                    blocks = Intepreters.workDetailResponseToBlockList(workDetailResponse);
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }
}
