/*
 * Keeps the session state in one private SharedPreferences file, fetched from the application
 * instance on every call. That state is the access tokens, the refresh token, the login and
 * first-edit flags, and the current user as JSON. Every write uses commit(), so it finishes before
 * the method returns. The writes that change the access-token state, and setUpFirstEdit, then
 * broadcast an ACCESS_TOKEN_CHANGED intent, but only when the commit reports success.
 * getAccessToken prefers the bearer token and falls back to the basic token, so which one is in
 * use depends on the order of setToken and the clear methods. A helper also builds, without
 * starting, an HTTP PUT request process that sends the refresh token.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.Data.Entity.RequestBody.RefreshToken;
import com.peldetra.bbsq.Data.Entity.ResponseBody.TokenResponse;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.JsonPackage;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class TokenManager {

    /**
     * Every key below lives in this one preferences file, opened in MODE_PRIVATE.
     */
    private static final String SP_NAME = "http_shared_preference_name";
    /**
     * Action of the broadcast sent after a successful commit in setAccessToken, clearBasicToken,
     * clearBearerToken and setUpFirstEdit. It carries no extras.
     */
    private static final String ACCESS_TOKEN_CHANGED = "com.peldetra.ACCESS_TOKEN_CHANGED";

    private static final String BASIC_TOKEN = "basic_token";
    private static final String BEARER_TOKEN = "bearer_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    private static final String LOGIN_FLAG = "login_flag";
    private static final String FIRST_EDIT_FLAG = "first_edit_flag";

    private static final String CURRENT_USER = "current_user";

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    /**
     * Returns "" when no refresh token has been stored.
     */
    public static String getRefreshToken() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(REFRESH_TOKEN, "");
    }

    /**
     * Null is stored as "", so getRefreshToken never returns null. The commit result is ignored,
     * and no broadcast is sent for refresh-token changes.
     */
    private static void setRefreshToken(String refreshToken) {
        if (refreshToken == null) refreshToken = "";
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    /**
     * The refresh token is written even when the access token is null or empty. In that case
     * setAccessToken returns early and leaves the stored access token and login flag unchanged.
     */
    public static void setToken(String accessToken, String refreshToken, boolean isLogin) {
        setAccessToken(accessToken, isLogin);
        setRefreshToken(refreshToken);
    }

    /**
     * Bearer first, then basic. For example, a bearer of "" and a basic of "abc" give "abc". With
     * neither stored, the result is "".
     */
    public static String getAccessToken() {
        String token = getBearerToken();
        if (token == null || token.equals("")) {
            token = getBasicToken();
        }
        return token;
    }

    private static String getBasicToken() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(BASIC_TOKEN, "");
    }

    private static String getBearerToken() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(BEARER_TOKEN, "");
    }

    /**
     * Null or empty input changes nothing, not even the login flag. On login only the bearer token
     * is written, and any basic token stays. Otherwise the bearer key is removed (putString with
     * null removes it), so getAccessToken falls back to the new basic token.
     */
    private static void setAccessToken(String accessToken, boolean isLogin) {
        if (accessToken == null || accessToken.equals("")) return;
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (isLogin) {
            editor.putString(BEARER_TOKEN, accessToken);
        } else {
            editor.putString(BEARER_TOKEN, null);
            editor.putString(BASIC_TOKEN, accessToken);
        }
        editor.putBoolean(LOGIN_FLAG, isLogin);
        // Listeners are told about the change only once the write has been committed.
        if (editor.commit()) {
            Intent intent = new Intent(ACCESS_TOKEN_CHANGED);
            Context context = BaseApplication.getInstance();
            context.sendBroadcast(intent);
        }
    }

    /**
     * Takes any object and stores its fastjson serialization. getCurrentUser parses that JSON back
     * as UserProfile, so the object's JSON should match that shape. Null, or the string "", is
     * ignored.
     */
    public static void setCurrentUser(Object username) {
        if (username == null || username.equals("")) return;
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CURRENT_USER, JSON.toJSONString(username));
        editor.commit();
    }

    /**
     * Returns null when nothing is stored; otherwise it returns a fresh UserProfile parsed from
     * the stored JSON.
     */
    public static UserProfile getCurrentUser() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String string = sp.getString(CURRENT_USER, "");
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            return JSON.parseObject(string, UserProfile.class);
        }
    }

    /**
     * Removes only the basic token. The bearer token and login flag stay as they are.
     */
    public static void clearBasicToken() {
        Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BASIC_TOKEN, null);

        if (editor.commit()) {
            Intent intent = new Intent(ACCESS_TOKEN_CHANGED);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Removes the bearer token and the stored user, and sets the login flag to false in one
     * commit. Any basic token is kept, so getAccessToken falls back to it.
     */
    public static void clearBearerToken() {
        Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(BEARER_TOKEN, null);
        editor.putBoolean(LOGIN_FLAG, false);
        editor.putString(CURRENT_USER, null);

        if (editor.commit()) {
            Intent intent = new Intent(ACCESS_TOKEN_CHANGED);
            context.sendBroadcast(intent);
        }
    }

    /**
     * False until setAccessToken has been called with isLogin true.
     */
    public static boolean isLogin() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(LOGIN_FLAG, false);
    }

    /**
     * True until setUpFirstEdit has been called, because that is the default when the key is
     * absent.
     */
    public static boolean isFirstEdit() {
        Context ctx = BaseApplication.getInstance();
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(FIRST_EDIT_FLAG, true);
    }

    /**
     * Stores false for the first-edit flag. On success it sends the same ACCESS_TOKEN_CHANGED
     * broadcast as the token writes, even though no token changes.
     */
    public static void setUpFirstEdit() {
        Context context = BaseApplication.getInstance();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_EDIT_FLAG, false);
        if (editor.commit()) {
            Intent intent = new Intent(ACCESS_TOKEN_CHANGED);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds a PUT to RequestAPI.refreshBearerTokenUrl with the given refresh token packed as
     * JSON, and a parser for TokenResponse. The returned process is not started here; the caller
     * must start it.
     */
    public static HttpRequestProcess genRefreshBearerTokenRequestProcess(
            Context context, String refreshToken) {

        RefreshToken passingEntity = new RefreshToken(refreshToken);
        String msg = JsonPackage.getSender(passingEntity);

        RequestVo.Builder builder = new RequestVo.Builder();
        builder.setRequestUrl(RequestAPI.refreshBearerTokenUrl).setRequestMethod(HttpConstant.RequestMethod.PUT);
        builder.setRequestMsg(msg).setJsonParser(new BaseParser<>(TokenResponse.class));

        RequestVo vo = builder.build();

        HttpRequestProcess process = new HttpRequestProcess(context, vo, new DataCallback() {
            // The parsed response is not used here, so this process does not call setToken.
            @Override
            public void onSuccess(ResponseObject responseObject) {
                // Do nothing
            }

            @Override
            public void onBegin() {

            }

            @Override
            public void onFail(Context ctx, RequestFailureResponse failReason) {
                // Failures are passed to UseCaseCallback.onFailToast with the callback's context.
                UseCaseCallback.onFailToast(ctx, failReason);
            }
        });
        return process;
    }
}
