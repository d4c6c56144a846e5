/*
 * Shows the about-us layout with a right-to-left slide in and out, and closes itself from the
 * title bar's back button. Two click listeners lead to finish: one set directly on the left image
 * button and one passed to the TitleBarManager builder.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.R;

/**
 * Description : 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    TitleBarManager titleBarManager;
    ImageButton ImgBtn_title_banner_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_view);
        // Runs right after setContentView so the screen enters with the right-to-left opening
        // animation while the previous screen stays put.
        overridePendingTransition(R.anim.activity_rtl_open, R.anim.activity_keep);

        ImgBtn_title_banner_left = (ImageButton) findViewById(R.id.ImgBtn_title_banner_left);
        ImgBtn_title_banner_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleBarManager.Builder builder = new TitleBarManager.Builder();
        builder.setActivity(this)
                // 设置左边的event：Image_Button
                .setLeftWidgetType("type_image_button")
                .setLeftResource(R.drawable.selector_btn_back_default)   // 设置资源
                .setLeftOnClickListenr(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleBarManager = builder.build();

    }

    /**
     * Overriding finish means every close path, the system back key or either title bar listener,
     * plays the right-to-left closing animation.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_keep, R.anim.activity_rtl_close);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
