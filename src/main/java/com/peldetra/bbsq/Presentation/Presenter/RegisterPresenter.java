/*
 * Drives a phone-number sign-up screen through a RegisterView and a RegisterUseCase that it
 * creates and owns, and also starts WeChat sign-in. Sign-up runs in stages. getCaptcha checks the
 * number and, if no account exists, lets the view confirm before a captcha is issued. doNextStep
 * validates the form and calls verifyCaptcha, and doRegister then sends the user and device data.
 * Each network step reports through a UseCaseCallback that shows or dismisses the view's loading
 * progress and routes to alerts or the next step. initView must run before any WeChat request,
 * because it creates the API handle.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.app.Activity;
import android.content.Context;

import com.peldetra.bbsq.Common.CallbackProcess;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ValidateUtils;
import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.RegisterUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.RegisterView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RegisterPresenter extends BasePresenter {
    /**
     * Later callbacks read results back from this object through isUserIsExist, getCaptchaId and
     * getUserProfile, rather than from callback arguments.
     */
    RegisterUseCase useCase;
    RegisterView view;
    /**
     * Passed to the WeChat SDK as the context when the API handle is created.
     */
    Activity mActivity;
    private RegisterUseCase getUseCase(){return useCase;}
    protected RegisterView getView(){return view;}
    Activity getActivity(){return mActivity;}

    /**
     * Null until regToWx runs; sendReq uses it without a null check.
     */
    private IWXAPI api;

    public RegisterPresenter(RegisterView view, Activity activity) {
        super();
        this.view = view;
        this.mActivity = activity;
        useCase = new RegisterUseCase();
    }

    public void initView(){
        getView().initView();
        regToWx();
    }

    public void loadView(){
        getView().loadBackground();
    }

    /**
     * The trimmed number is validated locally first; an invalid number only raises an alert and
     * sends no request.
     */
    public void getCaptcha(){
        String phone = getView().getPhoneNO().trim();
        if (!ValidateUtils.validateMobileNumber(phone)){
            getView().alertValidPhone();
            return;
        }

        checkIfUserExist(phone);
    }

    /**
     * Tests presence only: lengths are checked without trimming, so a password of a single space
     * counts as filled.
     */
    boolean validateRegisterInfoNotEmpty(){
        String phoneNo = getView().getPhoneNO();
        String password = getView().getPassword();
        String confirmedPassword = getView().getConfirmPassword();
        if (phoneNo == null || phoneNo.length() == 0 ||
                password == null || password.length() == 0 ||
                confirmedPassword == null || confirmedPassword.length() == 0)
            return false;
        return true;
    }

    /**
     * Recomputes the button state on every call, passing true only when all three fields hold
     * text.
     */
    public void triggerLoginEnable(){
        if (validateRegisterInfoNotEmpty())
            getView().triggerLoginEnable(true);
        else
            getView().triggerLoginEnable(false);
    }

    //wexin
    public void regToWx() {
        // The third argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Shows progress, then asks for the snsapi_userinfo scope with a fixed state string that comes
     * back with the reply; nothing in this presenter dismisses this progress.
     */
    public void sendReq() {
        getView().showLoadingProgress();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_state";
        api.sendReq(req);
    }

    public void loginByWechat() {
        // The auth request is sent before the view switches to the third-party login screen.
        sendReq();
        getView().jumpToLoginByThirdPart();
    }

    /**
     * The existence check sends the number with its area code. Only on success with no existing
     * account does the view get a display form of the number and a CallbackProcess to run once the
     * user confirms; that process requests the captcha with the trimmed field text, not the
     * area-code form. An existing account only triggers alertUserIsExist.
     */
    void checkIfUserExist(final String phone){
        String mobile = StringUtils.assemblePhoneNoWithAreaCode(phone);
        getUseCase().checkIfUserExist(mobile, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();
                if (!getUseCase().isUserIsExist()){

                    // Splits the number and reassembles it with the area code to get the form
                    // shown to the user.
                    final String phoneNoPresent = StringUtils.assemblePhoneNoWithAreaCode(StringUtils.splitPhoneNum(phone));
                    getView().getChaptcha(new CallbackProcess() {
                        @Override
                        public void exec() {
                            getView().showLoadingProgress();
                            // The phone field is read again when exec runs, so any edit made since
                            // getCaptcha is the number that gets sent.
                            getUseCase().postIssueCaptcha(getView().getPhoneNO().trim(), new UseCaseCallback() {
                                @Override
                                public void onBegin() {
                                    getView().showLoadingProgress();
                                    // The countdown starts when the captcha request begins, before
                                    // its result is known, and failure here does not stop it.
                                    getView().startCountDown();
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
                    },phoneNoPresent);

                }else{
                    getView().alertUserIsExist();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().dismissLoadingProgress();
            }
        });
    }

    /**
     * Sends whatever captcha id the use case holds, together with the trimmed phone and the code
     * as typed. Success moves the view to the next step and failure shows the captcha alert; both
     * outcomes dismiss progress.
     */
    public void verifyCaptcha(){

        String captchaCode = getView().getCaptchaCode();
        getUseCase().putVerifyCaptcha(getUseCase().getCaptchaId(), getView().getPhoneNO().trim(), captchaCode, new UseCaseCallback() {
            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }

            @Override
            public void onSuccess() {
                view.gotoNextStep();
                getView().dismissLoadingProgress();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                view.alertCaptchaError();
                getView().dismissLoadingProgress();
            }
        });

    }

    /**
     * Progress is shown before validating, so each rejecting check must dismiss it before
     * returning. Checks run in the order phone, captcha, password, confirmation, and only the
     * first failure is alerted. When all pass, verifyCaptcha runs the server check.
     */
    public void doNextStep() {
        getView().showLoadingProgress();

        String phone = getView().getPhoneNO().trim();
        String password = getView().getPassword();
        String confirmPassword = getView().getConfirmPassword();
        String captcha = getView().getCaptchaCode();

        if (!ValidateUtils.validateMobileNumber(phone)){
            getView().alertValidPhone();
            getView().dismissLoadingProgress();
            return;
        }

        // Only null or empty is rejected; a whitespace-only code still goes to the server.
        if (captcha == null || captcha.equals("")){
            getView().alertCaptchaError();
            getView().dismissLoadingProgress();
            return;
        }

        // 2 marks an invalid password
        if (ValidateUtils.validatePassword(password) == 2) {
            getView().alertPasswordError();
            getView().dismissLoadingProgress();
            return;
        }

        if (!ValidateUtils.validateConfirmPassword(password, confirmPassword)){
            getView().alertConfirmPasswordError();
            getView().dismissLoadingProgress();
            return;
        }

        verifyCaptcha();
    }

    /**
     * Sends the area-code form of the phone field, both passwords and the device data from
     * BaseApplication. onBegin does nothing because progress is already shown. Failure dismisses
     * progress and shows the register-failed alert.
     */
    public void doRegister(){
        getView().showLoadingProgress();
        String phoneNo = StringUtils.assemblePhoneNoWithAreaCode(getView().getPhoneNO());
        String password = getView().getPassword();
        String confirmPassword = getView().getConfirmPassword();
        User user = new User();
        user.setMobile(phoneNo);
        user.setPassword(password);
        user.setConfirmPassword(confirmPassword);

        //get device info
        Device device = BaseApplication.getInstance().DeviceInfo();

        getUseCase().doSignUp(user, device, new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                // Sets the current user before navigating; uploadAvatar and uploadUserHeaderPhoto
                // in UserCenterPresenter read the user id from it.
                TokenManager.setCurrentUser(getUseCase().getUserProfile());
                getView().dismissLoadingProgress();
                getView().gotoNextStep();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse failureReason) {
                super.onFail(context, failureReason);
                getView().dismissLoadingProgress();
                getView().alertRegisterFailed();
            }
        });

    }
}
