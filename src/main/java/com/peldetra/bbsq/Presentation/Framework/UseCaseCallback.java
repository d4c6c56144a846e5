package com.peldetra.bbsq.Presentation.Framework;

import android.content.Context;
import android.widget.Toast;

import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;

/**
 * What a use case reports back to a screen. Once cancel() is called, later results and failures
 * are dropped; onBegin is not gated.
 */
public abstract class UseCaseCallback {

    private boolean canceled = false;

    public void onUseCaseOK() {
        if (!canceled) {
            onSuccess();
        }
    }

    public void onUseCaseNG(Context context, RequestFailureResponse response) {
        if (!canceled) {
            onFail(context, response);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public abstract void onBegin();

    public abstract void onSuccess();

    /**
     * Shows the failure as a toast; screens that override it may call this first.
     */
    public void onFail(Context context, RequestFailureResponse response) {
        onFailToast(context, response);
    }

    /**
     * Toasts the text of the failure type; types without their own text show STR_UNKNOWN_ERROR.
     */
    public static void onFailToast(Context context, RequestFailureResponse response) {
        String text;
        switch (response.getFailureType()) {
            case NETWORK_UNAVAILABLE:
                text = RequestFailureResponse.STR_NETWORK_UNAVAILABLE;
                break;
            case API_ACCESS_FORBIDDEN:
                text = RequestFailureResponse.STR_API_ACCESS_FORBIDDEN;
                break;
            case NEED_RELOGIN:
                text = RequestFailureResponse.STR_API_NEED_RELOGIN;
                break;
            case DATA_PARSING_FAILURE:
                text = RequestFailureResponse.STR_DATA_PARSING_FAILURE;
                break;
            case DATA_RETRIEVAL_TIMEOUT:
                text = RequestFailureResponse.STR_DATA_RETRIEVAL_TIMEOUT;
                break;
            default:
                text = RequestFailureResponse.STR_UNKNOWN_ERROR;
                break;
        }
        MToast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
