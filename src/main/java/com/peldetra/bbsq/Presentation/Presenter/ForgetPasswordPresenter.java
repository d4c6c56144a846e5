/*
 * Handles a password reset by phone. The number is checked for format and for a registered user
 * before a captcha is requested. On submit, phone, captcha and password are checked locally, the
 * captcha is verified with the server, and only then is the new password sent. Server results such
 * as the user-exists flag and the captcha id are kept in the use case between these steps. Each
 * request shows loading progress when it begins and dismisses it on either outcome.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;

import com.peldetra.bbsq.Common.CallbackProcess;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.ValidateUtils;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.ForgetPasswordUseCase;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.ForgetPasswordView;

public class ForgetPasswordPresenter extends BasePresenter {
    ForgetPasswordView view;
    ForgetPasswordUseCase useCase;

    public ForgetPasswordPresenter(ForgetPasswordView view) {
        this.view = view;
        useCase = new ForgetPasswordUseCase();
    }

    public void initView() {
        getView().initView();
    }

    private ForgetPasswordUseCase getUseCase() {
        return useCase;
    }

    protected ForgetPasswordView getView() {
        return view;
    }

    public void loadView() {
        getView().loadBackground();
    }

    /**
     * The phone is trimmed before validation. An invalid number only raises an alert, and a valid
     * one goes on to the user existence check.
     */
    public void getCaptcha() {
        String phone = getView().getPhoneNO().trim();

        if (!ValidateUtils.validateMobileNumber(phone)) {
            getView().alertValidPhone();
        } else {
            checkIfUserExist(phone);
        }
    }

    /**
     * True only when both phone and password are non-null and non-empty. Neither value is trimmed,
     * so a value of only spaces counts as filled.
     */
    boolean validateRegisterInfoNotEmpty() {
        String phoneNo = getView().getPhoneNO();
        String password = getView().getPassword();

        return ( phoneNo != null && phoneNo.length() != 0 ) &&
                ( password != null && password.length() != 0 );
    }

    /**
     * Enables the login button only when validateRegisterInfoNotEmpty holds, and disables it
     * otherwise.
     */
    public void triggerLoginEnable() {
        if (validateRegisterInfoNotEmpty()) {
            getView().triggerLoginEnable(true);
        } else {
            getView().triggerLoginEnable(false);
        }
    }

    /**
     * The existence check sends the phone with the area code added. If the use case reports the
     * user exists, the view is asked to confirm with a display form of the number, and the captcha
     * request is sent only when the view calls exec.
     */
    void checkIfUserExist(final String phone) {
        String mobile = StringUtils.assemblePhoneNoWithAreaCode(phone);
        getUseCase().checkIfUserExist(mobile, new UseCaseCallback() {
                    @Override
                    public void onSuccess() {
                        getView().dismissLoadingProgress();

                        if (getUseCase().isUserIsExist()) {
                            // The display number is built by running the phone through
                            // splitPhoneNum and then adding the area code. It is separate from the
                            // mobile string sent in the existence check.
                            String phoneNoPresent = StringUtils
                                    .assemblePhoneNoWithAreaCode(StringUtils.splitPhoneNum(phone));
                            getView().getChaptcha(new CallbackProcess() {
                                @Override
                                public void exec() {
                                    getView().showLoadingProgress();
                                    // The phone is read from the view again at confirmation time
                                    // and sent trimmed but without the area code, unlike the
                                    // existence and reset requests. The countdown starts as the
                                    // request begins.
                                    getUseCase().postIssueCaptcha(getView().getPhoneNO().trim(),
                                            new UseCaseCallback() {
                                                @Override
                                                public void onBegin() {
                                                    getView().showLoadingProgress();
                                                    getView().startCountDown();
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    getView().dismissLoadingProgress();
                                                }

                                                @Override
                                                public void onFail(Context context, RequestFailureResponse reason) {
                                                    super.onFail(context, reason);
                                                    getView().dismissLoadingProgress();
                                                }
                                            });
                                }
                            }, phoneNoPresent);
                        } else {
                            getView().alertUserNotExist();
                        }
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);
                        getView().dismissLoadingProgress();
                    }

                    @Override
                    public void onBegin() {
                        getView().showLoadingProgress();
                    }
                }
        );
    }

    /**
     * Verification uses the captcha id held by the use case together with the trimmed phone and
     * the entered code. On failure a captcha error is shown.
     */
    public void verifyCaptcha() {
        String captchaCode = getView().getCaptchaCode();

        getUseCase().putVerifyCaptcha(getUseCase().getCaptchaId(),
                getView().getPhoneNO().trim(), captchaCode, new UseCaseCallback() {
                    @Override
                    public void onBegin() {
                        getView().showLoadingProgress();
                    }

                    @Override
                    public void onSuccess() {
                        // The password is reset only after the server accepts the captcha.
                        resetPassword();
                        getView().dismissLoadingProgress();
                    }

                    @Override
                    public void onFail(Context context, RequestFailureResponse reason) {
                        super.onFail(context, reason);
                        view.alertCaptchaError();
                        getView().dismissLoadingProgress();
                    }
                });
    }

    /**
     * Sends the view's password untrimmed, with the mobile number built by adding the area code.
     * Success reports to the view through resetPasswordSuccess, and failure shows a reset-failed
     * alert.
     */
    public void resetPassword() {
        String phone = getView().getPhoneNO().trim();
        String password = getView().getPassword();
        String mobile = StringUtils.assemblePhoneNoWithAreaCode(phone);
        getUseCase().resetPassword(password, mobile, new UseCaseCallback() {
            @Override
            public void onSuccess() {
                getView().dismissLoadingProgress();
                resetPasswordSuccess();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                getView().dismissLoadingProgress();
                getView().alertResetPasswordFailed();
            }

            @Override
            public void onBegin() {
                getView().showLoadingProgress();
            }
        });
    }

    void resetPasswordSuccess() {
        getView().resetPasswordSuccessed();
    }

    /**
     * Progress is shown before validation, so every rejecting branch dismisses it itself. Checks
     * run in order: phone format, then a non-empty captcha, then the password. A validatePassword
     * result of 2 rejects, and any other value goes on to verifyCaptcha.
     */
    public void doResetPassword() {
        getView().showLoadingProgress();

        String phone = getView().getPhoneNO().trim();
        String password = getView().getPassword();
        String captcha = getView().getCaptchaCode();

        // validate
        if (!ValidateUtils.validateMobileNumber(phone)) {
            getView().alertValidPhone();
            getView().dismissLoadingProgress();
        } else {
            if (captcha == null || captcha.equals("")) {
                getView().alertCaptchaError();
                getView().dismissLoadingProgress();
            } else {
                int passwordNotSuitNum = ValidateUtils.validatePassword(password);
                if (passwordNotSuitNum == 2) {
                    getView().alertPasswordError();
                    getView().dismissLoadingProgress();
                } else {
                    // verify the captcha, then reset the password
                    verifyCaptcha();
                }
            }
        }
    }

}
