/*
 * Publishes works built from blocks, and handles the like, cancel-like, delete and doBack requests
 * on them. Publishing first sends the block list as a PublishContent request. If the reply marks
 * the work complete, the callback's onSuccess runs. Otherwise each file section named in the reply
 * gets its own upload token, an upload through QiniuUploadManager, and a server notification
 * carrying the uploaded file's hash. Video blocks are uploaded twice, once for the body and once
 * for a cover picture. The publish callback and the upload progress live in fields shared by all
 * these asynchronous steps, so a second doPublish replaces the callback and clears the progress of
 * the first.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;
import android.text.TextUtils;

import com.peldetra.bbsq.Common.LogUtil;
import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Data.Entity.RequestBody.CancelLike;
import com.peldetra.bbsq.Data.Entity.RequestBody.Like;
import com.peldetra.bbsq.Data.Entity.RequestBody.NotifyPictureUploaded;
import com.peldetra.bbsq.Data.Entity.RequestBody.PublishContent;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PublishContentResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.UploadWorkTokenRes;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Data.Repository.CommunityRepository;
import com.peldetra.bbsq.Data.Repository.SocialRelationRepository;
import com.peldetra.bbsq.Data.Repository.StorageRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Domain.Framework.Intepreters;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.OnUploadProgressListener;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkUseCase extends BaseUseCase {
    /**
     * Reply to the last publish request. It holds the draft id and the map from section keys to
     * file-section ids.
     */
    PublishContentResponse publishContentResponse;
    /**
     * Latest progress for each upload key. Overall progress is the sum of its values divided by
     * uploadBlockCount.
     */
    Map<String, Double> progressMap = new HashMap<>();
    /**
     * Number of uploads expected for the current publish: one per file section, plus one more per
     * video block for its cover.
     */
    int uploadBlockCount;
    /**
     * Callback of the current publish, used by every step of the upload chain. like, cancelLike
     * and deleteWork use their own parameter instead and leave this field alone.
     */
    UseCaseCallback callback;

    CommunityRepository communityRepository = CommunityRepository.getInstance();
    StorageRepository storageRepository = StorageRepository.getInstance();
    SocialRelationRepository relationRepository = SocialRelationRepository.getInstance();

    /**
     * 发布作品
     * @param blocks
     * @param price
     * @param callback 用于提示，也用于提示上传完成
     */
    public void doPublish(String workId, List<Block> blocks, String price, String link,
                          final UseCaseCallback callback,
                          final OnUploadProgressListener onUploadProgressListener){
        // The callback is stored and progressMap cleared before publishing, so keys left from an
        // earlier publish do not enter the new progress average.
        this.callback = callback;
        progressMap.clear();
        publishContent(workId, blocks, price, link, onUploadProgressListener);
    }

    /**
     * Sends a POST to the doBack endpoint with the id formatted into the URL, and parses the reply
     * as a PublishContentResponse. The caller's DataCallback receives the result directly; no
     * use-case callback is involved.
     */
    public void doBack(String id, DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder().setRequestUrl(
                String.format(RequestAPI.doBack, id)
        ).setRequestMethod(HttpConstant.RequestMethod.POST)
                .setJsonParser(new BaseParser<>(PublishContentResponse.class));
        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    private void publishContent(final String defaultWorkId,
                                final List<Block> blockList, String price, String link,
                                final OnUploadProgressListener onUploadProgressListener){
        // Link and price are sent as empty strings when null or empty, so neither field goes out
        // as null.
        PublishContent req = Intepreters.blockListToPublishContent(blockList);
        req.setUrl(TextUtils.isEmpty(link) ? "" : link);
        req.setPrice(TextUtils.isEmpty(price) ? "" : price);
        communityRepository.publishContent(req, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if(object != null){
                    publishContentResponse = (PublishContentResponse)object.getBizData();
                    if(publishContentResponse != null){
                        // A work that needs no uploads is finished by the publish request itself,
                        // so onSuccess is called and no upload starts.
                        if(publishContentResponse.isWorkStatus()){
                            if(callback != null){
                                callback.onSuccess();
                            }
                        }else{
                            final Map<String, String> filesMap = publishContentResponse.getSectionIdsMap();
                            // The draft id, not defaultWorkId, identifies the work in token
                            // requests and upload notifications. defaultWorkId is only handed on
                            // to the uploader.
                            final String workId = publishContentResponse.getDraftId();

                            // Worked example: a map with two sections, one of them a video, gives
                            // 2. The loop then adds 1 for the video cover, so progress is divided
                            // by 3.
                            uploadBlockCount = filesMap.size();
                            for(int i =0;i<blockList.size();i++){
                                Block block = blockList.get(i);
                                // block2End gives the section key used to look this block up in
                                // filesMap.
                                String secID = Intepreters.block2End(block);
                                // A block with no section in the map (a text block) has no file.
                                if (filesMap.get(secID) == null) {
                                    continue;
                                }
                                getQiNiuToken(defaultWorkId, workId, filesMap.get(secID),
                                        block.getBlockContent(), "body", onUploadProgressListener);

                                // A video block needs a second upload for its cover image,
                                // requested with type cover for the same file section.
                                if (block.getBlockContent().contentType == BlockContent.ContentType.VIDEO) {
                                    uploadBlockCount++;
                                    getQiNiuToken(defaultWorkId, workId, filesMap.get(secID),
                                            block.getBlockContent(), "cover", onUploadProgressListener);
                                }
                            }


                        }
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                WorkUseCase.this.callback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {
                WorkUseCase.this.callback.onBegin();
            }
        });
    }


    /**
     * Requests an upload token for one file section and one type (body or cover) of the draft,
     * then starts the upload. A failure here is reported through the shared publish callback.
     */
    private void getQiNiuToken(final String defaultWorkId, final String workId,
                               final String filesMapValue, final BlockContent content, final String fileType,
                               final OnUploadProgressListener onUploadProgressListener){
        communityRepository.getUploadWorkToken(workId, filesMapValue, fileType, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // If the response is null, no upload starts and nothing is reported for this file.
                if(responseObject != null){
                    UploadWorkTokenRes res = (UploadWorkTokenRes) responseObject.getBizData();
                    upload(defaultWorkId, workId, res, content,
                            filesMapValue, fileType, onUploadProgressListener);
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                WorkUseCase.this.callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Uploads one file with a multiple-upload manager bound to the draft id. Completion is wired
     * to notifyPictureUploaded, and progress feeds the shared average.
     */
    private void upload(final String defaultWorkId, final String workId, UploadWorkTokenRes res,
                        final BlockContent content, final String filesMapValue, final String type,
                        final OnUploadProgressListener onUploadProgressListener){


        QiniuUploadManager uploadManager =
                new QiniuUploadManager.Builder()
                        /*上传作品内容需要使用asMultipleUpload方法，ps：包括封面*/
                        .asMultipleUpload(workId)
                        .setOnQNUploadCompleteListener(
                                new QiniuUploadManager.OnQNUploadCompleteListener() {
                                    @Override
                                    public void complete(String id, String hash, String hostId) {
                                        notifyPictureUploaded(workId, filesMapValue, id, hash);
                                    }

                                    @Override
                                    public void failed() {
                                        // An upload failure goes only to the progress listener;
                                        // the publish callback is not told.
                                        onUploadProgressListener.failed();
                                    }
                                }
                        )
                        .setOnQNUploadProgressListener(
                                new QiniuUploadManager.OnQNUploadProgressListener() {
                                    @Override
                                    public void onProgressUpdate(final String key, double percent) {
                                        LogUtil.v("qiniu_upload", key + ": " + percent);
                                        // Putting by key replaces a file's earlier percentage, so
                                        // each upload counts once in the sum however many updates
                                        // it sends. For example, keys at 1.0 and 0.5 with
                                        // uploadBlockCount 3 give 1.5 / 3 = 0.5.
                                        progressMap.put(key, percent);
                                        double progress = 0;
                                        for(double prog : progressMap.values()){
                                            progress += prog;
                                        }
                                        LogUtil.v("qiniu_upload", "Progress: "
                                                + progress / uploadBlockCount);
                                        onUploadProgressListener.onProgressUpdate(
                                                progress / uploadBlockCount);
                                    }
                                }
                        )
                        .build();
        // A cover upload passes the block's brief where the file path goes and marks it as a
        // picture. A body upload passes the block's content with the block's own content type.
        if ("cover".equals(type)) {
            uploadManager.uploadToQiniu(defaultWorkId, content.getBrief(), BlockContent.ContentType.PIC,
                    res.getKey(), res.getUploadToken(), res.getId());
        } else {
            uploadManager.uploadToQiniu(defaultWorkId, content.getContent(), content.contentType,
                    res.getKey(), res.getUploadToken(), res.getId());
        }
    }

    /**
     * Reports a finished upload and its hash to the server. Each success calls onUseCaseOK, so a
     * publish with several files produces one onUseCaseOK per file.
     */
    private void notifyPictureUploaded(String workId, String content_sections,
                                       String fileId, String hash){
        NotifyPictureUploaded body = new NotifyPictureUploaded();
        body.setHash(hash);
        communityRepository.notifyPictureUploaded(body, workId, content_sections, fileId, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                WorkUseCase.this.callback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {

            }
        });
    }



    /**
     * Likes the work. Success carries no data, so the callback only learns that the request
     * succeeded.
     */
    public void like(String workId, final UseCaseCallback callback){
        Like likeReq = new Like();
        likeReq.setWorkId(workId);
        relationRepository.like(likeReq, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Counterpart of like, sending a CancelLike body with the same work id.
     */
    public void cancelLike(String workId, final UseCaseCallback callback){
        CancelLike cancelLike = new CancelLike();
        cancelLike.setWorkId(workId);
        relationRepository.cancellike(cancelLike, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Deletes the work by id. Nothing cached in this class changes on success.
     */
    public void deleteWork(final String workId, final UseCaseCallback callback){
        communityRepository.deleteWork(workId, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }
}
