/*
 * Drives a password-reset screen where the user enters a phone number, a captcha and a new
 * password. onCreate inflates the layout and builds a ForgetPasswordPresenter around the anonymous
 * ForgetPasswordView held in the view field. The presenter's initView call comes back into
 * view.initView, which binds the widgets, the listeners and the countdown timer. From then on,
 * button clicks and text changes go to the presenter, which answers through the view's alert,
 * countdown, loading-dialog and navigation methods. The widget fields, timer, pd and isChecked are
 * shared between the activity and that view implementation, so they are only usable after initView
 * has run.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.peldetra.bbsq.Common.TimerUtils;
import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Common.ViewUtils;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Presenter.ForgetPasswordPresenter;
import com.peldetra.bbsq.Presentation.View.ForgetPasswordView;
import com.peldetra.bbsq.R;

/**
 * Holds the widget references as package-private fields; all of them stay null until view.initView
 * assigns them, so nothing may touch them earlier in onCreate.
 */
public class ForgetPasswordActivity extends BaseActivity
{
    ImageView background;
    Button btn_get_captcha;
    EditText et_phone_number;
    EditText et_captcha;
    EditText et_password;
    LinearLayout ll_info_phone_no;
    LinearLayout ll_info_password;
    LinearLayout ll_count_down;
    LinearLayout btn_del_all;
    LinearLayout btn_pw_show;
    CheckBox cb_pw;
    ImageButton btn_confirm;
    Button btn_count_down;
    /**
     * Built in initCountDown with a starting value of 59; its callbacks drive the countdown button
     * and the get-captcha button.
     */
    TimerUtils timer;
    /**
     * Loading dialog, built lazily by showLoadingProgress and set back to null by
     * dismissLoadingProgress, so the next show builds a fresh one.
     */
    private LoadingProgressDialog pd;

    ForgetPasswordPresenter presenter;
    TitleBarManager titleBarManager;

    // is transform password visibility, when click show password ,will change
    boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //set animation for start a activity
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);

        // The layout must be set before initPresenter, because presenter.initView leads to
        // findViewById calls that would return null without it.
        setContentView(R.layout.forget_password_view);
        initPresenter();

    }

    @Override
    public void finish()
    {
        super.finish();
        //set animation for return from a activity
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_pop_up_close);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, including a return from the background, not only after onCreate.
        presenter.loadView();

    }

    @Override
    protected void onDestroy()
    {

        // Both calls depend on initView having run, since the timer is only assigned there; the
        // dialog dismissal is a no-op when pd is null.
        doStopCountDown();
        view.dismissLoadingProgress();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /****************************************************************************************************
     * private Function
     ****************************************************************************************************/
    /**
     * create presenter and initialize view
     */
    private void initPresenter()
    {
        // The view field is an instance initializer, so it already exists when the presenter is
        // built here.
        presenter = new ForgetPasswordPresenter(view);
        presenter.initView();
    }

    /**
     * trigger layout to see if edit text is error while input
     *
     * @param isError if true will change background to error style
     */
    private void triggerInfoEditIsError(View view, boolean isError)
    {
        // Used for the phone and password container layouts, which switch between rounded-corner
        // drawables rather than plain colours.
        if(isError == true)
        {
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner_error);
        }
        else
        {
            view.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner);
        }
    }

    /**
     * trigger layout to see if edit text is error while input
     *
     * @param isError if true will change background color to error color
     */
    private void triggerCaptchaEditIsError(View view, boolean isError)
    {
        // The captcha box gets a plain colour background instead of the rounded drawable used by
        // the other two fields.
        if(isError == true)
        {
            view.setBackgroundResource(R.color.et_error);
        }
        else
        {
            view.setBackgroundResource(R.color.white);
        }
    }

    /******************************************************************************************
     * private View Function
     ******************************************************************************************/
    /**
     * reset information edit box when user type again
     */
    void resetInfoEdit()
    {
        // Clears the error style on all three fields whichever one changed; only the phone and
        // password watchers call this, so a captcha error stays visible until one of those two
        // fields is edited.
        triggerInfoEditIsError(ll_info_phone_no, false);
        triggerInfoEditIsError(ll_info_password, false);
        triggerCaptchaEditIsError(et_captcha, false);
    }


    /*******************************************************************************************
     * Count down for get captcha function
     *******************************************************************************************/
    private void doStartCountDown()
    {
        timer.startTimer();
    }

    private void doStopCountDown()
    {
        timer.stopTimer();
    }

    private void initCountDown()
    {

        // The init and stop callbacks restore the default label, enable get-captcha and disable
        // ll_count_down. The working callback shows the remaining number and does the reverse, so
        // a new captcha can't be requested while the countdown runs.
        timer = new TimerUtils(59, new TimerUtils.TimerCallBack()
        {

            @Override
            public void timerInit()
            {
                String btn_label = getString(R.string.btn_count_init);
                btn_count_down.setText(btn_label);
                btn_get_captcha.setEnabled(true);
                ll_count_down.setEnabled(false);
            }

            @Override
            public void timerWorking(int time)
            {
                // The remaining count is shown as plain digits, e.g. a time of 42 sets the button
                // text to "42".
                String unReceive = String.valueOf(time);
                btn_count_down.setText(unReceive);
                btn_get_captcha.setEnabled(false);
                ll_count_down.setEnabled(true);
            }

            @Override
            public void timerStop()
            {
                String btn_label = getString(R.string.btn_count_init);
                btn_count_down.setText(btn_label);
                btn_get_captcha.setEnabled(true);
                ll_count_down.setEnabled(false);
            }
        });
        // init timer
        timer.initTimer();
    }

    /**
     * View implements
     */
    private ForgetPasswordView view = new ForgetPasswordView()
    {

        @Override
        public void initView()
        {

            TitleBarManager.Builder titlbuilder = new TitleBarManager.Builder();

            // The back image button calls finish, so it also plays the close animation from the
            // finish override.
            titlbuilder.setActivity(ForgetPasswordActivity.this)
                       .setTitle(ForgetPasswordActivity.this.getString(R.string.label_title_forget_password))
                       .setLeftWidgetType("type_image_button")
                       .setLeftResource(R.drawable.selector_btn_back_default)
                       .setLeftOnClickListenr(new View.OnClickListener()
                       {
                           @Override
                           public void onClick(View v)
                           {
                               finish();
                           }
                       });
            titleBarManager = titlbuilder.build();

            btn_confirm = (ImageButton) findViewById(R.id.btn_confirm);
            btn_count_down = (Button) findViewById(R.id.btn_count_down);
            et_phone_number = (EditText) findViewById(R.id.et_phone_number);
            et_captcha = (EditText) findViewById(R.id.et_captcha);
            et_password = (EditText) findViewById(R.id.et_password);
            btn_get_captcha = (Button) findViewById(R.id.btn_get_captcha);
            ll_info_phone_no = (LinearLayout) findViewById(R.id.ll_info_phone_no);
            ll_info_password = (LinearLayout) findViewById(R.id.ll_info_password);
            btn_del_all = (LinearLayout) findViewById(R.id.btn_del_all);
            btn_pw_show = (LinearLayout) findViewById(R.id.btn_pw_show);
            cb_pw = (CheckBox) findViewById(R.id.cb_pw);
            ll_count_down = (LinearLayout) findViewById(R.id.ll_count_down);


            btn_confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Confirm starts disabled (see below) and only becomes clickable when the
                    // presenter enables it through triggerLoginEnable.
                    presenter.doResetPassword();
                }
            });

            btn_get_captcha.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The presenter decides whether to ask for confirmation; the dialog and
                    // countdown are driven back through getChaptcha and startCountDown.
                    presenter.getCaptcha();
                }
            });

            background = (ImageView) findViewById(R.id.background);


            // initlize count down time out
            initCountDown();


            /**
             * set hint label size
             */
            String passwordHintStr = getString(R.string.label_password);
            SpannableString spanString = new SpannableString(passwordHintStr);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) ViewUtils.sp2pxChinese(10, ForgetPasswordActivity.this));
            // Only the characters from index 5 to the end are shrunk to 10sp; the first five keep
            // the EditText's own hint size. For a 12-character hint, characters 5 to 11 get the
            // small size. The string must have at least five characters, or setSpan throws
            // IndexOutOfBoundsException.
            spanString.setSpan(span, 5, passwordHintStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_password.setHint(spanString);

            // Stays disabled until the presenter's triggerLoginEnable reports that the inputs
            // allow a reset.
            btn_confirm.setEnabled(false);

            /**
             * Watch edit box
             */
            et_phone_number.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();

                    if(s != null && s.length() > 0)
                    {
                        btn_del_all.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_del_all.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });

            // Same pattern as the phone watcher, but toggles the show-password button instead of
            // clear-all.
            et_password.addTextChangedListener(new TextWatcher()
            {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();

                    if(s != null && s.length() > 0)
                    {
                        btn_pw_show.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        btn_pw_show.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });


            /**
             * delete all text in edit box
             */
            btn_del_all.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Setting empty text fires the phone watcher, which hides this button again
                    // and re-checks the confirm button.
                    et_phone_number.setText("");
                }
            });

            /**
             * isChecked is transform password visibility
             * when click show password ,will change if isChecked is false will transform password to HideReturnsTransformationMethod
             * PasswordTransformationMethod may transform texts into asterisks
             * else isChecked is true will transform password to PasswordTransformationMethod
             * hide password
             */

            isChecked = false;
            // The password starts masked with the checkbox unchecked, matching isChecked = false,
            // so the first click reveals it.
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cb_pw.setChecked(false);

            btn_pw_show.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // cb_pw only mirrors the state; the click is handled on the surrounding
                    // btn_pw_show layout, not on the checkbox.
                    isChecked = (!isChecked);
                    if(isChecked)
                    {

                        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        cb_pw.setChecked(true);
                    }
                    else
                    {
                        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        cb_pw.setChecked(false);
                    }
                }
            });

        }

        @Override
        public void loadBackground()
        {
            background.setBackgroundResource(R.drawable.bg_guide_blur);
        }

        @Override
        public void triggerLoginEnable(boolean isEnable)
        {
            // Called back by the presenter after its checks in triggerLoginEnable.
            btn_confirm.setEnabled(isEnable);
        }

        @Override
        public String getPassword()
        {
            // These getters return the current text as-is, with no trimming; an empty field gives
            // an empty string.
            return et_password.getText().toString();
        }

        @Override
        public String getPhoneNO()
        {
            return et_phone_number.getText().toString();
        }

        @Override
        public String getCaptchaCode()
        {
            return et_captcha.getText().toString();
        }

        @Override
        public void alertValidPhone()
        {
            // Each input alert pairs a short toast with the error style on the matching field;
            // that style is cleared again by resetInfoEdit on the next edit.
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_msg_valid_phone, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_phone_no, true);
        }

        @Override
        public void alertPasswordNumCharacter()
        {
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_msg_password_num_character, Toast.LENGTH_SHORT)
                  .show();
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void alertPasswordError()
        {
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_msg_password_error, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_password, true);
        }

        @Override
        public void alertCaptchaError()
        {
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_msg_captcha_error, Toast.LENGTH_SHORT).show();
            triggerCaptchaEditIsError(et_captcha, true);
        }

        @Override
        public void alertUserNotExist()
        {
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_msg_phone_not_exist, Toast.LENGTH_SHORT)
                  .show();
            triggerInfoEditIsError(ll_info_phone_no, true);
        }

        @Override
        public void alertResetPasswordFailed()
        {
            // Unlike the other alerts, a failed reset only shows a toast and marks no field.
            MToast.makeText(ForgetPasswordActivity.this, R.string.alert_reset_password_failed, Toast.LENGTH_SHORT)
                  .show();
        }

        @Override
        public void resetPasswordSuccessed()
        {

            // Opens the login screen and finishes this one, so Back from login does not return to
            // the reset form.
            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();

        }

        @Override
        public void getChaptcha(final CallbackProcess callback, String phoneNo)
        {

            // Asks the user to confirm the phone number, which is appended to the message.
            // callback.exec runs only when Confirm is pressed; Cancel gets a null listener.
            CustomeDialog dialog = new CustomeDialog(ForgetPasswordActivity.this);
            dialog.show();
            dialog.setTitle(getString(R.string.alert_title_confirm_phone_no));
            dialog.setContent(getString(R.string.alert_message_confirm_phone_no) + phoneNo);

            dialog.setDualButton(getString(R.string.btn_confirm), new CustomeDialog.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callback.exec();
                }
            }, getString(R.string.btn_cancel), null);

        }

        @Override
        public void startCountDown()
        {
            doStartCountDown();
        }

        @Override
        public void stopCountDown()
        {
            doStopCountDown();
        }

        @Override
        public void dismissLoadingProgress()
        {
            // The null check lets this be called repeatedly, for example from onDestroy when no
            // dialog was ever shown.
            if(pd != null)
            {
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress()
        {
            // Reuses the existing dialog and shows it only if it is not already visible, so
            // repeated calls do not stack dialogs.
            if(pd == null)
                pd = DialogLoader.buildLockedLoadingProgressDialog(ForgetPasswordActivity.this);

            if(!pd.isShowing())
            {
                pd.show();
            }
        }
    };

}
