/*
 * Connects the user-center settings screen to SettingUseCase: each public method either forwards
 * straight to the view or starts a use-case request whose UseCaseCallback drives the view. On
 * success the presenter reads the result back from the use case with getUserProfile instead of
 * from the callback. Logout clears both stored tokens before the view navigates home. Profile
 * edits are validated locally before any request is made.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Common.MemoryUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ValidateUtils;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.SettingUseCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.UserCenterSettingView;

public class UserCenterSettingPresenter extends BasePresenter{

    UserCenterSettingView view;
    SettingUseCase settingUseCase;
    /**
     * Context handed to MemoryUtils.cleanDiskCache in clearDiskCache.
     */
    Context mContext;
    boolean isInfoInEditState;

    public UserCenterSettingPresenter(UserCenterSettingView view, Context context) {
        this.view = view;
        settingUseCase = new SettingUseCase();
        this.mContext = context;
        init();
    }

    private void init(){
        isInfoInEditState = false;
    }

    public SettingUseCase getSettingUseCase() {
        return settingUseCase;
    }

    public UserCenterSettingView getView(){
        return view;
    }

    public void initView() {
        getView().initView();
    }

    public void doLogOut(){
        // The stored tokens are cleared only in onSuccess; on failure they remain and only the
        // progress indicator that onBegin opened is closed.
        getSettingUseCase().putLogout(new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                // Both token kinds are dropped before the view logs out and goes home, so the next
                // screen starts without credentials.
                TokenManager.clearBearerToken();
                TokenManager.clearBasicToken();

                getView().dismissLoadingProgress();
                getView().doLogOut();
                getView().gotoHome();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                // Runs the base callback's failure handling first, then closes the progress
                // indicator.
                super.onFail(context, reason);
                getView().dismissLoadingProgress();
            }
        });
    }
    public void gotoGuide(){
        getView().gotoGuide();
    }
    public void gotoAboutUs(){
        getView().gotoAboutUs();
    }
    public void clearDiskCache(){
        // Progress is shown before the cleanup starts; the listener closes it and reports
        // completion without checking the Boolean result.
        getView().showLoadingProgress();
        MemoryUtils.cleanDiskCache(mContext, new MemoryUtils.OnPostResultListener() {
            @Override
            public void onPostResult(Boolean result) {
                getView().dismissLoadingProgress();
                getView().clearCacheComplete();
            }
        });
    }
    /**
     * Returns true once validation passes and the edit request has been started, not when the
     * server accepts it. Returns false after the view shows the matching alert. The nickname is
     * checked first, so an empty nickname with a bad email raises only the nickname alert.
     */
    public boolean uploadUserSettingInfo(){
        String nickName = getView().getNickname();
        String mail = getView().getMail();
        if(!ValidateUtils.validateNickNameEmpty(nickName)){
            getView().alertNickNameEmpty();
        }else if(!ValidateUtils.validateEmail(mail)){
            getView().alertEmailError();
        }else{
            /*post and loading*/
            getSettingUseCase().editUserInfo(nickName, null, mail, TokenManager.getCurrentUser().getId(), new UseCaseCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {
                    // The updated profile is read back from the use case; a null profile leaves
                    // the view fields unchanged. The nickname fills both the editable field and
                    // the nickname text view.
                    UserProfile profile = getSettingUseCase().getUserProfile();
                    if(profile != null){
                        getView().setNickname(profile.getNickname());
                        getView().setTvNickName(profile.getNickname());
                        getView().setMail(profile.getEmail());
                    }
                }

                @Override
                public void onFail(Context context, RequestFailureResponse reason) {

                    super.onFail(context, reason);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Fetches the current user's profile and fills the same three view fields as a successful
     * edit; onFail is empty, so on failure the fields keep what they showed.
     */
    public void loadUserSettingInfo(){
        getSettingUseCase().getUserProfile(TokenManager.getCurrentUser().getId(), new UseCaseCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {
                UserProfile profile = getSettingUseCase().getUserProfile();
                if(profile != null){
                    getView().setNickname(profile.getNickname());
                    getView().setTvNickName(profile.getNickname());
                    getView().setMail(profile.getEmail());
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {

            }
        });
    }
}
