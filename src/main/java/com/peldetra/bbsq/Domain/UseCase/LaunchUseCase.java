/*
 * Sends the caller's client check-in request through the shared ClientCheckinRepository and keeps
 * the server's reply for getResponse. onBegin and onFail go straight to the caller's
 * UseCaseCallback. On success the reply is stored first and onUseCaseOK is called after, so
 * getResponse is meant to be read inside that callback; it stays null until then.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.content.Context;

import com.peldetra.bbsq.Data.Entity.RequestBody.ClientCheckinRequest;
import com.peldetra.bbsq.Data.Entity.ResponseBody.ClientCheckinResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.ClientCheckinRepository;
import com.peldetra.bbsq.Domain.Framework.BaseUseCase;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class LaunchUseCase extends BaseUseCase {
    ClientCheckinRepository repository;

    public LaunchUseCase() {
        repository = ClientCheckinRepository.getInstance();
    }

    ClientCheckinResponse response;

    public ClientCheckinResponse getResponse() {
        return response;
    }

    /**
     * The request object is passed on as it is, with nothing added by this use case.
     */
    public void clientCheckin(ClientCheckinRequest clientCheckinRequest, final UseCaseCallback useCaseCallback) {
        repository.postClientCheckin(clientCheckinRequest, new DataCallback() {
            @Override
            public void onBegin() {
                useCaseCallback.onBegin();
            }

            @Override
            public void onSuccess(ResponseObject paramObject) {
                if (paramObject != null) {
                    response = paramObject.getBizData();
                    if (response != null) {

                    }
                    useCaseCallback.onUseCaseOK();
                }
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
                useCaseCallback.onUseCaseNG(context, reason);
            }
        });
    }

}
