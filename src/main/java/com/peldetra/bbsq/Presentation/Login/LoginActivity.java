/*
 * Login screen that hands its decisions to LoginPresenter through the anonymous LoginView in
 * guideView and does the widget work itself. onCreate sets the layout and then builds the
 * presenter, and onStart asks the presenter to load the view. Text edits and clicks are forwarded
 * to the presenter, which answers through the LoginView callbacks: it enables login, marks rows as
 * errors, shows or hides the progress dialog, or leaves for another screen. LoginInput and
 * LoginOutput are subscribed to the default EventBus only between onResume and onPause.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Activity.ForgetPasswordActivity;
import com.peldetra.bbsq.Presentation.Activity.RegisterActivity;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Presenter.LoginPresenter;
import com.peldetra.bbsq.Presentation.View.LoginView;
import com.peldetra.bbsq.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Implement mvp architecture
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_number;
    private EditText et_password;
    private ImageButton btn_wechat_login;
    private Button bt_register;
    private ImageButton bt_login;
    TitleBarManager titleBarManager;
    ImageView background;
    LinearLayout ll_info_phone_no;
    LinearLayout ll_info_password;
    LinearLayout btn_del_all;
    LinearLayout btn_pw_show;
    CheckBox cb_pw;
    Button btn_forget_password;
    LoginInput loginInput;
    LoginOutput loginOutput;
    /**
     * Whether the password is shown as plain text; it is reset to false in initView and flipped on
     * each btn_pw_show click.
     */
    boolean isChecked;
    /**
     * Locked progress dialog, created on first use and set back to null on dismiss, so null means
     * no dialog is in use.
     */
    private LoadingProgressDialog pd;
    /**
     * Set in initPresenter during onCreate; the text watchers and onClick call it, so it must
     * exist before any input arrives.
     */
    public LoginPresenter loginPresenter;
    /**
     * The LoginView handed to the presenter; each callback works directly on this Activity's
     * widgets and fields.
     */
    private LoginView guideView = new LoginView(){
        @Override
        public Activity getActivity() {
            return LoginActivity.this;
        }

        @Override
        public void initView() {
            // Title bar with a back image button that only finishes this Activity, so it also
            // plays the exit animation from finish().
            TitleBarManager.Builder builder = new TitleBarManager.Builder();
            builder.setActivity(LoginActivity.this)
                    .setTitle(getString(R.string.label_login))
                    .setLeftWidgetType("type_image_button")
                    .setLeftResource(R.drawable.selector_btn_back_default)
                    .setLeftOnClickListenr(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginActivity.this.finish();
                        }
                    });
            titleBarManager = builder.build();

            // These lookups need the layout that onCreate sets with setContentView before
            // initPresenter runs.
            bt_register = (Button)findViewById(R.id.bt_register);
            bt_login = (ImageButton)findViewById(R.id.bt_login);
            background = (ImageView)findViewById(R.id.background);
            et_phone_number = (EditText)findViewById(R.id.et_phone_number);
            et_password = (EditText)findViewById(R.id.et_password);
            btn_wechat_login = (ImageButton)findViewById(R.id.btn_wechat_login);
            ll_info_phone_no = (LinearLayout)findViewById(R.id.ll_info_phone_no);
            ll_info_password = (LinearLayout)findViewById(R.id.ll_info_password);
            btn_del_all = (LinearLayout)findViewById(R.id.btn_del_all);
            btn_pw_show = (LinearLayout)findViewById(R.id.btn_pw_show);
            cb_pw = (CheckBox)findViewById(R.id.cb_pw);
            btn_forget_password = (Button) findViewById(R.id.btn_forget_password);

            // These four buttons are wired here, and btn_del_all and btn_pw_show are wired further
            // down, so all six clicks go to onClick.
            bt_register.setOnClickListener(LoginActivity.this);
            bt_login.setOnClickListener(LoginActivity.this);
            btn_wechat_login.setOnClickListener(LoginActivity.this);
            btn_forget_password.setOnClickListener(LoginActivity.this);

            // The first five characters of the hint keep the default size and the rest drop to 10
            // sp, converted by ViewUtils.sp2pxChinese; for an eight-character label, characters 5
            // to 7 shrink. The label needs at least five characters or setSpan throws.
            String passwordHintStr = getString(R.string.label_password);
            SpannableString spanString = new SpannableString(passwordHintStr);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) ViewUtils.sp2pxChinese(10, LoginActivity.this));
            spanString.setSpan(span, 5, passwordHintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_password.setHint(spanString);

            // Login starts disabled, and every edit in either field asks the presenter to re-check
            // it; the presenter can turn it on through triggerLoginEnable(boolean).
            bt_login.setEnabled(false);
            et_phone_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears the red row backgrounds, and the clear button shows only
                    // while there is text, so deleting the last digit hides it.
                    loginPresenter.triggerLoginEnable();
                    resetInfoEdit();
                    if(s != null && s.length() > 0){
                        btn_del_all.setVisibility(View.VISIBLE);
                    }else{
                        btn_del_all.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same steps as the phone watcher, but the button shown or hidden is the
                    // show-password one.
                    loginPresenter.triggerLoginEnable();
                    resetInfoEdit();
                    if(s != null && s.length() > 0){
                        btn_pw_show.setVisibility(View.VISIBLE);
                    }else{
                        btn_pw_show.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            btn_del_all.setOnClickListener(LoginActivity.this);

            // Starts masked: flag false, password transformation on, box unchecked; onClick keeps
            // these three in step.
            isChecked = false;
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cb_pw.setChecked(false);
            btn_pw_show.setOnClickListener(LoginActivity.this);
        }

        @Override
        public boolean isRecommendUpgrade() {
            return false;
        }

        @Override
        public void loadBackground() {
        }

        @Override
        public void popRecommendUpgrade() {
        }

        @Override
        public void jumpToLogin() {
            // Records the sign-in with Umeng analytics under the current user's id, or an empty
            // string when TokenManager has no user, then closes the screen.
            MobclickAgent.onProfileSignIn(TokenManager.getCurrentUser() != null ?
                    TokenManager.getCurrentUser().getId() : "");
            LoginActivity.this.finish();
        }

        @Override
        public void jumpToRegister() {
            // Opens registration and finishes this screen, so it is removed from the back stack.
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void jumpToMain() {

        }

        @Override
        public void jumpToForgetPassword() {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
            finish();
        }


        @Override
        public String getPhoneNo() {
            // Returns the raw field text, untrimmed.
            return et_phone_number.getText().toString();
        }

        @Override
        public String getPassword() {
            return et_password.getText().toString();
        }

        @Override
        public void alertValidPhone() {
            // Shows a toast and paints only the phone row red; the next edit in either field
            // clears it through resetInfoEdit.
            MToast.makeText(LoginActivity.this, R.string.alert_msg_valid_phone, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_phone_no, true);
        }

        @Override
        public void alertPasswordEmpty() {
            MToast.makeText(LoginActivity.this, R.string.alert_msg_password_empty, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void triggerLoginEnable(boolean isEnable) {
            bt_login.setEnabled(isEnable);
        }

        @Override
        public void alertPasswordOrAccountError() {
            // Marks both rows red with no toast; the next edit in either field resets both.
            triggerInfoEditIsError(ll_info_phone_no, true);
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void dismissLoadingProgress() {
            // The null check makes a second dismissal do nothing, and clearing pd makes the next
            // show build a new dialog.
            if(pd != null){
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            // Reuses the existing dialog and shows it only if it is not already showing, so
            // repeated calls give one dialog.
            if(pd == null){
                pd = DialogLoader.buildLockedLoadingProgressDialog(LoginActivity.this);
            }

            if(!pd.isShowing()){
                pd.show();
            }
        }

        @Override
        public Context getContext() {
            return LoginActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new screen fades in while the previous one stays; finish() plays the matching exit
        // animation.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_keep);
        setContentView(R.layout.login_view);
        BaseApplication.getInstance().setLonginActivity(this);
        // The presenter is built here, but loginInput and loginOutput are created after it, which
        // is fine because they are first used in onResume.
        initPresenter();
        parseIntent();
        loginInput = new LoginInput();
        loginOutput = new LoginOutput();
    }

    void parseIntent(){
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("key_wx_code")){
                intent.getStringExtra("key_wx_code");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the presenter reloads
        // the view each time.
        loginPresenter.loadView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit, including the title bar back button and the jumps to other screens, plays
        // the pop-up close animation.
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscriptions last only while the screen is resumed; onPause unregisters both, so
        // register and unregister stay paired.
        loginInput.register();
        loginOutput.register();
    }

    @Override
    public void onPause() {
        super.onPause();

        loginInput.unregister();
        loginOutput.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the six click sources wired in initView: four go to the presenter,
        // and the two field helpers are handled here.
        switch(v.getId()){
            case R.id.btn_wechat_login:
                loginPresenter.loginByWechat();
                break;
            case R.id.bt_register:
                loginPresenter.doRegisterProcess();
                break;
            case R.id.bt_login:
                loginPresenter.doLoginProcess();
                break;
            case R.id.btn_forget_password:
                loginPresenter.forgetPassword();
                break;
            case R.id.btn_del_all:
                // Clearing the text fires the phone watcher, which hides this button and resets
                // the error backgrounds.
                et_phone_number.setText("");
                break;
            case R.id.btn_pw_show:
                // Flips the state: for example, false to true sets a null transformation (plain
                // text) and checks the box; the cursor is then put back at the end of the text.
                isChecked = !isChecked;
                cb_pw.setChecked(isChecked);
                et_password.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
                et_password.setSelection(et_password.getText().length());
                break;
        }
    }

    private void initPresenter() {
        // loginPresenter is assigned before initView is called, so the watchers that call it find
        // it set.
        loginPresenter = new LoginPresenter(guideView);
        loginPresenter.initView();
    }

    /**
     * Swaps the row background between the error and the normal rounded shape; it is used to mark
     * errors and, through resetInfoEdit, to clear them.
     */
    private void triggerInfoEditIsError(View view, boolean isError){
        if(isError){
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner_error);
        }else{
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner);
        }
    }

    void resetInfoEdit(){
        triggerInfoEditIsError(ll_info_phone_no, false);
        triggerInfoEditIsError(ll_info_password, false);
    }
}
