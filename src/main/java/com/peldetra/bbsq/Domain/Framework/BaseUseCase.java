package com.peldetra.bbsq.Domain.Framework;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class BaseUseCase {

    /**
     * Hands use cases the context held by BaseApplication's single instance, so no Activity
     * context is needed here.
     */
    protected static Context getContext(){
        return BaseApplication.getInstance();
    }

}
