/*
 * Runs a profile screen for the signed-in user or another user through a UserCenterView and an
 * owned UserCenterUseCase. loadUserInfo fetches a profile and renders name, avatar, cover, follow
 * button and stats. loadPlainUserInfo renders only name and stats, and follow and unfollow call it
 * after every attempt so counts match the server. gotoFollowers and gotoFollowings use the profile
 * the use case last stored. The uploads read the id of TokenManager's current user, loadPicBitmap
 * downsamples local images, and the draft count comes from RealmUtils.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.UserStats;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.UserCenterUseCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.UserCenterView;

public class UserCenterPresenter extends BasePresenter {
    UserCenterView view;
    UserCenterUseCase userCenterUseCase;
    Context mContext;


    public UserCenterPresenter(UserCenterView view, Context context) {
        super();
        this.view = view;
        userCenterUseCase = new UserCenterUseCase();
        this.mContext = context;
        init();
    }

    private void init() {
    }

    /**
     * Uses the last loaded profile and does nothing when there is no profile or no stats, for
     * example before any load has succeeded.
     */
    public void gotoFollowers(){
        UserProfile profile = getUserCenterUseCase().getUserProfile();
        if (profile != null){
            UserStats stats = profile.getStats();
            if (stats != null)
                getView().gotoFollowers(stats.getFollowersNum());
        }

    }
    public void gotoFollowings(){
        UserProfile profile = getUserCenterUseCase().getUserProfile();
        if (profile != null){
            UserStats stats = profile.getStats();
            if (stats != null)
                getView().gotoFollowings(stats.getFollowingsNum());
        }
    }

    private int getDraftCount(){
        return RealmUtils.getDraftCount();
    }

    /**
     * The settings panel and its button always get the same flag, so they stay in step.
     */
    public void toggleSetting(boolean isSetting){

        getView().toggleSetting(isSetting);
        getView().toggleSettingBtn(isSetting);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions without allocating pixels, and
     * the second decodes with a sample size equal to the smaller integer ratio, so both sides stay
     * at or above the target. Example: a 4000x3000 picture for a 1000x1000 target gives
     * min(4,3)=3. A picture smaller than the target gives 0, which the decoder treats as 1,
     * meaning full size. Width and height must be non-zero or the division throws
     * ArithmeticException.
     */
    public Bitmap loadPicBitmap(String picPath, int width, int height){
        BitmapFactory.Options bitOptions = new BitmapFactory.Options();
        bitOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, bitOptions);
        int picWidth = bitOptions.outWidth;
        int picHeight = bitOptions.outHeight;

        int scaleFact = Math.min(picWidth/width,picHeight/height);
        bitOptions.inJustDecodeBounds = false;
        bitOptions.inSampleSize = scaleFact;
        bitOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(picPath,bitOptions);
        return bitmap;
    }

    public void loadAvatar(String path) {
        getView().renderUserAvatar(path);
    }

    public void loadAvatar(Bitmap bitmap) {
        getView().renderUserAvatar(bitmap);
    }
    public void loadUserCover(String path) {
        getView().renderUserHeaderPhoto(path);
    }

    public void loadUserCover(Bitmap bitmap) {
        getView().renderUserHeaderPhoto(bitmap);
    }

    public UserCenterUseCase getUserCenterUseCase(){
        return userCenterUseCase;
    }
    public UserCenterView getView(){return view;}
    public void initView(){
        getView().initView();
    }
    /**
     * isMine chooses between the layout for one's own center and the layout for another user's
     * center.
     */
    public void loadViewSettingMineOrNot(boolean isMine){
        if (isMine)
            getView().loadViewMineSetting();
        else
            getView().loadViewOthersSetting();
    }

    /**
     * A null or empty id returns with no request and no view change. Success renders name and
     * stats, using defaults and a zero works count when stats are missing, and leaves the view as
     * it is if no profile came back. Unlike the upload callbacks, failure skips super.onFail and
     * only resets name and counts to defaults.
     */
    public void loadPlainUserInfo(final String userId){
        if (userId == null || userId.isEmpty())
            return;

        getUserCenterUseCase().getUserProfile(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                UserProfile profile = getUserCenterUseCase().getUserProfile();
                if (profile != null) {
                    getView().renderUserName(profile.getNickname());

                    UserStats stats = profile.getStats();
                    if (stats != null){
                        getView().renderFollower(stats.getFollowersNum());
                        getView().renderFollowing(stats.getFollowingsNum());
                        getView().refreshOwnWorksCount(stats.getWorksNum());
                    }else{
                        getView().renderFollowerDefault();
                        getView().renderFollowingDefault();
                        getView().refreshOwnWorksCount(0);
                    }

                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                getView().renderUserNameDefault();
                getView().renderFollowerDefault();
                getView().renderFollowingDefault();
                getView().refreshOwnWorksCount(0);
            }
        });

    }
    /**
     * Renders the same data as loadPlainUserInfo plus the largest avatar URL and the cover. On
     * failure, avatar and cover are reset to defaults as well.
     */
    public void loadUserInfo(final String userId){
        if (userId == null || userId.isEmpty())
            return;

        getUserCenterUseCase().getUserProfile(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                //do nothing
            }

            @Override
            public void onSuccess() {
                UserProfile profile = getUserCenterUseCase().getUserProfile();
                if (profile != null) {
                    getView().renderUserName(profile.getNickname());
                    getView().renderUserAvatar(profile.getMaxAvatarUrl());
                    getView().renderUserHeaderPhoto(profile.getHeaderPhotoUrl());
                    // The follow button is set only on another user's center, to following or
                    // follow depending on isFollowed.
                    if (!getView().isUserCenterMine()){
                        if (profile.isFollowed()){
                            getView().progressToFollowing();
                        }else{
                            getView().progressToFollow();
                        }
                    }
                    UserStats stats = profile.getStats();
                    if (stats != null){
                        getView().renderFollower(stats.getFollowersNum());
                        getView().renderFollowing(stats.getFollowingsNum());
                        getView().refreshOwnWorksCount(stats.getWorksNum());
                    }else{
                        getView().renderFollowerDefault();
                        getView().renderFollowingDefault();
                        getView().refreshOwnWorksCount(0);
                    }

                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                getView().renderUserNameDefault();
                getView().renderUserAvatarDefault();
                getView().renderUserHeaderPhotoDefault();
                getView().renderFollowerDefault();
                getView().renderFollowingDefault();
                getView().refreshOwnWorksCount(0);
            }
        });
    }
    /**
     * Requires TokenManager to hold a current user, since its id is read before the request is
     * made. Progress is shown for the request, and on success nothing beyond dismissing it changes
     * in the view.
     */
    public void uploadAvatar(String userAvatar){

        getUserCenterUseCase().uploadAvatar(TokenManager.getCurrentUser().getId(), userAvatar, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().dismissLoadingProgress();
            }
        });

    }

    /**
     * Follows the same pattern as uploadAvatar but for the cover photo, with the same need for a
     * current user.
     */
    public void uploadUserHeaderPhoto(String userHeaderPhoto){
        getUserCenterUseCase().uploadUserHeaderPhoto(TokenManager.getCurrentUser().getId(), userHeaderPhoto, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().dismissLoadingProgress();
            }
        });
    }

    /**
     * The button enters an in-progress state when the request begins, then moves to following on
     * success or back to follow on failure. Both outcomes reload name and stats so the follower
     * counts match the server.
     */
    public void follow(final String userId){
        getUserCenterUseCase().follow(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().followToProgress();
            }

            @Override
            public void onSuccess() {
                getView().progressToFollowing();
                loadPlainUserInfo(userId);
            }


            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().progressToFollow();
                loadPlainUserInfo(userId);
            }
        });
    }

    /**
     * Mirrors follow: the button returns to following if the request fails, and stats are reloaded
     * either way.
     */
    public void unfollow(final String userId){
        getUserCenterUseCase().unfollow(userId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().followingToProgress();
            }

            @Override
            public void onSuccess() {
                getView().progressToFollow();
                loadPlainUserInfo(userId);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().progressToFollowing();
                loadPlainUserInfo(userId);
            }
        });
    }

    /**
     * The count comes straight from RealmUtils and is pushed to the view with no callback or
     * progress.
     */
    public void loadDraftCount(){
        int draftCount = getDraftCount();
        getView().refreshDraftCount(draftCount);
    }
}
