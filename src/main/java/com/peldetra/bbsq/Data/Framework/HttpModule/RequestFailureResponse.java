/*
 * Holds the category of a failed request together with the server's FailureResponse body, if one
 * was set, plus fixed user-facing message strings for common categories.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.peldetra.bbsq.Data.Entity.FailureResponse;

/**
 * 请求失败的响应数据
 */
public class RequestFailureResponse {
    public final static String STR_NETWORK_UNAVAILABLE = "当前网络不可用，请先连接网络";  //网络不可用
    public final static String STR_API_ACCESS_FORBIDDEN = "对不起，您没有相应权限";     //无相应权限
    public final static String STR_API_NEED_RELOGIN = "对不起，您需要重新登录";          //需要重新登录
    public final static String STR_DATA_PARSING_FAILURE = "服务器返回数据格式有误";     //服务端返回数据格式有误
    public final static String STR_DATA_RETRIEVAL_TIMEOUT = "当前网络不稳定，获取数据超时"; //获取数据超时
    public final static String STR_UNKNOWN_ERROR = "未知错误";

    /**
     * Starts as UNKNOWN, so a failure whose category was never set still reports one rather than
     * null.
     */
    private RequestFailureType failureType = RequestFailureType.UNKNOWN;
    private FailureResponse failureResponse;

    /**
     * Eight categories exist, but only six have a message constant above; ABNORMAL_SERVER_RESPONSE
     * and HTTP_PROCESS_CANCELLED have none.
     */
    public enum RequestFailureType {
        ABNORMAL_SERVER_RESPONSE, DATA_PARSING_FAILURE, DATA_RETRIEVAL_TIMEOUT, NETWORK_UNAVAILABLE, HTTP_PROCESS_CANCELLED, UNKNOWN, API_ACCESS_FORBIDDEN, NEED_RELOGIN
    }

    public RequestFailureType getFailureType() {
        return failureType;
    }

    public void setFailureType(RequestFailureType failureType) {
        this.failureType = failureType;
    }

    public FailureResponse getFailureResponse() {
        return failureResponse;
    }

    public void setFailureResponse(FailureResponse failureResponse) {
        this.failureResponse = failureResponse;
    }


}
