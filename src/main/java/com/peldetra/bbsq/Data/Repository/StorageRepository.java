/*
 * Asks the server to prepare a file upload. The PrepareForUpload request is serialized to JSON and
 * POSTed to the prepare_for_upload endpoint with a parser typed to PrepareForUploadResponse.
 * HttpRequestProcess.exec runs the request and the method returns nothing, so the result reaches
 * the caller only through its DataCallback.
 */
package com.peldetra.bbsq.Data.Repository;

import com.peldetra.bbsq.Data.Entity.RequestBody.PrepareForUpload;
import com.peldetra.bbsq.Data.Entity.ResponseBody.PrepareForUploadResponse;
import com.peldetra.bbsq.Data.Framework.BaseRepository;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.JsonPackage;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class StorageRepository extends BaseRepository {

    private static StorageRepository instance;

    private StorageRepository() {

    }

    /**
     * Creates the single instance on the first call and hands back that same object on every later
     * call; the private constructor blocks any other construction.
     */
    public static StorageRepository getInstance() {
        if (instance == null) {
            instance = new StorageRepository();
        }
        return instance;

    }

    public void postUploadToken(PrepareForUpload prepareForUpload, DataCallback callBack) {
        String sender = JsonPackage.getSender(prepareForUpload);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.prepare_for_upload)
                .setRequestMethod(HttpConstant.RequestMethod.POST)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<PrepareForUploadResponse>(PrepareForUploadResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }


}
