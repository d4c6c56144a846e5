/*
 * Loads and edits the current user's profile and logs the user out, keeping the latest profile the
 * server returned in mUserProfile for the no-argument getUserProfile. Each method passes the
 * repository's success and failure events on to a UseCaseCallback, and a success response with no
 * body becomes a data-parsing failure through reportFailure instead of being reported as OK.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class SettingUseCase extends BaseUseCase {

    /**
     * Replaced only by a non-null profile from the fetch or from editUserInfo; null before either
     * succeeds.
     */
    UserProfile mUserProfile;

    UserRepository repository = UserRepository.getInstance();

    public UserProfile getUserProfile() {
        return mUserProfile;
    }

    /**
     * Unlike the no-argument getter of the same name, this fetches the profile from the
     * personal-center endpoint and stores it for that getter.
     */
    public void getUserProfile(String userId, UseCaseCallback callback){
        repository.getUserPersonalCenter(userId, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if(response != null){
                    UserProfile userProfile = (UserProfile) response.getBizData();
                    if(userProfile != null){
                        mUserProfile = userProfile;
                        callback.onUseCaseOK();
                        return;
                    }
                }
                // Reached when the response or its body is null, so a missing body still ends in a
                // failure report rather than no answer at all.
                reportFailure(callback, RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    public void putLogout(UseCaseCallback callback){
        repository.putLogout(new DataCallback() {
            @Override
            public void onSuccess(ResponseObject response) {
                // The stored bearer token is cleared only after the server accepts the logout; on
                // failure it is kept.
                TokenManager.clearBearerToken();
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }

            @Override
            public void onBegin() {
                callback.onBegin();
            }
        });
    }

    /**
     * A null sex leaves gender unset on the request body, while nickname and email are set even
     * when null. On success the profile the server returns, not the one built here, becomes
     * mUserProfile.
     */
    public void editUserInfo(String nickname, String sex, String eMail,String userId, UseCaseCallback callback){

        UserProfile userProfile = new UserProfile();
        userProfile.setNickname(nickname);
        if(sex!=null){
            userProfile.setGender(sex);
        }
        userProfile.setEmail(eMail);

        repository.editUserProfile(userProfile, userId, new DataCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(ResponseObject response) {
                if(response != null){
                    UserProfile userProfile = (UserProfile) response.getBizData();
                    if(userProfile != null){
                        mUserProfile = userProfile;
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
}
