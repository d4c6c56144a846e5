/*
 * Loads and edits a user's personal-center data: it fetches the profile, replaces the avatar and
 * header photo, and follows or unfollows other users. Every operation is asynchronous. Results
 * land in fields (profile, avatar URL, header URL) that the getters read, and the caller's
 * UseCaseCallback hears onBegin, onUseCaseOK or onUseCaseNG. A picture change is a three-step
 * chain: request an upload token from the storage repository, upload the local file with
 * QiniuUploadManager, then send the file id and hash that the upload returns to the user
 * repository, whose reply supplies the new download URL. The getters reflect the latest successful
 * callback, so read them after onUseCaseOK.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;
import android.os.Handler;

import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Data.Entity.RequestBody.Follow;
import com.peldetra.bbsq.Data.Entity.RequestBody.PictureUpload;
import com.peldetra.bbsq.Data.Entity.RequestBody.PrepareForUpload;
import com.peldetra.bbsq.Data.Entity.RequestBody.Unfollow;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PictureUploadResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PrepareForUploadResponse;
import com.peldetra.bbsq.Data.Entity.UploadFile;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.SocialRelationRepository;
import com.peldetra.bbsq.Data.Repository.StorageRepository;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import java.util.ArrayList;
import java.util.List;

public class UserCenterUseCase extends BaseUseCase {
    private Handler handler;
    /**
     * Header photo URL. It is set both by a profile load and by a successful header-photo change,
     * whichever finished last.
     */
    String headerUrl;
    /**
     * Avatar URL. It is taken from the profile's max avatar URL on load and overwritten by the
     * download URL after an avatar change.
     */
    String avatarUrl;
    /**
     * Last profile loaded by getUserProfile(String, UseCaseCallback). It is null until a load
     * succeeds.
     */
    UserProfile mUserProfile;
    List<UserProfile> followers = new ArrayList<>();
    List<UserProfile> followings = new ArrayList<>();

    StorageRepository storageRepository = StorageRepository.getInstance();
    UserRepository repository = UserRepository.getInstance();
    SocialRelationRepository relationRepository = SocialRelationRepository.getInstance();

    /**
     * Returns the cached profile without making a request, so it is null before the first
     * successful load.
     */
    public UserProfile getUserProfile(){
        return mUserProfile;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public List<UserProfile> getFollowers() {
        return followers;
    }

    public List<UserProfile> getFollowings() {
        return followings;
    }

    /**
     * Fetches the personal-center data for userId. It stores the profile, avatar URL and header
     * URL together before reporting success, so all three getters agree when onUseCaseOK fires.
     */
    public void getUserProfile(String userId, final UseCaseCallback callback){
        repository.getUserPersonalCenter(userId, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                // If the response or its business data is null, neither success nor failure is
                // reported, and the cached fields keep their previous values.
                if (responseObject != null) {
                    UserProfile userProfile = (UserProfile) responseObject.getBizData();
                    if(userProfile != null){
                        avatarUrl = userProfile.getMaxAvatarUrl();
                        headerUrl = userProfile.getHeaderPhotoUrl();
                        mUserProfile = userProfile;
                        callback.onUseCaseOK();
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Tells the server that an already uploaded file, identified by its id and hash, is the user's
     * new avatar. uploadAvatar calls this from its upload-complete listener.
     */
    public void changeUserAvatar(String id, String hash, final String userId, final UseCaseCallback callback){
        PictureUpload body = new PictureUpload();
        body.setId(id);
        body.setHash(hash);
        repository.changeUserAvatar(body, userId, new DataCallback() {
            // Empty on purpose: in the uploadAvatar chain the callback already got onBegin when
            // the token request started, so it sees a single begin for the whole chain.
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if(responseObject != null){
                    PictureUploadResponse response =
                            (PictureUploadResponse) responseObject.getBizData();
                    // The server returns the stored picture's download URL. It replaces avatarUrl,
                    // so getAvatarUrl() shows the new image without reloading the profile.
                    avatarUrl = response.getDownloadUrl();
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Same request shape as changeUserAvatar but for the header photo. Success overwrites
     * headerUrl instead of avatarUrl.
     */
    public void changeUserHeaderPhoto(String id, String hash, final String userId,
                                      final UseCaseCallback callback){
        PictureUpload body = new PictureUpload();
        body.setId(id);
        body.setHash(hash);
        repository.changeUserHeaderPhoto(body, userId, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if(responseObject != null){
                    PictureUploadResponse response =
                            (PictureUploadResponse) responseObject.getBizData();
                    headerUrl = response.getDownloadUrl();
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Uploads a local image file as the new avatar in three steps: token request, upload, then
     * changeUserAvatar. onUseCaseOK arrives only after the last step succeeds.
     */
    public void uploadAvatar(final String userId, final String avatarPath,
                             final UseCaseCallback callback){
        // A null or blank path such as "  " returns at once, and the callback receives no event at
        // all.
        if(avatarPath == null || avatarPath.trim().length() == 0){
            return;
        }
        PrepareForUpload prepareForUpload = new PrepareForUpload();
        // Asks for exactly one token, of type image in the avatar category. Only files[0] of the
        // reply is used.
        prepareForUpload.setFilesCount(1);
        prepareForUpload.setType("image");
        prepareForUpload.setBizCategory("avatar");
        storageRepository.postUploadToken(prepareForUpload, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if(responseObject != null){
                    PrepareForUploadResponse response =
                            (PrepareForUploadResponse)responseObject.getBizData();
                    if(response != null){
                        UploadFile[] files = response.getFiles();
                        // A missing or empty file list ends the chain here without any callback.
                        if(files != null && files.length > 0){
                            QiniuUploadManager uploadManager =
                                    new QiniuUploadManager.Builder()
                                            .asSingleUpload()
                                            .setOnQNUploadCompleteListener(
                                                    new QiniuUploadManager.OnQNUploadCompleteListener() {

                                                        // The id and hash produced by the upload identify
                                                        // the file to the server in the follow-up request.
                                                        // hostId is not used.
                                                        @Override
                                                        public void complete(String id, String hash, String hostId){
                                                            changeUserAvatar(id, hash, userId,
                                                                    callback);
                                                        }

                                                        @Override
                                                        public void failed() {
                                                            // An upload failure carries no server reason, so it
                                                            // is reported as UNKNOWN through the base class.
                                                            reportFailure(callback,
                                                                    RequestFailureResponse.RequestFailureType.UNKNOWN);
                                                        }
                                                    })
                                            .build();
                            // The first argument is passed as an empty string for this single
                            // upload. The key, token and id all come from the same token entry.
                            uploadManager.uploadToQiniu("", avatarPath,
                                    BlockContent.ContentType.PIC, files[0].getKey(),
                                    files[0].getUploadToken(), files[0].getId());
                        }
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Header-photo twin of uploadAvatar. The flow is identical, but the token request uses the
     * headerPhoto category and completion goes to changeUserHeaderPhoto.
     */
    public void uploadUserHeaderPhoto(final String userId, final String userHeaderPhoto,
                                      final UseCaseCallback callback){
        // A null or blank path returns silently, without onBegin or any other callback.
        if(userHeaderPhoto == null || userHeaderPhoto.trim().length() == 0){
            return;
        }
        PrepareForUpload prepareForUpload = new PrepareForUpload();
        prepareForUpload.setFilesCount(1);
        prepareForUpload.setType("image");
        prepareForUpload.setBizCategory("headerPhoto");
        storageRepository.postUploadToken(prepareForUpload, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                if(responseObject != null){
                    PrepareForUploadResponse response =
                            (PrepareForUploadResponse)responseObject.getBizData();
                    if(response != null){
                        UploadFile[] files = response.getFiles();
                        // Only the first token entry is used, matching the filesCount of 1 in the
                        // request.
                        if(files != null && files.length > 0){
                            QiniuUploadManager uploadManager =
                                    new QiniuUploadManager.Builder()
                                            .asSingleUpload()
                                            .setOnQNUploadCompleteListener(
                                                    new QiniuUploadManager.OnQNUploadCompleteListener() {

                                                        @Override
                                                        public void complete(String id, String hash, String hostId){
                                                            // Chains into the header-photo change, which reports
                                                            // onUseCaseOK to the same callback once the server
                                                            // accepts the file.
                                                            changeUserHeaderPhoto(id, hash,
                                                                    userId, callback);
                                                        }

                                                        @Override
                                                        public void failed() {
                                                            reportFailure(callback,
                                                                    RequestFailureResponse.RequestFailureType.UNKNOWN);
                                                        }
                                                    })
                                            .build();
                            uploadManager.uploadToQiniu("", userHeaderPhoto,
                                    BlockContent.ContentType.PIC, files[0].getKey(),
                                    files[0].getUploadToken(), files[0].getId());
                        }
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                callback.onUseCaseNG(context, reason);
            }
        });
    }

    /**
     * Follows the user with this id. Success carries no data, so the callback only learns that the
     * request went through.
     */
    public void follow(String userId, final UseCaseCallback callback){
        Follow followerReq = new Follow();
        followerReq.setFollowingId(userId);
        relationRepository.follow(followerReq, new DataCallback() {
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
     * Mirror of follow, sending an Unfollow body with the same following id.
     */
    public void unfollow(String userId, final UseCaseCallback callback){
        Unfollow unfollowReq = new Unfollow();
        unfollowReq.setFollowingId(userId);
        relationRepository.unfollow(unfollowReq, new DataCallback() {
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
