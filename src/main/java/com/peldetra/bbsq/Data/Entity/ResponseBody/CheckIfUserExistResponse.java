/*
 * Response body with one boolean, exist, which reads false until it is set.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

public class CheckIfUserExistResponse {
    boolean exist;

    public CheckIfUserExistResponse(){}

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
