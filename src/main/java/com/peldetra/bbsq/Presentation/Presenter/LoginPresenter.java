package com.peldetra.bbsq.Presentation.Presenter;

import com.peldetra.bbsq.Presentation.Framework.BaseLoginPresenter;
import com.peldetra.bbsq.Presentation.View.LoginView;

public class LoginPresenter extends BaseLoginPresenter {

    LoginView view;

    public LoginPresenter(LoginView view) {
        super(view);
        this.view = view;
    }

    public void checkRecommendUpgrade(){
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
     * Only shows the spinner. The credentials are not sent from this class.
     */
    public void doLoginProcess(){
        showLoading();
    }

    /**
     * These hooks override the base class's loading calls and are no-ops while the view is null.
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
     * Only checks for non-empty text. Whitespace-only input counts as filled.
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
