/*
 * Response body with two ids, draftId and workId, two string-keyed maps, and a workStatus flag,
 * each exposed through a plain getter and setter.
 */
package com.peldetra.bbsq.Data.Entity.ResponseBody;

import com.peldetra.bbsq.Data.Entity.UploadFile;

import java.util.Map;

public class PublishContentResponse {
    String draftId;
    /**
     * Maps string keys to string values exactly as given; the getter returns this same map, so
     * changes made through it show here.
     */
    Map<String,String> sectionIdsMap;
    String workId;
    /**
     * Looks up UploadFile objects by string key, and is null until set.
     */
    Map<String, UploadFile> filesMap;
    /**
     * The only private field here; as a boolean it reads false until set.
     */
    private boolean workStatus;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public Map<String, String> getSectionIdsMap() {
        return sectionIdsMap;
    }

    public void setSectionIdsMap(Map<String, String> sectionIdsMap) {
        this.sectionIdsMap = sectionIdsMap;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public Map<String, UploadFile> getFilesMap() {
        return filesMap;
    }

    public void setFilesMap(Map<String, UploadFile> filesMap) {
        this.filesMap = filesMap;
    }

    public boolean isWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(boolean workStatus) {
        this.workStatus = workStatus;
    }
}
