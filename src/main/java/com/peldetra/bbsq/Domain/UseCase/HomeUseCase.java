/*
 * Loads the home feed of PGC works and the detail of a single work from the shared
 * CommunityRepository. Feed requests overwrite worksResponse, which getWorkProfiles reads. A
 * detail request stores workDetailResponse and turns it into a list of layout Blocks through
 * Intepreters. Every request passes onBegin and onFail to the caller and calls onUseCaseOK after
 * storing the payload, so the getters reflect the last successful response.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorksResponse;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.Framework.Intepreters;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;

public class HomeUseCase extends BaseUseCase{
    /**
     * Holds only the most recent feed page. Both feed methods assign it, so when two requests
     * overlap, the later response wins.
     */
    WorksResponse worksResponse;
    CommunityRepository repository;
    /**
     * Replaced as a whole by getWorkDetail and setBlocks, so callers should read it again through
     * getBlocks after each detail load rather than keep an old reference.
     */
    ArrayList<Block> blocks = new ArrayList<>();
    String nickName, avatarUrl;

    public ArrayList<Block> getBlocks() {
        return blocks;
    }


    public WorkDetailResponse getWorkDetailResponse() {
        return workDetailResponse;
    }

    WorkDetailResponse workDetailResponse;
    UserRepository userRepository;

    public String getNickName() {
        return nickName;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setBlocks(ArrayList<Block> blocks) {
        this.blocks = blocks;
    }


    public HomeUseCase() {
        repository = CommunityRepository.getInstance();
        userRepository = UserRepository.getInstance();
    }

    public WorkProfile[] getWorkProfiles() {
        // Returns null until a feed request has succeeded with a payload.
        return worksResponse == null ? null : worksResponse.getWorkProfiles();
    }

    public void getLatestPgcWorks(int limit, final UseCaseCallback useCaseCallback) {
        repository.getLatestPgcWorks(limit, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    worksResponse = paramObject.getBizData();
                    if (worksResponse != null) {
                    }
                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    public void getPgcWorksInRange(String referenceWork, int offset, final UseCaseCallback useCaseCallback) {
        // The direction is fixed to "next", so this only pages forward from referenceWork by
        // offset.
        repository.getPgcWorksInRange(referenceWork, offset, "next", new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    worksResponse = paramObject.getBizData();
                    if (worksResponse != null) {
                    }
                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

    public void getWorkDetail(String workId, final UseCaseCallback useCaseCallback) {
        repository.getWorkDetail(workId, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                // Empties the list object currently held, including one a caller got from
                // getBlocks or passed to setBlocks, before the field is pointed at the newly built
                // list.
                blocks.clear();
                if (paramObject != null) {
                    workDetailResponse = paramObject.getBizData();
                    // The converted list replaces the field, so afterwards getBlocks returns a new
                    // object, not the one just cleared.
                    blocks = Intepreters.workDetailResponseToBlockList(workDetailResponse);

                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }
}
