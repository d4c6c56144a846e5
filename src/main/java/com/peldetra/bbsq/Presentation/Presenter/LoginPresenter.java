/*
 * Backs the phone-and-password log-in screen: it enables the log-in button only while both fields
 * hold text, sends the credentials through a fresh LoginUseCase, and routes to the register,
 * forgot-password or main screens on request. Loading display goes through the showLoading and
 * hideLoading overrides of the base log-in presenter.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseLoginPresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.LoginView;

public class LoginPresenter extends BaseLoginPresenter {

    LoginView view;

    public LoginPresenter(LoginView view) {
        super(view);
        this.view = view;
    }

    public void checkRecommendUpgrade(){
        // Only pops the recommend-upgrade prompt when the view reports one is pending.
        if(getView().isRecommendUpgrade()){
            getView().popRecommendUpgrade();
        }
    }

    public void initView(){
        getView().initView();
    }

    protected LoginView getView() {
        return view;
    }

    public void doRegisterProcess(){
        getView().jumpToRegister();
    }

    public void doTryUse(){
        getView().jumpToMain();
    }

    /**
     * Logs in with the typed phone (in its area-code form) and password; on success the user is
     * stored as after a WeChat log-in, on failure the fields are marked.
     */
    public void doLoginProcess(){
        showLoading();
        User user = new User();
        user.setMobile(StringUtils.assemblePhoneNoWithAreaCode(getView().getPhoneNo().trim()));
        user.setPassword(getView().getPassword());
        // A new use case per attempt, final so the callback can read its stored profile after
        // success.
        final LoginUseCase useCase = new LoginUseCase();
        useCase.putLogin(getView().getContext(), user, BaseApplication.getInstance().DeviceInfo(), new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                TokenManager.setCurrentUser(useCase.getUserProfile());
                hideLoading();
                getView().jumpToLogin();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                hideLoading();
                // Any failure, whatever its reason, shows the same account-or-password alert after
                // the base handling.
                getView().alertPasswordOrAccountError();
            }
        });
    }

    /**
     * Null-checked so loading calls made without a view do nothing.
     */
    @Override
    protected void showLoading(){
        if(getView() != null) {
            getView().showLoadingProgress();
        }
    }

    @Override
    protected void hideLoading(){
        if(getView() != null){
            getView().dismissLoadingProgress();
        }
    }

    public void forgetPassword(){
        getView().jumpToForgetPassword();
    }

    public void loadView(){
        getView().loadBackground();
    }

    /**
     * True only when both phone and password are non-null and non-empty; text is not trimmed, so a
     * phone of only spaces passes here while doLoginProcess trims it before sending.
     */
    boolean validateLoginInfoNotEmpty(){
        String mobile = getView().getPhoneNo();
        String password = getView().getPassword();
        if(mobile == null || mobile.length() == 0
                || password == null || password.length() == 0){
            return false;
        }
        return true;
    }

    public void triggerLoginEnable(){
        if(validateLoginInfoNotEmpty()){
            getView().triggerLoginEnable(true);
        } else {
            getView().triggerLoginEnable(false);
        }
    }

}
