/*
 * Shows the join screen, where the user can go to registration, password login, WeChat login or
 * the user agreement page. JoinPresenter does the work behind each action and calls back through
 * the JoinView methods implemented here. onCreate builds the presenter and calls its initView, and
 * this class's own initView binds the widgets. Each onStart checks the current intent for a WeChat
 * authorization code, then asks the presenter to load the view. onNewIntent and onActivityResult
 * route new intents into the same parseIntent path, and the code extra is removed once read, so
 * each code is handed over only once.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Presenter.JoinPresenter;
import com.peldetra.bbsq.Presentation.View.JoinView;
import com.peldetra.bbsq.R;

public class JoinActivity extends BaseActivity implements OnClickListener ,JoinView{
    private Button bt_register, bt_login;
    private ImageButton btn_wechat_login;
    ImageView background;
    TitleBarManager titleBarManager;
    public JoinPresenter joinPresenter;
    private LoadingProgressDialog pd;
    TextView tv_user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with finish(): this screen pops up on entry and pops down on exit, while the
        // screen beneath keeps its place.
        overridePendingTransition(R.anim.activity_pop_up_open, R.anim.activity_keep);

        setContentView(R.layout.join_view);

        BaseApplication.getInstance().setLonginActivity(this);

        // Must run here, before onStart, because onStart calls parseIntent() and
        // joinPresenter.loadView(), and both would fail on a null presenter.
        initPresenter();

    }


    /**
     * Hands a WeChat authorization code from the "key_wx_code" extra to the presenter for a token
     * exchange. The extra is removed from the same Intent object that getIntent() returns, so a
     * later onStart or activity result that brings no new code finds nothing and does not send the
     * used code again. A null intent or a missing extra does nothing.
     */
    void parseIntent() {
        Intent intent = getIntent();
        String code;
        if (intent != null) {
            if (intent.hasExtra("key_wx_code")) {
                code = intent.getStringExtra("key_wx_code");
                intent.removeExtra("key_wx_code");
                joinPresenter.getWXAccessToken(code);

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that parseIntent, which reads getIntent(), sees the newly
        // delivered extras rather than the original launch intent.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a code delivered while the screen was stopped is picked up when
        // the screen becomes visible again.
        parseIntent();
        joinPresenter.loadView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here and nulling pd means no loading dialog stays attached while the activity
        // is invisible; the next showLoadingProgress builds a fresh one.
        dismissLoadingProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this pop-down exit animation replaces the default one for
        // the closing transition.
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result re-reads the intent; any other result code leaves a pending
        // code until the next onStart.
        if (resultCode == RESULT_OK) {
            parseIntent();
        }
    }


    @Override
    public void onClick(View v) {
        // Handles only the two buttons that initView registers with this listener; the WeChat
        // button and the agreement text have their own listeners.
        switch (v.getId()) {
            case R.id.bt_register:
                joinPresenter.doRegisterProcess();
                break;
            case R.id.bt_login:
                joinPresenter.doLoginProcess();
                break;
            default:
                break;
        }
    }

    /***
     * 初始化Presenter
     */
    private void initPresenter() {
        joinPresenter = new JoinPresenter(this, this);
        joinPresenter.initView();

    }

    @Override
    public void initView() {
        // The title bar's left slot gets an image close button whose click goes through finish(),
        // so it uses the pop-down exit animation.
        TitleBarManager.Builder builder = new TitleBarManager.Builder();
        builder.setActivity(this)
                .setLeftWidgetType("type_image_button")
                .setLeftResource(R.drawable.selector_btn_close_2)
                .setLeftOnClickListenr(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });


        titleBarManager = builder.build();


        bt_register = (Button) findViewById(R.id.bt_register);
        bt_login = (Button) findViewById(R.id.bt_login);
        background = (ImageView) findViewById(R.id.background);
        btn_wechat_login = (ImageButton) findViewById(R.id.btn_wechat_login);

        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);


        bt_register.setOnClickListener(this);
        // setFlags replaces the whole flag set with the underline flag alone, which clears
        // anti-aliasing; the next line turns anti-aliasing back on.
        bt_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_login.getPaint().setAntiAlias(true);
        bt_login.setOnClickListener(this);

        btn_wechat_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                joinPresenter.loginByWechat();
            }
        });

        tv_user_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page with ACTION_VIEW, so the system picks the app that
                // shows it.
                Uri uri = Uri.parse("http://www.app-site.example/svc.html");

                Intent it = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(it);

            }
        });


    }

    @Override
    public void loadBackground() {
    }

    @Override
    public void jumpToRegister() {
        Intent intent = new Intent();
        intent.setClass(JoinActivity.this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void jumpToLogin() {
        Intent intent = new Intent();
        intent.setClass(JoinActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void dismissLoadingProgress() {
        // The null check makes repeated calls do nothing once the dialog is gone.
        if (pd != null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    @Override
    public void showLoadingProgress() {
        if (pd == null) {
            // Built once and reused; the isShowing check keeps repeated calls from showing it
            // twice.
            pd = DialogLoader.buildLockedLoadingProgressDialog(JoinActivity.this);
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }


    @Override
    public Context getContext() {
        return this;
    }



    @Override
    public void loginFinish() {
        finish();
    }
}
