/*
 * Drives the WeChat sign-in screen: it registers the app with the WeChat SDK, sends an
 * authorization request, then runs a chain of server calls through one LoginUseCase. When
 * getWXAccessToken receives the auth code and succeeds, checkIfUserExist tests the union id. An
 * existing user is logged in by doLoginByThirdPart. A new one first has their WeChat profile
 * fetched by getWXUserInfo and is then signed up by doRegister. Each step reads the tokens and ids
 * the previous step left in the shared use case, so the calls only work in that order, and each
 * failure goes to the base callback and hides loading.
 */
package com.peldetra.bbsq.Presentation.Presenter;

import android.app.Activity;
import android.content.Context;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.Device;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.Framework.Intepreters;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BasePresenter;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.View.JoinView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JoinPresenter extends BasePresenter {

    JoinView view;

    /**
     * Handle for the WeChat SDK; sendReq uses it, so regToWx must have run first, which the
     * constructor ensures.
     */
    private IWXAPI api;

    /**
     * One use case for the whole chain, holding the access token, open id, union id, WeChat user
     * info and profile that later steps read back.
     */
    LoginUseCase loginUseCase;

    Activity mActivity;

    public JoinPresenter(JoinView view, Activity activity) {
        this.view = view;
        this.mActivity = activity;
        loginUseCase  = new LoginUseCase();
        regToWx();
    }

    Activity getActivity() {
        return mActivity;
    }

    public LoginUseCase getLoginUseCase() {
        return loginUseCase;
    }

    /**
     * Creates the SDK handle bound to the activity and registers the app id with WeChat; each call
     * replaces the previous handle, and it runs both from the constructor and from initView.
     */
    public void regToWx(){
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Shows the loading indicator and asks the WeChat app for authorization with user-info scope;
     * nothing in this method dismisses the indicator, only the later callbacks in this class do.
     */
    public void sendReq(){
        if(getView() != null){
            getView().showLoadingProgress();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_state";
        api.sendReq(req);
    }

    public void initView(){
        if(getView() != null) {
            getView().initView();
        }

        regToWx();
    }

    protected JoinView getView() {
        return view;
    }

    public void doRegisterProcess(){
        if(getView() != null) {
            getView().jumpToRegister();
        }
    }

    public void doLoginProcess(){
        if(getView() != null) {
            getView().jumpToLogin();
        }
    }

    public void loginByWechat(){
        sendReq();
    }

    public void loadView(){
        if(getView() != null) {
            getView().loadBackground();
        }
    }

    /**
     * Entry point of the server chain, given the code WeChat returned; on success the union id
     * stored in the use case is checked against existing accounts with origin weixin.
     */
    public void getWXAccessToken(String code){
        getLoginUseCase().getWXAccessToken(code, new UseCaseCallback() {

            @Override
            public void onBegin() {
                if(getView() != null){
                    getView().showLoadingProgress();
                }
            }

            @Override
            public void onSuccess() {
                checkIfUserExist(getLoginUseCase().getUnionId(), "weixin");
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }
            }
        });
    }

    void getWXUserInfo(String wxaccessToken, String wxopenId){
        getLoginUseCase().getWXUserInfo(wxaccessToken, wxopenId, new UseCaseCallback() {
            @Override
            public void onBegin() {
                if(getView() != null){
                    getView().showLoadingProgress();
                }

            }

            @Override
            public void onSuccess() {
                User wxUser = Intepreters.WXUserInfoToUser(getLoginUseCase().getWxUserInfoResponse());
                doRegister(wxUser, getLoginUseCase().getUnionId(), "weixin");
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }
            }
        });

    }

    void checkIfUserExist(String user, String origin){

        // Copied to a final local so the anonymous callback can pass it on to doLoginByThirdPart.
        final String unionId = user;

        getLoginUseCase().checkIfUserExist(user, origin, new UseCaseCallback() {
            @Override
            public void onBegin() {

                if(getView() != null){
                    getView().showLoadingProgress();
                }
            }

            @Override
            public void onSuccess() {
                // No account yet: fetch the WeChat profile with the token and open id kept from
                // the access-token step, which leads to sign-up; otherwise log straight in with
                // the union id.
                if(!(getLoginUseCase().isUserIsExist())) {
                    final String openId = getLoginUseCase().getOpenId();
                    getWXUserInfo(getLoginUseCase().getWxAccessToken(), openId);
                } else{
                    doLoginByThirdPart(unionId, "weixin");
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }
            }
        });
    }

    /**
     * Logs in by third-party identity alone: the User carries only origin and union id, sent with
     * the device info; on success the profile is stored, loading is hidden and the view is told
     * log-in finished.
     */
    void doLoginByThirdPart(String user, String origin){

        User loginUser = new User();
        loginUser.setOrigin(origin);
        loginUser.setUnionId(user);

        Device device = BaseApplication.getInstance().DeviceInfo();

        getLoginUseCase().putLogin(getView().getContext(), loginUser, device, new UseCaseCallback() {
            @Override
            public void onBegin() {
                if(getView() != null) {
                    getView().showLoadingProgress();
                }
            }

            @Override
            public void onSuccess() {
                TokenManager.setCurrentUser(getLoginUseCase().getUserProfile());
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }

                if(getView() != null){
                    getView().loginFinish();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }
            }
        });
    }

    /**
     * Completes a new WeChat user's sign-up: the given user is changed in place to carry origin
     * and third-party id, then posted with device info; the false flag and the two null arguments
     * are passed as they stand.
     */
    public void doRegister(User user, String third_user, String origin){

        user.setOrigin(origin);
        user.setUnionId(third_user);

        Device device = BaseApplication.getInstance().DeviceInfo();

        getLoginUseCase().postSignUp(false, user, device, null, null, new UseCaseCallback() {
            // Left empty; the indicator shown by the earlier steps stays up until success or
            // failure dismisses it.
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {
                // The new user's profile is stored before the view moves on, so the next screen
                // already sees the current user.
                TokenManager.setCurrentUser(getLoginUseCase().getUserProfile());
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }

                if(getView() != null){
                    getView().jumpToLogin();
                }
                // Closes the join activity after the log-in screen has been requested.
                mActivity.finish();
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                super.onFail(context, reason);
                if(getView() != null){
                    getView().dismissLoadingProgress();
                }
            }
        });
    }

}
