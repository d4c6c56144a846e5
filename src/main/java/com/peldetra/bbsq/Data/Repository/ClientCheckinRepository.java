/*
 * Sends a client check-in to the server as one POST request. The single shared instance from
 * getInstance serializes the request object to a JSON body with JsonPackage. It then packs the
 * URL, method, body and a parser typed to ClientCheckinResponse into a RequestVo and hands it to
 * HttpRequestProcess, together with the application instance and the caller's DataCallback. The
 * method returns nothing, so the outcome reaches the caller only through that callback.
 */
package com.peldetra.bbsq.Data.Repository;

import com.peldetra.bbsq.Data.Entity.RequestBody.ClientCheckinRequest;
import com.peldetra.bbsq.Data.Entity.ResponseBody.ClientCheckinResponse;
import com.peldetra.bbsq.Data.Framework.BaseRepository;
import com.peldetra.bbsq.Data.Framework.HttpModule.BaseParser;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpConstant;
import com.peldetra.bbsq.Data.Framework.HttpModule.HttpRequestProcess;
import com.peldetra.bbsq.Data.Framework.HttpModule.JsonPackage;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestVo;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class ClientCheckinRepository extends BaseRepository {

    private static ClientCheckinRepository instance;

    private ClientCheckinRepository() {

    }

    /**
     * Creates the object on the first call and returns that same object on every later call; the
     * private constructor leaves this as the only way to get one.
     */
    public static ClientCheckinRepository getInstance() {
        if (instance == null) {
            instance = new ClientCheckinRepository();
        }
        return instance;
    }

    public void postClientCheckin(ClientCheckinRequest clientCheckRequest, DataCallback callBack) {
        String sender = JsonPackage.getSender(clientCheckRequest);

        RequestVo.Builder builder = new RequestVo.Builder()
                .setRequestUrl(RequestAPI.clientCheckinUrl)
                .setRequestMethod(HttpConstant.RequestMethod.POST)
                .setRequestMsg(sender)
                .setJsonParser(new BaseParser<ClientCheckinResponse>(ClientCheckinResponse.class));

        RequestVo vo = builder.build();
        HttpRequestProcess process = new HttpRequestProcess(BaseApplication.getInstance(), vo, callBack);
        HttpRequestProcess.exec(process);
    }

}
