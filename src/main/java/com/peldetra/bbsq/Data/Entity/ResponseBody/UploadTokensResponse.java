/*
 * Response body holding an array of token strings; getUploadTokens returns that array itself, so
 * changes to it show here.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

public class UploadTokensResponse {
    String[] uploadTokens;

    public UploadTokensResponse(){}

    public String[] getUploadTokens() {
        return uploadTokens;
    }

    public void setUploadTokens(String[] uploadTokens) {
        this.uploadTokens = uploadTokens;
    }
}
