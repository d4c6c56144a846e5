package com.peldetra.bbsq.Domain.Framework;

import android.content.Context;

import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

public class BaseUseCase {

    /**
     * Hands use cases the context held by BaseApplication's single instance, so no Activity
     * context is needed here.
     */
    protected static Context getContext(){
        return BaseApplication.getInstance();
    }

    /**
     * Reports a failure of the given type to the callback, for a reply that carried no data or an
     * upload that failed.
     */
    protected static void reportFailure(UseCaseCallback callback,
                                        RequestFailureResponse.RequestFailureType type){
        RequestFailureResponse failure = new RequestFailureResponse();
        failure.setFailureType(type);
        callback.onUseCaseNG(getContext(), failure);
    }

}
