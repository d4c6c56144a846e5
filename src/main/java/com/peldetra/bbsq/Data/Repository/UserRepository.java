/*
 * Sends the app's account, captcha, feedback, profile, payment and third-party sign-in requests
 * over HTTP through one shared instance. Every request method follows the same path. It turns its
 * input into a request message: JSON for entity bodies, URL-encoded name=value pairs for lookups.
 * It then builds a RequestVo holding the URL, the HTTP method and a BaseParser bound to the
 * expected response class. Finally it wraps that RequestVo, a Context and the caller's
 * DataCallback in an HttpRequestProcess and passes it to HttpRequestProcess.exec. Nothing is
 * returned, so results reach callers only through the DataCallback; the two WX methods redirect
 * the request to an external host by setting scheme, host and port.
 */
package com.peldetra.bbsq.Data.Repository;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.BaseRes;
import com.peldetra.bbsq.Data.Entity.Config;
import com.peldetra.bbsq.Data.Entity.Pay;
import com.peldetra.bbsq.Data.Entity.PayRes;
import com.peldetra.bbsq.Data.Entity.RequestBody.FeedBack;
import com.peldetra.bbsq.Data.Entity.RequestBody.IssueCaptcha;
import com.peldetra.bbsq.Data.Entity.RequestBody.Login;
import com.peldetra.bbsq.Data.Entity.RequestBody.PictureUpload;
import com.peldetra.bbsq.Data.Entity.RequestBody.ResetPassword;
import com.peldetra.bbsq.Data.Entity.RequestBody.SignUp;
import com.peldetra.bbsq.Data.Entity.RequestBody.VerifyCaptcha;
import com.peldetra.bbsq.Data.Entity.ResponseBody.CheckIfUserExistResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.EmptyResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.IssueCaptchaResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PictureUploadResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WXAccessTokenResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WXUserInfoResponse;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.BaseRepository;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant.RequestMethod;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.JsonPackage;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UserRepository extends BaseRepository {
    /**
     * The single instance, null until the first getInstance call creates it.
     */
    private static UserRepository ur = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UserRepository() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; this class
     * declares no other fields, so each request depends only on its arguments.
     */
    public static UserRepository getInstance() {
        if (ur == null) {
            ur = new UserRepository();
        }
        return ur;
    }

    public void postSignUp(SignUp signUp,
                           DataCallback callBack) {
        // JsonPackage serializes the SignUp entity into the text sent as the POST body.
        String requestMsg = JsonPackage.getSender(signUp);

        // The reply is parsed as LoginResponse, the same response type the two login methods use,
        // so a sign-up answer is read in login shape.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.signUpUrl)
                .setRequestMethod(RequestMethod.POST).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<LoginResponse>(LoginResponse.class));

        RequestVo vo = builder.build();
        // The application-wide Context from BaseApplication is used here, so callers need not
        // supply one.
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    public void feedback(String content, DataCallback callBack) {
        // Wraps the raw text in a FeedBack entity so it is serialized by JsonPackage like every
        // other request body.
        FeedBack feedBack = new FeedBack();
        feedBack.setContent(content);

        String requestMsg = JsonPackage.getSender(feedBack);

        // BaseRes is the parser target for the generic result of this POST.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.feedback)
                .setRequestMethod(RequestMethod.POST).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<BaseRes>(BaseRes.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Asks the server to issue a captcha; the reply is parsed as IssueCaptchaResponse.
     */
    public void postIssueCaptcha(IssueCaptcha issueCaptcha, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(issueCaptcha);
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.issue_captcha)
                .setRequestMethod(RequestMethod.POST).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<IssueCaptchaResponse>(IssueCaptchaResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Uses PUT rather than POST, and the reply is parsed as EmptyResponse, so callers learn only
     * success or failure through the callback.
     */
    public void putVerifyCaptcha(VerifyCaptcha verifyCaptcha, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(verifyCaptcha);
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.verify_captcha)
                .setRequestMethod(RequestMethod.PUT).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Unlike most methods here, it takes the caller's Context and passes it to HttpRequestProcess
     * instead of the application instance.
     */
    public void putLogin(Context context, Login login,
                         DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(login);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.loginUrl)
                .setRequestMethod(HttpConstant.RequestMethod.PUT)
                .setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<LoginResponse>(LoginResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(context, vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Sends the same Login body and expects the same LoginResponse as putLogin, but targets the
     * third-party login URL with POST instead of PUT.
     */
    public void putLoginThrird(Context context, Login login,
                               DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(login);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.thirdPartyLogin)
                .setRequestMethod(RequestMethod.POST)
                .setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<LoginResponse>(LoginResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(context, vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Sets no request message, so the request carries only the URL and the PUT method.
     */
    public void putLogout(DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.logoutUrl)
                .setRequestMethod(RequestMethod.PUT)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);

    }

    /**
     * The userId is placed in the URL path, while origin is sent as an encoded parameter.
     */
    public void checkIfUserExistByMobileOrUnionId(String userId, String origin,
                                                  DataCallback callBack) {
        List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
        requestParams.add(new BasicNameValuePair("origin", origin));
        // URLEncodedUtils joins pairs as name=value with & and form-encodes them in UTF-8; for
        // example, origin "a b" becomes "origin=a+b".
        String params = URLEncodedUtils.format(requestParams, "UTF-8");

        // String.format fills the URL template's format specifiers with userId; any argument
        // without a matching specifier is ignored.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.checkIfUserExistByMobileOrUnionIdUrl, userId))
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(params)
                .setJsonParser(new BaseParser<CheckIfUserExistResponse>(CheckIfUserExistResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }


    /**
     * Fetches a user's profile with GET by placing userId into the URL template and parsing the
     * reply as UserProfile.
     */
    public void getUserPersonalCenter(String userId, DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.viewUserPersonalCenterUrl, userId))
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setJsonParser(new BaseParser<UserProfile>(UserProfile.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * A GET with no parameters or body; the reply is parsed as the generic BaseRes.
     */
    public void sharescallback(DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.sharescallback)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setJsonParser(new BaseParser<BaseRes>(BaseRes.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Fetches the Config entity with a plain GET and no parameters.
     */
    public void getPayConfig(DataCallback callBack) {
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.config)
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setJsonParser(new BaseParser<Config>(Config.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * POSTs the serialized Pay entity; the reply is parsed as PayRes.
     */
    public void pay(Pay pay, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(pay);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.pay)
                .setRequestMethod(RequestMethod.POST).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<PayRes>(PayRes.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }


    /**
     * The mobile number goes into the URL path, while the remaining reset fields travel in the
     * JSON body of a PUT.
     */
    public void resetPassword(String mobile, ResetPassword resetPassword, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(resetPassword);
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.resetPasswordUrl, mobile))
                .setRequestMethod(RequestMethod.PUT).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<EmptyResponse>(EmptyResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Same body type, method and response parser as changeUserHeaderPhoto; the two differ only in
     * the URL template they fill with userId.
     */
    public void changeUserAvatar(PictureUpload pictureUpload, String userId, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(pictureUpload);
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.changeUserAvatarUrl, userId))
                .setRequestMethod(RequestMethod.PUT).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<PictureUploadResponse>(PictureUploadResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Identical in shape to changeUserAvatar but sent to the header-photo URL.
     */
    public void changeUserHeaderPhoto(PictureUpload pictureUpload, String userId, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(pictureUpload);
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.changeUserHeaderPhotoUrl, userId))
                .setRequestMethod(RequestMethod.PUT).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<PictureUploadResponse>(PictureUploadResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * The edited profile is sent as the PUT body, and the reply is parsed back into the same
     * UserProfile type.
     */
    public void editUserProfile(UserProfile userProfile, String userId, DataCallback callBack) {
        String requestMsg = JsonPackage.getSender(userProfile);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(String.format(RequestAPI.editUserProfileUrl, userId))
                .setRequestMethod(RequestMethod.PUT).setRequestMsg(requestMsg)
                .setJsonParser(new BaseParser<UserProfile>(UserProfile.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(
                BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Exchanges the one-time code passed in by the caller for an access token at an external OAuth
     * endpoint rather than the app's own server.
     */
    public void getWXAccessToken(String code, DataCallback callBack) {
        String wxScheme = "https";
        String wxHost = "api.weixin.qq.com";
        // Port 443 matches the default for the https scheme set above.
        int wxPort = 443;

        List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
        // The app id and secret are fixed strings; only the code varies between calls.
        requestParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
        requestParams.add(new BasicNameValuePair("secret", "YOUR_WX_APP_SECRET"));
        requestParams.add(new BasicNameValuePair("code", code));
        // The grant_type is fixed to authorization_code, which marks this request as a
        // code-for-token exchange.
        requestParams.add(new BasicNameValuePair("grant_type", "authorization_code"));
        // Pairs keep their insertion order, giving
        // appid=…&secret=…&code=…&grant_type=authorization_code.
        String params = URLEncodedUtils.format(requestParams, "UTF-8");

        // Scheme, host and port override the builder's target, so setRequestUrl below holds only
        // the path on that host.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestScheme(wxScheme)
                .setRequestHost(wxHost)
                .setRequestPort(wxPort)
                .setRequestUrl("/sns/oauth2/access_token")
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(params)
                .setJsonParser(new BaseParser<WXAccessTokenResponse>(WXAccessTokenResponse.class))
                ;

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

    /**
     * Looks up the user's profile on the same external host, using an access token and open id
     * supplied by the caller.
     */
    public void getWXUserInfo(String accessToken, String openId, DataCallback callBack) {
        String wxScheme = "https";
        String wxHost = "api.weixin.qq.com";
        int wxPort = 443;

        List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
        requestParams.add(new BasicNameValuePair("access_token", accessToken));
        requestParams.add(new BasicNameValuePair("openid", openId));
        // For example, access_token "t 1" and openid "o" encode to "access_token=t+1&openid=o".
        String params = URLEncodedUtils.format(requestParams, "UTF-8");

        // As in getWXAccessToken, the scheme, host and port are set explicitly so that the path
        // resolves against the external host.
        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestScheme(wxScheme)
                .setRequestHost(wxHost)
                .setRequestPort(wxPort)
                .setRequestUrl("/sns/userinfo")
                .setRequestMethod(HttpConstant.RequestMethod.GET)
                .setRequestMsg(params)
                .setJsonParser(new BaseParser<WXUserInfoResponse>(WXUserInfoResponse.class))
                ;

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

}
