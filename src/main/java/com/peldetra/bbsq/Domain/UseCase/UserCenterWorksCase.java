/*
 * Fetches an author's works, and the detail of a single work, from the community repository and
 * keeps the parsed results for the caller. Both list requests store a WorksResponse, which
 * getWorkProfiles reads. The detail request stores a WorkDetailResponse and turns it into display
 * Blocks through Intepreters. Callers read these results through the getters after the
 * UseCaseCallback reports onUseCaseOK.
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

public class UserCenterWorksCase extends BaseUseCase {

    /**
     * Result of whichever list request finished last. It is null until one succeeds.
     */
    WorksResponse worksResponse;
    WorkDetailResponse workDetailResponse;
    /**
     * Blocks for the work detail view. getWorkDetail or setBlocks replace the whole list.
     */
    ArrayList<Block> blocks = new ArrayList<>();
    CommunityRepository repository = CommunityRepository.getInstance();

    public ArrayList<Block> getBlocks(){
        return blocks;
    }

    public void setBlocks(ArrayList<Block> blocks){
        this.blocks = blocks;
    }

    /**
     * Precondition: a list request must have succeeded first, because worksResponse starts out
     * null.
     */
    public WorkProfile[] getWorkProfiles(){
        return worksResponse.getWorkProfiles();
    }

    public WorkDetailResponse getWorkDetailResponse(){
        return workDetailResponse;
    }

    /**
     * 获取用户的作品列表
     * @param authorId 用户ID
     * @param count 作品数
     * @param callback 回调
     */
    public void getLatestAuthorWorks(String authorId, int count,
                                     final UseCaseCallback callback){
        repository.getLatestAuthorWorks(authorId, count, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // A null response or null business data is reported as DATA_PARSING_FAILURE
                // instead of onUseCaseOK.
                if(responseObject != null){
                    worksResponse = (WorksResponse)responseObject.getBizData();
                    if(worksResponse != null){
                        callback.onUseCaseOK();
                        return;
                    }
                }
                reportFailure(callback, RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }
    /**
     * 获取用户的作品列表（参考作品之前的数据）
     * @param authorId 用户ID
     * @param referenceWork 参考的作品
     * @param offset 偏移量
     * @param callback 回调
     */
    public void getAuthorWorks(String authorId, String referenceWork, int offset,
                               final UseCaseCallback callback){
        // The fixed "before" direction asks for works that precede referenceWork, paged by offset.
        // The result replaces worksResponse, so earlier pages are not kept here.
        repository.getAuthorWorks(authorId, referenceWork, offset, "before", new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if(responseObject != null){
                    worksResponse = (WorksResponse)responseObject.getBizData();
                    if(worksResponse != null){
                        callback.onUseCaseOK();
                        return;
                    }
                }
                reportFailure(callback, RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }
    /**
     * 获取作品详情
     * @param id 作品Id
     * @param callback 回调
     */
    public void getWorkDetail(String id, final UseCaseCallback callback){
        repository.getWorkDetail(id, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // Clearing first empties the list that a caller may still hold from getBlocks().
                // The field is then pointed at a new list built by the interpreter, so old
                // references stay empty and never see the new blocks.
                blocks.clear();
                // With a null response the blocks stay cleared and no callback is made.
                if(responseObject != null){
                    workDetailResponse = (WorkDetailResponse)responseObject.getBizData();
                    blocks = Intepreters.workDetailResponseToBlockList(workDetailResponse);
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }
}
