/*
 * Runs the password-reset steps against the shared UserRepository: checking that a mobile number
 * is registered, issuing a captcha for it, verifying the entered code and setting a new password.
 * Each step is a separate asynchronous call whose begin and failure events go straight to the
 * caller's UseCaseCallback. Success stores any payload field a later step needs and then calls
 * onUseCaseOK. The class keeps state between calls, such as userIsExist and captchaId, but does
 * not enforce the order of the steps; the caller chains them from its callbacks.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.RequestBody.IssueCaptcha;
import com.peldetra.bbsq.Data.Entity.RequestBody.ResetPassword;
import com.peldetra.bbsq.Data.Entity.RequestBody.VerifyCaptcha;
import com.peldetra.bbsq.Data.Entity.ResponseBody.CheckIfUserExistResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.IssueCaptchaResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class ForgetPasswordUseCase extends BaseUseCase {
    UserRepository repository;
    String userName, userId;
    String captchaId;
    boolean isLogin =false;
    /**
     * Keeps the whole existence payload from the last checkIfUserExist, while userIsExist holds
     * the flag taken from it.
     */
    CheckIfUserExistResponse checkIfUserExistResponse;
    /**
     * Starts as false and keeps its last value when a later response carries no payload, so read
     * it only after a successful check.
     */
    boolean userIsExist;

    public String getCaptchaId() {
        return captchaId;
    }

    public boolean isUserIsExist() {
        return userIsExist;
    }

    public ForgetPasswordUseCase() {
        repository = UserRepository.getInstance();
    }

    public void checkIfUserExist(String mobile, final UseCaseCallback useCaseCallback) {
        // The lookup type is fixed to "self" here, while LoginUseCase lets its caller pass the
        // type.
        repository.checkIfUserExistByMobileOrUnionId(mobile, "self", new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    checkIfUserExistResponse = object.getBizData();
                    if (checkIfUserExistResponse != null) {
                        userIsExist = checkIfUserExistResponse.isExist();
                    }
                    // onUseCaseOK fires whenever a ResponseObject arrives, even one with an empty
                    // payload, so the caller cannot treat success as proof that the flag was
                    // refreshed.
                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }
        });
    }
    public void postIssueCaptcha(String mobile, final UseCaseCallback useCaseCallback){
        IssueCaptcha captchaBody = new IssueCaptcha();
        captchaBody.setMobile(mobile);

        repository.postIssueCaptcha(captchaBody, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    IssueCaptchaResponse captchaResponse = object.getBizData();
                    if (captchaResponse != null) {
                        // Stored for the verify step, so a caller can pass getCaptchaId() as the
                        // captchaId argument of putVerifyCaptcha.
                        captchaId = captchaResponse.getCaptchaId();
                    }
                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }
        });
    }
    /**
     * The captchaId parameter shadows the field of the same name, so the id sent is whatever the
     * caller passes, not the stored one. The response payload is ignored, so success only means
     * the server accepted the check.
     */
    public void putVerifyCaptcha(String captchaId, String mobile, String code, final UseCaseCallback useCaseCallback){
        VerifyCaptcha captchaBody = new VerifyCaptcha();
        captchaBody.setCaptchaId(captchaId);
        captchaBody.setMobile(mobile);
        captchaBody.setCode(code);

        repository.putVerifyCaptcha(captchaBody, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                useCaseCallback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }
        });
    }
    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The new password goes in the body, while the mobile number is passed to the repository
     * separately. No captcha data is attached to this request.
     */
    public void resetPassword(String password, String mobile, final UseCaseCallback useCaseCallback) {
        ResetPassword body = new ResetPassword();
        body.setPassword(password);

        repository.resetPassword(mobile, body, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                useCaseCallback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }

            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }
        });
    }
}
