/*
 * Backs the step that finishes sign-up with profile details: it shows a scaled avatar, enables the
 * submit button once email, nickname, gender and picture path are all filled, and in
 * doRegisterComplete validates those fields before signing up through RegisterUseCase with the
 * picture path. On success the new profile is stored as the current user before the view is told
 * registration succeeded.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ValidateUtils;
import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.RegisterUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.RegisterCompleteInfoView;

public class RegisterCompleteInfoPresenter extends BasePresenter {

    RegisterCompleteInfoView view;

    RegisterUseCase useCase;

    public RegisterCompleteInfoPresenter(RegisterCompleteInfoView view) {
        this.view = view;
        useCase = new RegisterUseCase();
    }

    public void initView(){
        getView().initView();
    }

    private RegisterUseCase getUseCase() {
        return useCase;
    }

    protected RegisterCompleteInfoView getView() {
        return view;
    }

    public void loadView(){
        getView().loadBackground();
    }

    /**
     * Decodes the photo in two passes: first only the bounds, then the pixels subsampled to
     * roughly fit targetW by targetH.
     */
    public void loadAvatar(String photoPath, int targetW, int targetH){

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // Example: a 4000x3000 photo for a 200x200 target gives min(20, 15) = 15; the decoder
        // rounds the sample size down to a power of two, 8, yielding 500x375. A photo smaller than
        // the target gives 0 and decodes at full size.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);

        getView().setAvatar(bitmap);
    }

    public void triggerLoginEnable(){
        if(validateRegisterDetailInfoNotEmpty()){
            getView().triggerLoginEnable(true);
        } else {
            getView().triggerLoginEnable(false);
        }
    }

    /**
     * Checks only null or empty for the four profile fields, without trimming; phone and password
     * are not looked at here.
     */
    boolean validateRegisterDetailInfoNotEmpty(){
        String email = getView().getEmail();
        String nickName = getView().getNickname();
        String gender = getView().getGender();
        String path = getView().getPicPath();

        if(email == null || email.length() == 0
                || nickName == null || nickName.length() == 0
                || gender == null || gender.length() == 0
                || path == null || path.length() == 0){
            return false;
        }
        return true;
    }

    public void doRegisterComplete(){
        // Loading is shown before validation, so each early return below dismisses it again.
        getView().showLoadingProgress();
        String mobile_no = getView().getPhoneNO();
        String password = getView().getPassword();
        String confirmPassword = getView().getComfirmPassword();
        String email = getView().getEmail();
        String nickname = getView().getNickname();
        String gender = getView().getGender();
        String path = getView().getPicPath();

        // Checks run in a fixed order, nickname, email, gender, avatar, and only the first failure
        // is alerted.
        if (!ValidateUtils.validateNickNameEmpty(nickname)) {
            getView().alertNickNameEmpty();
            getView().dismissLoadingProgress();
            return;
        }

        if (!ValidateUtils.validateEmail(email)) {
            getView().alertEmailError();
            getView().dismissLoadingProgress();
            return;
        }

        if (!ValidateUtils.validateGenderNotEmpty(gender)) {
            getView().alertGenderEmpty();
            getView().dismissLoadingProgress();
            return;
        }

        // The path is trimmed here but not in the enable check, so a path of spaces enables the
        // button yet is rejected on submit.
        if (path == null || path.trim().length() <= 0) {
            getView().alertAvatarEmpty();
            getView().dismissLoadingProgress();
            return;
        }

        // Phone, password and confirmation come from the view as entered and are passed on without
        // checks in this method.
        User mUser = new User();
        mUser.setNickname(nickname);
        mUser.setGender(gender);
        mUser.setMobile(mobile_no);
        mUser.setPassword(password);
        mUser.setEmail(email);
        mUser.setConfirmPassword(confirmPassword);
        Device device = BaseApplication.getInstance().DeviceInfo();
        getUseCase().doSignUp(mUser, device, path, new UseCaseCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {
                TokenManager.setCurrentUser(getUseCase().getUserProfile());
                getView().dismissLoadingProgress();
                getView().registerSuccess();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                // On failure only the base handling and dismissing loading run; the form stays as
                // it was.
                super.onFail(context, reason);
                getView().dismissLoadingProgress();

            }
        });
    }
}
