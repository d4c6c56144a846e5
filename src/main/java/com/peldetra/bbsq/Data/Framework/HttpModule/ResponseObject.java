/*
 * Holds one response's raw JSON, a common data string, the parsed business object and whether the
 * HTTP call succeeded, storing only what callers set.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import org.json.JSONObject;

/**
 * 资源响应的数据
 */
public class ResponseObject {

    private JSONObject raw; //原始数据
    private String commonData; //公共业务数据
    private Object bizData;

    private boolean httpSuccess;

    public JSONObject getRaw() {
        return raw;
    }

    public void setRaw(JSONObject raw) {
        this.raw = raw;
    }

    public String getCommonData() {
        return commonData;
    }

    public void setCommonData(String commonData) {
        this.commonData = commonData;
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a mismatch throws
     * ClassCastException at the caller, not here.
     */
    public <T> T getBizData() {
        return (T) bizData;
    }

    public void setBizData(Object bizData) {
        this.bizData = bizData;
    }

    public boolean isHttpSuccess() {
        return httpSuccess;
    }

    public void setHttpSuccess(boolean httpSuccess) {
        this.httpSuccess = httpSuccess;
    }
}
