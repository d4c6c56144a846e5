/*
 * Pairs an HTTP success flag with the response body; BaseTask uses the flag to pick RESULT_SUCCESS
 * or RESULT_FAILD and passes the body on unchanged.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

public class HttpRequestResponse {

    boolean isHttpSuccess;

    Object body;

    public HttpRequestResponse(boolean isHttpSuccess, Object body) {
        this.isHttpSuccess = isHttpSuccess;
        this.body = body;
    }

    public boolean isHttpSuccess() {
        return isHttpSuccess;
    }

    public void setIsHttpSuccess(boolean isHttpSuccess) {
        this.isHttpSuccess = isHttpSuccess;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
