/*
 * Handles sign-in and sign-up through the shared UserRepository, including the WX access-token and
 * user-info calls and a check for whether an account already exists. Results are kept in fields so
 * a caller can feed them to the next step, such as passing getWxAccessToken() and getOpenId() into
 * getWXUserInfo; the class leaves the order of calls to the caller. putLogin and postSignUp both
 * end the same way: they record the server's LoginResponse, mark the session as logged in and call
 * RealmUtils.initRealmByScope with the returned user id before onUseCaseOK.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.Avatar;
import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.RequestBody.Login;
import com.peldetra.bbsq.Data.Entity.RequestBody.SignUp;
import com.peldetra.bbsq.Data.Entity.ResponseBody.CheckIfUserExistResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WXAccessTokenResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WXUserInfoResponse;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class LoginUseCase extends BaseUseCase {
    UserRepository repository;

    /**
     * The first three are set together by one token response and stay null until getWXAccessToken
     * succeeds with a payload. userId is set by login or sign-up.
     */
    String wxAccessToken, openId, unionId, userId;
    /**
     * Becomes true only after a login or sign-up response with a payload, and nothing in this
     * class sets it back to false.
     */
    boolean isLogin = false;
    boolean userIsExist;
    LoginResponse loginResponse;
    WXUserInfoResponse wxUserInfoResponse;

    public WXUserInfoResponse getWxUserInfoResponse() {
        return wxUserInfoResponse;
    }

    public String getWxAccessToken() {
        return wxAccessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isUserIsExist() {
        return userIsExist;
    }

    public LoginUseCase() {
        repository = UserRepository.getInstance();
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile getUserProfile() {
        // Null until putLogin or postSignUp stores a response; after that it reflects the latest
        // one.
        return loginResponse == null ? null : loginResponse.getUserProfile();
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * The context is passed to the repository together with the login body built from the given
     * user and device.
     */
    public void putLogin(final Context context, User user, Device device, final UseCaseCallback useCaseCallback) {
        Login loginBody = new Login();
        loginBody.setDevice(device);
        loginBody.setUser(user);

        repository.putLogin(context, loginBody, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    loginResponse = object.getBizData();
                    if (loginResponse != null) {
                        isLogin = true;
                        // The user id must be known before RealmUtils.initRealmByScope runs, and
                        // both happen before onUseCaseOK. So when the caller hears success, the
                        // Realm scope for this id has already been initialised.
                        userId = loginResponse.getUserProfile().getId();
                        RealmUtils.initRealmByScope(userId);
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
     * Exchanges the code for a token and stores unionId, openId and the token for later steps such
     * as getWXUserInfo.
     */
    public void getWXAccessToken(String code, final UseCaseCallback useCaseCallback) {
        repository.getWXAccessToken(code, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    WXAccessTokenResponse tokenResponse = object.getBizData();
                    if (tokenResponse != null) {
                        unionId = tokenResponse.getUnionid();
                        openId = tokenResponse.getOpenid();
                        wxAccessToken = tokenResponse.getAccess_token();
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
     * The token and openId come in as arguments, not from the stored fields, so the caller must
     * pass them, for example getWxAccessToken() and getOpenId().
     */
    public void getWXUserInfo(String accessToken, String openId, final UseCaseCallback useCaseCallback) {
        repository.getWXUserInfo(accessToken, openId, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    wxUserInfoResponse = object.getBizData();
                    if (wxUserInfoResponse != null) {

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
     * Unlike ForgetPasswordUseCase, both the key and its type come from the caller and are passed
     * on unchanged.
     */
    public void checkIfUserExist(String key, String type, final UseCaseCallback useCaseCallback) {
        repository.checkIfUserExistByMobileOrUnionId(key, type, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    CheckIfUserExistResponse existResponse = object.getBizData();
                    if (existResponse != null) {
                        userIsExist = existResponse.isExist();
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
     * When hasAvatar is false, avatarId and avatarHash are ignored and no avatar is set on the
     * user here.
     */
    public void postSignUp(boolean hasAvatar, User user, Device device, String avatarId, String avatarHash, final UseCaseCallback useCaseCallback) {
        SignUp signUpBody = new SignUp();
        if (hasAvatar) {
            Avatar avatar = new Avatar();
            avatar.setId(avatarId);
            avatar.setHash(avatarHash);
            // This changes the caller's User object, so the avatar stays attached to it after the
            // call returns.
            user.setAvatar(avatar);
        }

        signUpBody.setDevice(device);
        signUpBody.setUser(user);


        repository.postSignUp(signUpBody, new DataCallback() {
            @Override
            public void onSuccess(ResponseObject object) {
                if (object != null) {
                    // The sign-up reply is read as a LoginResponse and handled the same way as in
                    // putLogin: the logged-in flag, then the user id, then the Realm setup, then
                    // onUseCaseOK.
                    loginResponse = object.getBizData();
                    if (loginResponse != null) {
                        isLogin = true;
                        userId = loginResponse.getUserProfile().getId();
                        RealmUtils.initRealmByScope(userId);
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
}
