package com.peldetra.bbsq.Data.Entity;

/**
 * Reply that carries only a result code; "200" means done.
 */
public class BaseRes {

    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
