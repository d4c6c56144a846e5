/*
 * Drives phone-number registration: it checks whether a number is already registered, requests and
 * verifies a captcha for it, then signs the user up, optionally uploading an avatar first.
 * doSignUp stores the user, device and callback in fields and calls uploadPic, which either goes
 * straight to postSignUp or first requests an upload slot and uploads the image, whose completion
 * listener then calls postSignUp with the stored file's id and hash. Results land in fields
 * (captchaId, userIsExist, loginResponse, userId, userName, isLogin) that the caller reads through
 * getters once its UseCaseCallback reports onUseCaseOK. doSignUp must run before uploadPic or
 * postSignUp, since both read user, device and callback from those fields.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Data.Entity.Avatar;
import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.RequestBody.IssueCaptcha;
import com.peldetra.bbsq.Data.Entity.RequestBody.PrepareForUpload;
import com.peldetra.bbsq.Data.Entity.RequestBody.SignUp;
import com.peldetra.bbsq.Data.Entity.RequestBody.VerifyCaptcha;
import com.peldetra.bbsq.Data.Entity.ResponseBody.CheckIfUserExistResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.IssueCaptchaResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PrepareForUploadResponse;
import com.peldetra.bbsq.Data.Entity.UploadFile;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.StorageRepository;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class RegisterUseCase extends BaseUseCase {

    /**
     * Set by doSignUp and read later by postSignUp, which attaches an Avatar to it before sending
     * when an upload succeeded.
     */
    User user;
    Device device;

    /**
     * Last existence-check reply; only its isExist flag is copied out into userIsExist.
     */
    CheckIfUserExistResponse checkIfUserExistResponse;
    /**
     * Id returned by postIssueCaptcha; the caller passes it back to putVerifyCaptcha together with
     * the code the user typed.
     */
    String captchaId;
    LoginResponse loginResponse;
    /**
     * Callback for the sign-up chain only; the captcha and existence methods take their own
     * callback parameter instead of using this field.
     */
    UseCaseCallback callback;

    /**
     * Stays false until a check returns a non-null body, so false means either not registered or
     * not checked yet.
     */
    boolean userIsExist;

    /**
     * Set to the user's mobile number when sign-up is sent, not to a nickname.
     */
    String userName;
    String userId;

    UserRepository repository = UserRepository.getInstance();

    StorageRepository storageRepository = StorageRepository.getInstance();

    /**
     * Becomes true only when sign-up returns a non-null LoginResponse.
     */
    boolean isLogin = false;

    /**
     * With an icon path the avatar is uploaded before sign-up; a null or blank path behaves like
     * the overload without one.
     */
    public void doSignUp(User user, Device device, String iconPath, UseCaseCallback callback){
        this.callback = callback;
        this.user = user;
        this.device = device;
        uploadPic(iconPath);
    }

    /**
     * Same as passing a null icon path, so sign-up is sent at once without an avatar.
     */
    public void doSignUp(User user, Device device, UseCaseCallback callback){
        this.callback = callback;
        this.user = user;
        this.device = device;
        uploadPic(null);
    }

    public boolean isUserIsExist() {
        return userIsExist;
    }

    /**
     * The "self" argument is passed to the repository as it is, alongside the phone number.
     * onUseCaseOK fires even when the body is null, in which case userIsExist keeps its previous
     * value.
     */
    public void checkIfUserExist(String phone, UseCaseCallback callback) {
        repository.checkIfUserExistByMobileOrUnionId(phone, "self", new DataCallback() {

            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    checkIfUserExistResponse = (CheckIfUserExistResponse) response.getBizData();
                    if (checkIfUserExistResponse != null)
                        userIsExist = checkIfUserExistResponse.isExist();
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId(){
        return userId;
    }

    /**
     * Null until a sign-up has returned a login response.
     */
    public UserProfile getUserProfile() {
        return loginResponse == null ? null : loginResponse.getUserProfile();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getCaptchaId(){
        return captchaId;
    }

    /**
     * Last step of registration, reached from uploadPic. For example, after an upload completes
     * with an id and hash, hasAvator is true and the user gets an Avatar carrying both before the
     * SignUp body is built; when it is false the user object is sent as it is.
     */
    void postSignUp(boolean hasAvator, String id, String hash){
        SignUp signUp = new SignUp();
        if(hasAvator) {
            Avatar avatar = new Avatar();
            avatar.setId(id);
            avatar.setHash(hash);
            user.setAvatar(avatar);
        }
        signUp.setDevice(device);
        signUp.setUser(user);
        // Recorded before the request goes out, so getUserName returns the mobile number even if
        // sign-up fails.
        userName = user.getMobile();
        repository.postSignUp(signUp, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    loginResponse = (LoginResponse) response.getBizData();
                    // userId must be set before initRealmByScope, which takes it as its scope, and
                    // both happen before onUseCaseOK so the caller can read getUserId and
                    // getUserProfile in its handler.
                    if (loginResponse != null){
                        isLogin = true;
                        userId = loginResponse.getUserProfile().getId();
                        RealmUtils.initRealmByScope(userId);
                    }
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    /**
     * 发送验证码
     * @param phone
     * @param callback
     */
    public void postIssueCaptcha(String phone, UseCaseCallback callback) {
        // The reply's captchaId is stored for getCaptchaId; the caller needs it later to verify
        // the code.
        IssueCaptcha issueCaptcha = new IssueCaptcha();
        issueCaptcha.setMobile(phone);
        repository.postIssueCaptcha(issueCaptcha, new DataCallback() {

            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    IssueCaptchaResponse issueCaptchaResponse = (IssueCaptchaResponse) response.getBizData();
                    if (issueCaptchaResponse != null) {
                        captchaId = issueCaptchaResponse.getCaptchaId();
                    }
                    callback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    /**
     * 验证验证码
     * @param captchaId
     * @param mobile
     * @param code
     * @param callback
     */
    public void putVerifyCaptcha(String captchaId, String mobile, String code, UseCaseCallback callback) {
        // Success carries no data to keep here: any response that reaches onSuccess counts as the
        // code being accepted.
        VerifyCaptcha verifyCaptcha = new VerifyCaptcha();
        verifyCaptcha.setCaptchaId(captchaId);
        verifyCaptcha.setMobile(mobile);
        verifyCaptcha.setCode(code);
        repository.putVerifyCaptcha(verifyCaptcha, new DataCallback() {

            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                callback.onUseCaseOK();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }

    void uploadPic(String iconPath){
        // Blank or whitespace-only paths, such as "  ", skip the upload entirely and send sign-up
        // without an avatar.
        if(iconPath == null || iconPath.trim().length() == 0) {
            postSignUp(false, null, null);
            return;
        }

        PrepareForUpload prepareForUpload = new PrepareForUpload();
        // Asks the storage service for one upload slot of type image in the avatar category; the
        // reply's files array holds that slot's key, token and id.
        prepareForUpload.setFilesCount(1);
        prepareForUpload.setType("image");
        prepareForUpload.setBizCategory("avatar");
        storageRepository.postUploadToken(prepareForUpload, new DataCallback() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject response) {
                if (response != null) {
                    PrepareForUploadResponse prepareForUploadResponse = (PrepareForUploadResponse) response.getBizData();
                    if (prepareForUploadResponse != null) {
                        UploadFile[] uploadFiles = prepareForUploadResponse.getFiles();
                        // Only the first file entry is used, matching the count of one requested
                        // above.
                        if (uploadFiles != null && uploadFiles.length > 0) {
                            // Sign-up is sent from the upload callbacks: with the id and hash
                            // once the file is stored, or without an avatar if the upload fails.
                            QiniuUploadManager qiniuUploadManager = new QiniuUploadManager.Builder()
                                    .asSingleUpload()
                                    .setOnQNUploadCompleteListener(new QiniuUploadManager.OnQNUploadCompleteListener() {
                                        @Override
                                        public void complete(String id, String hash, String key) {
                                            postSignUp(true, id, hash);
                                        }

                                        @Override
                                        public void failed() {
                                            // A failed upload does not stop registration; the
                                            // account is created without an avatar.
                                            postSignUp(false, null, null);
                                        }
                                    }).build();

                            // The empty first argument and the PIC content type are passed as they
                            // are; key, token and id come from the prepared slot.
                            qiniuUploadManager.uploadToQiniu("",
                                    iconPath,
                                    BlockContent.ContentType.PIC,
                                    uploadFiles[0].getKey(),
                                    uploadFiles[0].getUploadToken(),
                                    uploadFiles[0].getId());

                        }
                    }
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse objectFailure) {
                // A failure to get the upload slot ends the chain here: sign-up is not sent and
                // the caller gets onUseCaseNG.
                callback.onUseCaseNG(context, objectFailure);
            }
        });
    }
}
