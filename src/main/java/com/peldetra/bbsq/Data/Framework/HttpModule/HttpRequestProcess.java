/*
 * Runs HTTP requests as a chain. exec checks connectivity, and doRequest notifies the callback and
 * queues a BaseTask on the shared thread pool. The task posts its outcome as a Message to a
 * BaseHandler bound to the calling thread. The handler maps the result code to onDataOK or
 * onDataNG and stores fresh tokens from token or login responses. On token errors it either
 * retries without a token or first runs a refresh-token request with the original chained behind
 * it. nextProcess links requests so that each handler starts the next one, and a failure marks the
 * successor cancelled.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.peldetra.bbsq.Common.ThreadPoolManager;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.FailureResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.TokenResponse;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;

public class HttpRequestProcess {
    private Context mContext;

    /**
     * Receives onBegin before each send and onDataOK or onDataNG when the response is handled; the
     * copies made for retries and chaining share this same callback.
     */
    private DataCallback callback;

    private RequestVo reqVo;

    /**
     * Request to start once this one's response has been handled, whatever the outcome; null ends
     * the chain.
     */
    private HttpRequestProcess nextProcess;

    /**
     * Set by the predecessor's handler when the predecessor fails. It is read only when this
     * process's own response arrives, so the request is still sent, but the callback receives
     * HTTP_PROCESS_CANCELLED instead of the result.
     */
    private boolean isCancel;

    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public RequestVo getReqVo() {
        return reqVo;
    }

    public Context getmContext() {
        return mContext;
    }

    public HttpRequestProcess(Context mContext, RequestVo reqVo,
            DataCallback callback) {
        this.reqVo = reqVo;
        this.mContext = mContext;
        this.callback = callback;
        isCancel = false;
    }

    /**
     * Copies request, context and callback but not the successor, and starts uncancelled; used to
     * wrap the refresh-token request.
     */
    public HttpRequestProcess(HttpRequestProcess httpProcess) {
        this.reqVo = httpProcess.reqVo;
        this.mContext = httpProcess.mContext;
        this.callback = httpProcess.callback;
        isCancel = false;
    }




    /**
     * Same copy but with an explicit successor, so a resent request keeps the original chain.
     */
    public HttpRequestProcess(HttpRequestProcess httpProcess,HttpRequestProcess nextProcess) {
        this.reqVo = httpProcess.reqVo;
        this.mContext = httpProcess.mContext;
        this.callback = httpProcess.callback;
        this.nextProcess = nextProcess;
        isCancel = false;
    }

    public DataCallback getCallback() {
        return callback;
    }

    public HttpRequestProcess getNextProcess() {
        return nextProcess;
    }

    public void setNextProcess(HttpRequestProcess nextProcess) {
        this.nextProcess = nextProcess;
    }

    /**
     * With no network the callback gets NETWORK_UNAVAILABLE at once, without onBegin and without
     * starting any successor. Otherwise the current access and refresh tokens from TokenManager go
     * with the send.
     */
    public static void exec(HttpRequestProcess httpProcess) {
        if (!NetUtils.hasNetwork(httpProcess.getmContext())) {
            RequestFailureResponse failureReason = new RequestFailureResponse();
            failureReason
					.setFailureType(RequestFailureResponse.RequestFailureType.NETWORK_UNAVAILABLE);
            httpProcess.getCallback().onDataNG(httpProcess.getmContext(), failureReason);
        } else {
            String token = TokenManager.getAccessToken();
            String refreshToken = TokenManager.getRefreshToken();
            httpProcess.doRequest(token, refreshToken);
        }
    }

    /**
     * Builds a refresh-token request whose successor is the original process. Example: a 10103
     * response for request A yields R→A. R runs, its handler's resetToken replaces the token, and
     * doNextProcess then calls A.doRequest with the new token.
     */
    private static HttpRequestProcess genRefreshBearerTokenWrappedProcess(
            HttpRequestProcess httpProcess, String refreshToken) {
        HttpRequestProcess httpToken = TokenManager
				.genRefreshBearerTokenRequestProcess(httpProcess.getmContext(),
						refreshToken);
		HttpRequestProcess httpProcessToken = new HttpRequestProcess(httpToken);
		httpProcessToken.setNextProcess(httpProcess);
        return httpProcessToken;
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because BaseHandler binds to
     * the calling thread's Looper and delivers the result there; only the network call runs on the
     * pool.
     */
    private void doRequest(String token, String refreshToken) {
        if (callback != null) {
            callback.onBegin();
        }
        BaseHandler mHandler = new BaseHandler(this, token,refreshToken);

        BaseTask task = new BaseTask(mContext, reqVo, token, mHandler);

		ThreadPoolManager.getInstance().addTask(task);
    }

    /**
     * Worker-thread side: performs the blocking request and posts one Message whose what is a
     * HttpConstant result code and whose obj is the response body or null.
     */
    static class BaseTask implements Runnable {
        private RequestVo reqVo;
        private Context context;
        private Handler handler;
        private String token;

        public BaseTask(Context context, RequestVo reqVo, String token,
                Handler handler) {
            this.context = context;
            this.reqVo = reqVo;
            this.handler = handler;
            this.token = token;

        }

        @Override
        public void run() {
            Message msg = Message.obtain();
            HttpRequestResponse httpResponse = null;
            try {
                // Connectivity is checked again here because it can change between exec and the
                // moment the pool runs the task.
                boolean isNetWork = NetUtils.hasNetwork(context);
                if (isNetWork) {
                    httpResponse = HttpRequestService.getInstance().request(reqVo, token);
                    // A null response counts as RESULT_EXCEPTION, which the handler reports as
                    // DATA_RETRIEVAL_TIMEOUT.
                    if(httpResponse==null){
                        msg.what = HttpConstant.RESULT_EXCEPTION;
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }else if (httpResponse.isHttpSuccess()){
                        msg.what = HttpConstant.RESULT_SUCCESS;
                        msg.obj = httpResponse.getBody();
                        handler.sendMessage(msg);
                    } else {
                        msg.what = HttpConstant.RESULT_FAILD;
                        msg.obj = httpResponse.getBody();

                        handler.sendMessage(msg);

                    }


                } else {
                    msg.what = HttpConstant.RESULT_NET_FAILED;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e instanceof JSONException) {
                    msg.what = HttpConstant.RESULT_JSON_EXCEPTION;
                } else{
                    msg.what = HttpConstant.RESULT_EXCEPTION;
                }
                // httpResponse is still null when the request call itself threw, so obj stays null
                // in that case.
                if(httpResponse==null){
                    msg.obj = null;
                }else{
                    msg.obj = httpResponse.getBody();
                }
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Receiving side of one send: holds the process and the tokens used for it. resetToken may
     * replace those tokens so that a chained successor is sent with the new ones.
     */
    static class BaseHandler extends Handler {

        private HttpRequestProcess mProcess;

        private String token;

        private String refreshToken;

        public BaseHandler(HttpRequestProcess httpProcess, String token,String refreshToken) {
            mProcess = httpProcess;
            this.token = token;
            this.refreshToken = refreshToken;
        }

        /**
         * Resends the same request with its chain intact; the caller empties token first, so the
         * resend carries no access token.
         */
        private void retryRequest() {
            HttpRequestProcess httpRequest = new HttpRequestProcess(mProcess, mProcess.getNextProcess());
            httpRequest.doRequest(token,refreshToken);
        }

        /**
         * Starts the successor with this handler's tokens, which resetToken may have just
         * replaced.
         */
        private void doNextProcess() {
            if (mProcess.getNextProcess() != null) {
                mProcess.getNextProcess().doRequest(token,refreshToken);
            }
        }

        /**
         * Only TokenResponse and LoginResponse bodies change tokens. Each token is replaced only
         * when the response has a non-null value, and then both are saved through TokenManager.
         * Other body types leave the tokens untouched.
         */
        private void resetToken(Object obj) {
            if (obj != null) {
                ResponseObject resposeObject = (ResponseObject) obj;
                if (resposeObject.getBizData()!=null) {
                    if (resposeObject.getBizData() instanceof TokenResponse) {
                        TokenResponse tokenRespose = (TokenResponse)resposeObject.getBizData();
                        if (tokenRespose != null
                                && tokenRespose.getAccessToken() != null) {
                            token = tokenRespose.getAccessToken();
                        }
                        if (tokenRespose != null
                                && tokenRespose.getRefreshToken() != null) {
                            refreshToken = tokenRespose.getRefreshToken();
                        }
                        TokenManager.setToken(token, refreshToken, true);
                    } else if (resposeObject.getBizData() instanceof LoginResponse) {
                        LoginResponse loginRespose = (LoginResponse)resposeObject.getBizData();
                        if (loginRespose != null
                                && loginRespose.getAccessToken() != null) {
                            token = loginRespose.getAccessToken()
                                    .getAccessToken();
                        }
                        if (loginRespose != null
                                && loginRespose.getAccessToken() != null
                                && loginRespose.getAccessToken().getRefreshToken() != null) {
                            refreshToken = loginRespose.getAccessToken()
                                    .getRefreshToken();
                        }
                        TokenManager.setToken(token, refreshToken, true);
                    }
                }
            }
        }

        /**
         * Order matters: the callback hears first, tokens are stored next, and the successor
         * starts last, so it sees the new tokens. The two early returns skip doNextProcess because
         * the resent or refresh request carries the chain on itself.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mProcess.isCancel()) {
                RequestFailureResponse failureReason = new RequestFailureResponse();
                failureReason
						.setFailureType(RequestFailureResponse.RequestFailureType.HTTP_PROCESS_CANCELLED);
                mProcess.getCallback().onDataNG(mProcess.getmContext(), failureReason);
            } else {
                if (msg.what == HttpConstant.RESULT_SUCCESS) {
                    if (mProcess.callback != null) {
                        ResponseObject resposeObject = (ResponseObject) msg.obj;
                        mProcess.getCallback().onDataOK(resposeObject);
                    }
                    resetToken(msg.obj);
                } else {
                    RequestFailureResponse failureReason = new RequestFailureResponse();
                    if (msg.what == HttpConstant.RESULT_FAILD) {
                        if(msg.obj!=null){
                            FailureResponse failureResponse = (FailureResponse)msg.obj;
                            failureReason
                                    .setFailureType(RequestFailureResponse.RequestFailureType.ABNORMAL_SERVER_RESPONSE);
                            failureReason
                                    .setFailureResponse(failureResponse);

                            int code = failureReason.getFailureResponse().getCode();
                            // 10102: a user who is not logged in has the basic token cleared and
                            // the request resent without a token. A logged-in user has the bearer
                            // token cleared and gets NEED_RELOGIN.
                            if (code == HttpConstant.ERROR_CODE_ILLEGAL_ACCESS_TOKEN) {
                                if (!TokenManager.isLogin()){

                                    TokenManager.clearBasicToken();

                                    token = "";
                                    retryRequest();
                                    return;
                                }
                                TokenManager.clearBearerToken();
                                failureReason
                                        .setFailureType(RequestFailureResponse.RequestFailureType.NEED_RELOGIN);

                            }else if(code == HttpConstant.ERROR_CODE_INVALID_ACCESS_TOKEN){
                                // 10103: instead of failing, a refresh request is sent first and
                                // this request is replayed behind it; this callback hears nothing
                                // until the replay's response.
                                HttpRequestProcess refreshHttpRequestProcess =
                                        genRefreshBearerTokenWrappedProcess(mProcess,refreshToken);
                                refreshHttpRequestProcess.doRequest(token,refreshToken);
                                return;
                            }else if(code==HttpConstant.ERROR_CODE_NO_PERMISSION_FOR_THIS_API){
                                failureReason.setFailureType(RequestFailureResponse.RequestFailureType.API_ACCESS_FORBIDDEN);
								}else if ("disable_access_token".equals(failureResponse.getId())) {
                                MToast.makeText(BaseApplication.getInstance(), "您的账户已被冻结!", Toast.LENGTH_LONG).show();
								}

                        }else{
                            // A failed response with no body is reported as a parsing failure.
                            failureReason
                                    .setFailureType(RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);

                        }
                    } else if (msg.what == HttpConstant.RESULT_NET_FAILED) {
                        failureReason = new RequestFailureResponse();
                        failureReason
                                .setFailureType(RequestFailureResponse.RequestFailureType.NETWORK_UNAVAILABLE);
                    } else if (msg.what == HttpConstant.RESULT_EXCEPTION) {
                        failureReason = new RequestFailureResponse();
                        failureReason
                                .setFailureType(RequestFailureResponse.RequestFailureType.DATA_RETRIEVAL_TIMEOUT);
                    } else if (msg.what == HttpConstant.RESULT_JSON_EXCEPTION) {
                        failureReason = new RequestFailureResponse();
                        failureReason
                                .setFailureType(RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE);
                    } else {
                        // Codes BaseTask does not set, such as RESULT_TIME_OUT, end up as UNKNOWN.
                        failureReason = new RequestFailureResponse();
                        failureReason.setFailureType(RequestFailureResponse.RequestFailureType.UNKNOWN);
                    }
                    // Marking the successor cancelled does not stop doNextProcess below from
                    // sending it. Its own handler then reports HTTP_PROCESS_CANCELLED to its
                    // callback when the response arrives.
                    if (mProcess.getNextProcess() != null) {
                        mProcess.getNextProcess().setIsCancel(true);
                    }
                    mProcess.getCallback().onDataNG(mProcess.getmContext(),failureReason);

                }
            }
            doNextProcess();
        }

    }

}
