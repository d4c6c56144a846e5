/*
 * Login screen offering WeChat login, which requires the agreement checkbox to be ticked, plus a
 * trial entry straight into HomeActivity, registration and the user agreement page. LoginPresenter
 * drives the logic and calls back through the LoginView methods implemented here. onCreate first
 * copies the upgrade extras (recommend flag, prompt and download link) into fields, then creates
 * the presenter and asks it to check for an upgrade, so isRecommendUpgrade() and
 * popRecommendUpgrade() work with fields that are already filled. Activity results are forwarded
 * to the presenter, and the presenter is released in onDestroy.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.Presentation.Presenter.JoinPresenter;
import com.peldetra.bbsq.Presentation.Presenter.LoginPresenter;
import com.peldetra.bbsq.Presentation.View.LoginView;
import com.peldetra.bbsq.R;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements OnClickListener, LoginView {

    private ImageView background;
    private View tryuse;

    private TextView xieyi;

    private LoadingProgressDialog pd;
    private boolean isRecommendUpgrade;
    private String prompt;
    private String downloadUrl;
    private View ll_btn_title_banner_left;
    private CheckBox cb_pw;
    private View btn_wechat_login;

    public LoginPresenter loginPresenter;

    private JoinPresenter joinPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades in; finish() exits with the pop-down animation instead.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_keep);

        setContentView(R.layout.activity_login);

        BaseApplication.getInstance().setLonginActivity(this);

        Intent intent = getIntent();
        // If the extras are missing, the flag stays false and prompt and downloadUrl stay null.
        if (intent != null) {
            isRecommendUpgrade = intent.getBooleanExtra("is_recommend_upgrade", false);
            prompt = intent.getStringExtra("key_upgrade_prompt");
            downloadUrl = intent.getStringExtra("key_upgrade_download_url");
        }


        initPresenter();
        loginPresenter.checkRecommendUpgrade();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its codes, goes to the presenter; this activity handles none of
        // them itself.
        loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the presenter loads the view again whenever the screen becomes
        // visible.
        loginPresenter.loadView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Trial use opens HomeActivity without signing in and finishes this screen, so back
            // does not return to login.
            case R.id.tryuse:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_register:
                loginPresenter.doRegisterProcess();
                break;
            case R.id.ll_btn_title_banner_left:
                finish();
                break;
            default:
                break;
        }
    }

    /***
     * 初始化Presenter
     */
    private void initPresenter() {
        loginPresenter = new LoginPresenter(this);
        loginPresenter.initView();

    }

    /**
     * Swaps the field background between the error and normal rounded-corner shapes, depending on
     * isError.
     */
    private void triggerInfoEditIsError(View view, boolean isError) {
        if (isError) {
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner_error);
        } else {
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner);
        }

    }

    @Override
    public void initView() {
        tryuse = findViewById(R.id.tryuse);
        xieyi = (TextView)findViewById(R.id.xieyi);
        // The underline flag is added to the existing paint flags, so anti-aliasing is kept.
        xieyi.getPaint().setFlags(xieyi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        background = (ImageView) findViewById(R.id.background);
        btn_wechat_login = findViewById(R.id.btn_wechat_login);

        cb_pw = (CheckBox) findViewById(R.id.cb_pw);






        tryuse.setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);

        ll_btn_title_banner_left = findViewById(R.id.ll_btn_title_banner_left);
        ll_btn_title_banner_left.setOnClickListener(this);

        btn_wechat_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the checkbox is unchecked, the presenter is not called and a long toast asks
                // the user to tick the agreement first.
                if(cb_pw.isChecked()){
                    loginPresenter.loginByWechat();
                }else{
                    MToast.makeText(LoginActivity.this,"请勾选确定用户协议再进行操作",Toast.LENGTH_LONG).show();
                }

            }
        });
        xieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The later assignment wins, so go2Web receives the bundled asset page, not the
                // page under the domain.
                String doMain = RequestAPI.doMain;
                String url = doMain + "/h5/agreement/user.html";
                url = "file:///android_asset/about/user.html";
                IntentUtil.go2Web(LoginActivity.this, url);
            }
        });

    }

    @Override
    public void loadBackground() {

    }

    @Override
    public void jumpToForgetPassword() {
        Intent intent = new Intent();
        intent.setClass(this, ForgetPasswordActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isRecommendUpgrade() {
        return isRecommendUpgrade;
    }

    @Override
    public void popRecommendUpgrade() {
        // The cancel button gets a null listener; only the upgrade button has an action.
        CustomeDialog dialog = new CustomeDialog(this);

        dialog.show();
        dialog.setTitle(getString(R.string.dialog_title_force_upgrade));
        dialog.setContent(prompt);
        dialog.setDualButton(getString(R.string.dialog_btn_upgrade),
                new CustomeDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            try {
                                // A null downloadUrl (when the extras were missing) or a link no
                                // app can open throws here; the exception is printed and the
                                // button does nothing more.
                                Uri uri = Uri.parse(downloadUrl);

                                Intent it = new Intent(Intent.ACTION_VIEW, uri);

                                startActivity(it);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } finally {
                        }
                    }
                }, getString(R.string.btn_cancel), null);

    }

    @Override
    public void jumpToRegister() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void jumpToLogin() {
        // Reports the current user's id to the analytics agent, or an empty string when no user is
        // held. It then closes without starting another screen, which returns the user to whatever
        // lies beneath.
        MobclickAgent.onProfileSignIn(TokenManager.getCurrentUser() != null ? TokenManager.getCurrentUser().getId() : "");
        finish();
    }

    @Override
    public void jumpToMain() {
        // Unlike jumpToLogin, this opens Home explicitly before finishing.
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPhoneNo() {
        return "";
    }

    @Override
    public String getPassword() {
        return "";
    }

    @Override
    public void alertPasswordEmpty() {
        MToast.makeText(this, R.string.alert_msg_password_empty, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void alertValidPhone() {
        MToast.makeText(this, R.string.alert_msg_valid_phone, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void alertPasswordOrAccountError() {

    }

    @Override
    public void triggerLoginEnable(boolean enable) {

    }

    @Override
    public void dismissLoadingProgress() {
        // The null check makes repeated dismiss calls do nothing.
        if (pd != null) {
            DialogLoader.dismissLoadingProgressDialog(pd);
            pd = null;
        }
    }

    @Override
    public void showLoadingProgress() {
        if (pd == null) {
            // Built once and reused until dismissLoadingProgress clears it; the isShowing check
            // prevents a second show.
            pd = DialogLoader.buildLockedLoadingProgressDialog(LoginActivity.this);
        }
        // show() can throw when the activity's window is no longer valid; in that case the
        // exception is printed and no dialog appears.
        try {
            if (!pd.isShowing()) {
                pd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter this screen as an Activity, for calls that need more than a Context.
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy(); nothing in this class uses loginPresenter after this
        // point.
        loginPresenter.release();
    }
}
