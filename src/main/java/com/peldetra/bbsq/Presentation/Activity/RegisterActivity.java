/*
 * Runs the phone sign-up screen: the activity owns the widgets, and an anonymous RegisterView
 * hands their text, error highlights, dialogs and the captcha countdown to a RegisterPresenter.
 * onCreate inflates the layout and then builds the presenter, whose initView call back into the
 * view looks up every widget, attaches listeners and creates the countdown timer. User actions
 * (typing, register, captcha, third-party login) are forwarded to the presenter, which answers
 * through the view's alert, countdown, loading and navigation methods. The fields are shared by
 * the activity and the view, and they stay null until initView has run.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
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

import com.peldetra.bbsq.Common.CallbackProcess;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TimerUtils;
import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Presenter.RegisterPresenter;
import com.peldetra.bbsq.Presentation.View.RegisterView;
import com.peldetra.bbsq.R;

/**
 * Activity half of the MVP pair; every widget field is filled by view.initView, so none may be
 * touched before initPresenter has run.
 */
public class RegisterActivity extends BaseActivity {
    TitleBarManager titleBarManager;

    ImageButton btn_register;
    ImageButton btn_wechat_login;

    EditText et_phone_number;
    LinearLayout ll_info_phone_no;
    LinearLayout ll_info_password;
    LinearLayout ll_info_confirm_password;
    EditText et_captcha;
    EditText et_password;
    EditText et_confirm_password;

    LinearLayout btn_del_all;
    LinearLayout btn_pw_show;

    LinearLayout ll_count_down;
    Button btn_count_down;
    Button btn_get_captcha;
    /**
     * Created in initCountDown during initView; doStartCountDown and doStopCountDown call it
     * without a null check.
     */
    TimerUtils timer;

    /**
     * Whether the password is shown as plain text; flipped by btn_pw_show and mirrored into cb_pw.
     */
    boolean isChecked;

    CheckBox cb_pw;

    RegisterPresenter presenter;

    ImageView background;
    /**
     * Lazily built loading dialog; null whenever no dialog is held, so showLoadingProgress knows
     * to build a new one.
     */
    private LoadingProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);

        // Must come before initPresenter, because initView resolves every widget with findViewById
        // against this layout and would get nulls otherwise.
        setContentView(R.layout.register_view);

        initPresenter();
    }

    @Override
    public void finish() {
        // Replaces the default exit animation with the pop-up close animation on every finish,
        // including the back button, gotoNextStep and jumpToLoginByThirdPart.
        super.finish();
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, after the one-time initView from onCreate, so loadView works
        // against widgets that already exist.
        presenter.loadView();
    }

    @Override
    protected void onDestroy() {

        // Stops the countdown and drops any loading dialog before the window is torn down, so no
        // timer callback or dialog outlives the activity.
        doStopCountDown();
        view.dismissLoadingProgress();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /* initialization */
    private void initPresenter() {
        // The view field is set by a field initializer, so it is already non-null here when
        // onCreate calls this method.
        presenter = new RegisterPresenter(view, this);
        presenter.initView();
    }

    /* local method */
    private void triggerInfoEditIsError(View view, boolean isError){
        if (isError){
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner_error);
        }else{
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner);
        }
    }
    private void triggerCaptchaEditIsError(View view, boolean isError){
        if (isError){
            view.setBackgroundResource(R.color.et_error);
        }else{
            view.setBackgroundResource(R.color.white);
        }
    }
    /**
     * Clears the phone, password, confirm-password and captcha highlights.
     */
    void resetInfoEdit(){
        triggerInfoEditIsError(ll_info_phone_no, false);
        triggerInfoEditIsError(ll_info_password, false);
        triggerInfoEditIsError(ll_info_confirm_password, false);
        triggerCaptchaEditIsError(et_captcha, false);
    }


    /* MVP Call-Back */
    private RegisterView view = new RegisterView() {
        @Override
        public void initView() {
            // The title bar's only left widget is a back image button that just finishes the
            // activity.
            final TitleBarManager.Builder builder = new TitleBarManager.Builder();
            builder.setActivity(RegisterActivity.this).setTitle(getString(R.string.label_join))
                    .setLeftWidgetType("type_image_button")
                    .setLeftResource(R.drawable.selector_btn_back_default)
                    .setLeftOnClickListenr(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RegisterActivity.this.finish();
                        }
                    });

            titleBarManager = builder.build();

            btn_register = (ImageButton) findViewById(R.id.btn_register);
            btn_count_down = (Button) findViewById(R.id.btn_count_down);
            et_phone_number = (EditText) findViewById(R.id.et_phone_number);
            et_captcha = (EditText) findViewById(R.id.et_captcha);
            et_password = (EditText) findViewById(R.id.et_password);
            et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

            btn_get_captcha = (Button) findViewById(R.id.btn_get_captcha);

            btn_wechat_login = (ImageButton) findViewById(R.id.btn_wechat_login);

            ll_info_phone_no = (LinearLayout) findViewById(R.id.ll_info_phone_no);
            ll_info_password = (LinearLayout) findViewById(R.id.ll_info_password);
            ll_info_confirm_password = (LinearLayout) findViewById(R.id.ll_info_confirm_password);

            btn_del_all = (LinearLayout) findViewById(R.id.btn_del_all);
            btn_pw_show = (LinearLayout) findViewById(R.id.btn_pw_show);

            cb_pw = (CheckBox) findViewById(R.id.cb_pw);

            ll_count_down = (LinearLayout) findViewById(R.id.ll_count_down);

            /* event listener */
            btn_wechat_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loginByWechat();
                }
            });

            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.doNextStep();
                }
            });

            btn_get_captcha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.getCaptcha();
                }
            });

            /* initialization */
            background = (ImageView) findViewById(R.id.background);
            // The countdown needs btn_count_down, btn_get_captcha and ll_count_down, so it can
            // only be initialised after those lookups above.
            initCountDown();

            String passwordHintStr = getString(R.string.label_password_in_register);
            SpannableString spanString = new SpannableString(passwordHintStr);
            // Gives the hint a smaller size from character index 5 to the end, so the first five
            // characters keep the normal size. The hint string must have at least five characters,
            // or setSpan rejects the range.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) ViewUtils.sp2pxChinese(10, RegisterActivity.this));
            spanString.setSpan(span, 5, passwordHintStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_password.setHint(spanString);

            // Starts disabled; triggerLoginEnable(boolean) below is the only shown code that turns
            // it back on.
            btn_register.setEnabled(false);

            et_phone_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each edit asks the presenter to re-evaluate the register button and clears
                    // every error highlight, so an old alert does not stay red after the user
                    // corrects input.
                    presenter.triggerLoginEnable();
                    resetInfoEdit();

                    // The clear button is shown only while the phone field has text.
                    if (charSequence != null && charSequence.length() > 0) {
                        btn_del_all.setVisibility(View.VISIBLE);
                    } else {
                        btn_del_all.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            et_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();

                    // The show-password toggle appears only while the password field has text.
                    if (charSequence != null && charSequence.length() > 0) {
                        btn_pw_show.setVisibility(View.VISIBLE);
                    } else {
                        btn_pw_show.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Unlike the other two fields, this one has no visibility toggle; it only refreshes
            // the button state and clears the highlights.
            et_confirm_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            btn_del_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires the phone watcher, which then hides this button and
                    // resets the highlights.
                    et_phone_number.setText("");
                }
            });

            // Every initView starts with the password masked and the checkbox unticked, matching
            // isChecked.
            isChecked = false;
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cb_pw.setChecked(false);
            btn_pw_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isChecked = !isChecked;
                    if (isChecked) {
                        // HideReturnsTransformationMethod shows the password as plain text, while
                        // PasswordTransformationMethod masks it; cb_pw is a visual mirror of the
                        // flag.
                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        cb_pw.setChecked(true);
                    } else {
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        cb_pw.setChecked(false);
                    }
                }
            });
        }

        @Override
        public void loadBackground() {
            background.setBackgroundResource(R.drawable.bg_guide_blur);
        }

        @Override
        public void triggerLoginEnable(boolean isEnable) {
            btn_register.setEnabled(isEnable);
        }

        @Override
        public String getPassword() {
            // The getters return the raw field text without trimming; any validation is left to
            // the caller.
            return et_password.getText().toString();
        }

        @Override
        public String getConfirmPassword() {
            return et_confirm_password.getText().toString();
        }

        @Override
        public String getPhoneNO() {
            return et_phone_number.getText().toString();
        }

        @Override
        public String getCaptchaCode() {
            return et_captcha.getText().toString();
        }

        @Override
        public void alertValidPhone() {
            // Each alert pairs a toast with a red highlight on the matching row, and the highlight
            // lasts until the next edit in any watched field calls resetInfoEdit.
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_valid_phone, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_phone_no, true);
        }

        @Override
        public void alertPasswordNumCharacter() {
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_password_num_character, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void alertPasswordError() {
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_password_error, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void alertConfirmPasswordError() {
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_confirm_password_error, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_confirm_password, true);
        }

        @Override
        public void alertCaptchaError() {
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_captcha_error, Toast.LENGTH_SHORT).show();
            triggerCaptchaEditIsError(et_captcha, true);
        }

        @Override
        public void alertUserIsExist() {
            MToast.makeText(RegisterActivity.this, R.string.alert_msg_phone_no_used, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_phone_no, true);
        }

        @Override
        public void alertRegisterFailed() {
            // A generic failure only shows a toast and highlights no field.
            MToast.makeText(RegisterActivity.this, R.string.alert_register_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void startCountDown() {
            doStartCountDown();
        }

        @Override
        public void stopCountDown() {
            doStopCountDown();
        }

        @Override
        public void gotoNextStep() {
            final Intent intent = new Intent();
            // RegisterCompleteInfoActivity reads these extras by key, so the key strings must
            // match there. The phone number is passed through
            // StringUtils.assemblePhoneNoWithAreaCode rather than as typed.
            intent.putExtra("key_password", getPassword());
            intent.putExtra("key_confirm_password", getConfirmPassword());
            intent.putExtra("key_phone_no", StringUtils.assemblePhoneNoWithAreaCode(getPhoneNO()));
            intent.setClass(RegisterActivity.this, RegisterCompleteInfoActivity.class);

            RegisterActivity.this.startActivity(intent);
            // Finishing removes this screen from the back stack, so back from the next screen does
            // not return to it.
            RegisterActivity.this.finish();
        }

        @Override
        public void jumpToLoginByThirdPart() {
            finish();
        }

        @Override
        public void getChaptcha(final CallbackProcess callback, String phoneNo) {
            // The dialog is shown first and then given its title and content; the content is the
            // confirmation message followed by the phone number passed in.
            CustomeDialog dialog = new CustomeDialog(RegisterActivity.this);
            dialog.show();

            dialog.setTitle(getString(R.string.alert_title_confirm_phone_no));
            dialog.setContent(getString(R.string.alert_message_confirm_phone_no) + phoneNo);

            dialog.setDualButton(getString(R.string.btn_confirm), new CustomeDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the confirm button runs the presenter's callback; cancel has a null
                    // listener and no action of its own.
                    callback.exec();
                }
            }, getString(R.string.btn_cancel), null);
        }

        @Override
        public void dismissLoadingProgress() {
            // Safe to call repeatedly, and onDestroy relies on that. Nulling pd afterwards makes
            // the next showLoadingProgress build a fresh dialog.
            if (pd != null) {
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            // Reuses the dialog held in pd and shows it only if it is not already visible, so
            // repeated calls never stack dialogs.
            if (pd == null) {
                pd = DialogLoader.buildLockedLoadingProgressDialog(RegisterActivity.this);
            }

            if (!pd.isShowing()) {
                pd.show();
            }
        }
    };

    private void doStartCountDown() {
        timer.startTimer();
    }

    private void doStopCountDown() {
        timer.stopTimer();
    }

    private void initCountDown() {
        // The callback keeps the captcha button and the countdown container in opposite enabled
        // states: the container is enabled only while the timer ticks.
        timer = new TimerUtils(59, new TimerUtils.TimerCallBack() {

            @Override
            public void timerInit() {
                // timerInit and timerStop do the same thing: put back the initial label, re-enable
                // the captcha button and disable the countdown container.
                String btn_label = RegisterActivity.this.getString(R.string.btn_count_init);
                btn_count_down.setText(btn_label);
                btn_get_captcha.setEnabled(true);
                ll_count_down.setEnabled(false);
            }

            @Override
            public void timerWorking(int time) {
                // Shows the tick value passed by TimerUtils as the button text and keeps the
                // captcha button disabled so no new request can start mid-countdown.
                String unReceive = String.valueOf(time);
                btn_count_down.setText(unReceive);
                btn_get_captcha.setEnabled(false);
                ll_count_down.setEnabled(true);
            }

            @Override
            public void timerStop() {
                String btn_label = RegisterActivity.this.getString(R.string.btn_count_init);
                btn_count_down.setText(btn_label);
                btn_get_captcha.setEnabled(true);
                ll_count_down.setEnabled(false);
            }
        });

        // Sets the idle state through timerInit before any countdown is started.
        timer.initTimer();
    }
}
