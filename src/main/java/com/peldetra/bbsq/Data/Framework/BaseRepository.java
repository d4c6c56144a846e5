/*
 * Gives repository subclasses a static way to reach the application instance as their Context.
 */
package com.peldetra.bbsq.Data.Framework;

import android.content.Context;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

public class BaseRepository {

    protected static Context getContext() {
        return BaseApplication.getInstance();
    }

}
