package com.peldetra.bbsq.Presentation.Framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Common parent of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * This screen, set in onCreate before a subclass's own onCreate code runs.
     */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Does nothing; screens that build their views here override it.
     */
    public void initView() {
    }
}
