package com.peldetra.bbsq.Data.Entity;

/**
 * Body of every reply whose status is not 200: an error code and an error id.
 */
public class FailureResponse {

    int code;
    String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
