/*
 * Wraps the success and failure callbacks of a data request so that one cancel() call silences
 * both. Once canceled is set, onDataOK and onDataNG return without calling onSuccess or onFail.
 */
package com.peldetra.bbsq.Domain.Framework;

import android.content.Context;

import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;

public abstract class DataCallback {

    private boolean canceled = false;

    public void onDataOK(ResponseObject d){
        if(!canceled) {
            onSuccess(d);
        }
    }

    public void onDataNG(Context c,RequestFailureResponse r){
        if(!canceled) {
            onFail(c, r);
        }
    }

    public void cancel(){
        canceled = true;
    }

    public abstract void onBegin();

    public abstract void onFail(Context c,RequestFailureResponse response);

    public abstract void onSuccess(ResponseObject responseObject);

}
