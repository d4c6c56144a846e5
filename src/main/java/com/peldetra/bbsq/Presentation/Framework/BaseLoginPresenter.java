/*
 * Runs WeChat login through UMShareAPI. loginByWechat checks that the app is installed and asks
 * for platform info with this presenter as listener. onComplete takes unionid, name and iconurl
 * from the result, and login sends them to UserRepository; on success that stores the current user
 * and opens HomeActivity. Subclasses supply showLoading and hideLoading, which the callbacks call.
 * The hosting activity must forward onActivityResult here and call release when done.
 */
package com.peldetra.bbsq.Presentation.Framework;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.RequestBody.Login;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Activity.HomeActivity;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.View.BaseLoginView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public abstract class BaseLoginPresenter extends BasePresenter implements UMAuthListener {
    private BaseLoginView view;


    public BaseLoginPresenter(BaseLoginView view) {
        this.view = view;
        // Drops any stored WEIXIN authorization for this activity before any login is started.
        UMShareAPI.get(view.getActivity()).deleteOauth(view.getActivity(), SHARE_MEDIA.WEIXIN, null);
    }

    protected abstract void hideLoading();

    protected abstract void showLoading();

    public void loginByWechat() {
        UMShareAPI mShareAPI = UMShareAPI.get(view.getActivity());
        IWXAPI wxapi = WXAPIFactory.createWXAPI(view.getActivity(), "YOUR_WECHAT_APP_ID");
        // Without the app installed, the flow stops with a long toast and no loading shown.
        boolean flag = wxapi.isWXAppInstalled();
        if (flag) {
            showLoading();
            mShareAPI.getPlatformInfo(view.getActivity(), SHARE_MEDIA.WEIXIN, this);
        } else {
            MToast.makeText(view.getActivity(), "本机尚未安装微信,无法登陆!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult, because UMShareAPI gets the
     * authorization result only through this forward.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(view.getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showLoading();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
        //平台信息普通授权返回
        if (map != null) {
            String uid = "";
            String name = "";
            String iconurl = "";
            // Only WEIXIN is handled. For a null map or any other platform nothing runs, and the
            // loading shown earlier stays up.
            switch (share_media) {
                case WEIXIN:
                    // The map's unionid entry becomes the uid of the User sent to the server.
                    uid = map.get("unionid");
                    name = map.get("name");
                    iconurl = map.get("iconurl");
                    login(uid, name, iconurl);
                    break;
            }
        }
    }

    /**
     * Sends a Login body that pairs this device's info with a User tagged "weixin"; onBegin shows
     * loading again.
     */
    private void login(String uid, String name, String iconurl) {
        Login loginBody = new Login();
        loginBody.setDevice(BaseApplication.getInstance().DeviceInfo());
        User user = new User(uid, name, "weixin", iconurl);
        loginBody.setUser( user);
        UserRepository.getInstance().putLoginThrird(view.getActivity(), loginBody, new DataCallback() {

            @Override
            public void onBegin() {
                showLoading();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                // getBizData is cast to LoginResponse, so this request must deliver that type.
                LoginResponse res = (LoginResponse) paramObject.getBizData();
                TokenManager.setCurrentUser(res.getUserProfile());
                view.getActivity().startActivity(new Intent(view.getActivity(), HomeActivity.class));
                hideLoading();
                // HomeActivity is started first; the current activity is finished only when it is
                // not itself a HomeActivity.
                if (!(view.getActivity() instanceof HomeActivity)) {
                    view.getActivity().finish();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                // A failed request only hides loading; no message is shown here.
                hideLoading();
            }
        });

    }


    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
        hideLoading();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action) {
        hideLoading();
    }

    /**
     * Releases UMShareAPI resources for this activity; call it when the presenter is no longer
     * used.
     */
    public void release() {
        UMShareAPI.get(view.getActivity()).release();
    }

}
