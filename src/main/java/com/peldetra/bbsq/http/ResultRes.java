package com.peldetra.bbsq.http;

/**
 * Reply that carries only a result code; "200" means done.
 */
public class ResultRes {
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
