/*
 * Request body with three fields: an int file count and two free-form strings, type and
 * bizCategory. None of them is checked here.
 */
package com.peldetra.bbsq.Data.Entity.RequestBody;

public class PrepareForUpload {
    /**
     * A plain int, so it reads 0 if never set, and nothing here rejects a negative count.
     */
    int filesCount;
    String type;
    String bizCategory;

    public int getFilesCount() {
        return filesCount;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBizCategory() {
        return bizCategory;
    }

    public void setBizCategory(String bizCategory) {
        this.bizCategory = bizCategory;
    }
}
