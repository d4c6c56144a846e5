/*
 * Shows the activity_show_choose layout and nothing more, with no state or listeners of its own.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.os.Bundle;

import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.R;

public class ShowChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_choose);
    }
}
