/*
 * Response body wrapping an UploadFile array; getFiles returns the stored array itself, not a
 * copy, so changes to it show here.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.UploadFile;

public class PrepareForUploadResponse {
    UploadFile[] files;

    public PrepareForUploadResponse(){}

    public UploadFile[] getFiles() {
        return files;
    }

    public void setFiles(UploadFile[] files) {
        this.files = files;
    }
}
