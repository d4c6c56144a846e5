/*
 * Collects the last registration details (nickname, gender, email and an avatar) and passes them,
 * with the phone number and passwords taken from the launching intent, to a
 * RegisterCompleteInfoPresenter. The activity implements the presenter's view as an anonymous
 * inner object, which the presenter receives when it is created. Every input change calls back
 * into the presenter to re-check whether the submit button may be enabled, and clears any error
 * outline. The alert methods show a toast and outline the offending field. showLoadingProgress,
 * dismissLoadingProgress and registerSuccess let the presenter control the loading dialog and
 * close the screen.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.peldetra.bbsq.Common.TitleBarManager;
import com.peldetra.bbsq.Presentation.Framework.BaseActivity;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.LoadingProgressDialog;
import com.peldetra.bbsq.Presentation.Framework.CustomView.MToast;
import com.peldetra.bbsq.Presentation.Framework.DialogLoader;
import com.peldetra.bbsq.Presentation.Framework.PopupWindow.PickPhotoWindowManager;
import com.peldetra.bbsq.Presentation.Presenter.RegisterCompleteInfoPresenter;
import com.peldetra.bbsq.Presentation.View.RegisterCompleteInfoView;
import com.peldetra.bbsq.R;

public class RegisterCompleteInfoActivity extends BaseActivity {

    LinearLayout btn_del_nick_name;
    LinearLayout btn_del_mail;
    EditText et_mail;
    ImageButton btn_register_complete;
    EditText et_nick_name;
    ImageView take_avatar;
    RadioGroup rd_gender_selector;
    ImageView background;
    private LoadingProgressDialog pd;

    RegisterCompleteInfoPresenter presenter;

    PickPhotoWindowManager pickPhotoWindowManager;

    /**
     * Filled from the launching intent in readIntent and returned unchanged by the view getters;
     * they stay null when the intent lacks those extras.
     */
    String phoneNO, password, confirmPassword;
    /**
     * Set only by the path callback of the photo picker. A pick delivered as a bitmap leaves it
     * unchanged, so getPicPath can return null even while an avatar is displayed.
     */
    String picPath;
    LinearLayout ll_info_nick_name, ll_info_mail;
    TitleBarManager titleBarManager;

    /**
     * View object handed to the presenter. Widget lookups and listener wiring happen in initView,
     * so the widget fields above stay null until it runs.
     */
    private RegisterCompleteInfoView view = new RegisterCompleteInfoView() {
        @Override
        public void initView() {
            TitleBarManager.Builder builder = new TitleBarManager.Builder();
            builder.setActivity(RegisterCompleteInfoActivity.this);
            titleBarManager = builder.build();
            et_nick_name = (EditText) findViewById(R.id.et_nick_name);
            rd_gender_selector = (RadioGroup) findViewById(R.id.rd_gender_selector);
            et_mail = (EditText) findViewById(R.id.et_mail);
            take_avatar = (ImageView) findViewById(R.id.take_avatar);
            btn_register_complete = (ImageButton) findViewById(R.id.btn_register_complete);

            background =  (ImageView)findViewById(R.id.background);
            ll_info_nick_name = (LinearLayout) findViewById(R.id.ll_info_nick_name);
            ll_info_mail = (LinearLayout) findViewById(R.id.ll_info_mail);
            btn_del_nick_name = (LinearLayout) findViewById(R.id.btn_del_nick_name);
            btn_del_mail = (LinearLayout) findViewById(R.id.btn_del_mail);
            // The popup is built once here and reused for every avatar tap; its picks arrive
            // through the listener below, with camera or gallery results first routed through
            // onActivityResult.
            pickPhotoWindowManager = new PickPhotoWindowManager(RegisterCompleteInfoActivity.this);
            pickPhotoWindowManager.initPopupWindow();

            rd_gender_selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any input change asks the presenter again whether submit may be enabled, and
                    // wipes every error outline left by an earlier alert.
                    presenter.triggerLoginEnable();
                    resetInfoEdit();
                }
            });
            take_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhotoWindowManager.showPopupWindow(v, new PickPhotoWindowManager.OnPicPickedListener() {
                        @Override
                        public void onComplete(Bitmap bitmap) {
                            take_avatar.setImageBitmap(bitmap);
                            presenter.triggerLoginEnable();
                            resetInfoEdit();
                        }

                        @Override
                        public void onComplete(String path) {
                            picPath = path;
                            // The path is kept for submission, and the presenter is asked to load
                            // it scaled to the avatar view's current width and height.
                            presenter.loadAvatar(path, take_avatar.getWidth(), take_avatar.getHeight());
                            presenter.triggerLoginEnable();
                            resetInfoEdit();
                        }
                    });
                }
            });
            btn_register_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.doRegisterComplete();
                }
            });
            // Starts disabled; only triggerLoginEnable(boolean), called by the presenter, turns it
            // back on.
            btn_register_complete.setEnabled(false);
            et_mail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();
                    // The clear button shows only while the field holds text. Tapping it sets
                    // empty text, which re-enters this method and hides the button again.
                    if (s != null && s.length() > 0) {
                        btn_del_mail.setVisibility(View.VISIBLE);
                    } else {
                        btn_del_mail.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_nick_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    presenter.triggerLoginEnable();
                    resetInfoEdit();
                    if (s != null && s.length() > 0) {
                        btn_del_nick_name.setVisibility(View.VISIBLE);
                    } else {
                        btn_del_nick_name.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            btn_del_nick_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_nick_name.setText("");
                }
            });
            btn_del_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_mail.setText("");
                }
            });
        }

        @Override
        public void loadBackground() {
            background.setBackgroundResource(R.drawable.bg_guide_blur);
        }

        @Override
        public void setAvatar(Bitmap portrait) {
            take_avatar.setImageBitmap(portrait);
        }

        @Override
        public String getNickname() {
            return et_nick_name.getText().toString();
        }

        @Override
        public String getGender() {
            String gender = null;
            // There is no default branch, so an unmatched id returns null. For example, rb_female
            // checked gives "female", while nothing checked (id -1) gives null.
            switch (rd_gender_selector.getCheckedRadioButtonId()){
                case R.id.rb_male:
                    gender = "male";
                break;
                case R.id.rb_female:
                    gender = "female";
                break;
            }
            return gender;
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public String getComfirmPassword() {
            return confirmPassword;
        }

        @Override
        public String getPhoneNO() {
            return phoneNO;
        }

        @Override
        public void alertGenderEmpty() {
            MToast.makeText(RegisterCompleteInfoActivity.this, R.string.alert_msg_gender_empty, Toast.LENGTH_SHORT).show();
        }



        @Override
        public void alertEmailError() {
            MToast.makeText(RegisterCompleteInfoActivity.this, R.string.alert_msg_email_error, Toast.LENGTH_SHORT).show();
            // The error outline stays until the next input change, when resetInfoEdit restores the
            // normal background.
            triggerInfoEditIsError(ll_info_mail, true);

        }

        @Override
        public void alertNickNameEmpty() {
            MToast.makeText(RegisterCompleteInfoActivity.this, R.string.alert_msg_nick_name_empty, Toast.LENGTH_SHORT).show();
            triggerInfoEditIsError(ll_info_nick_name, true);
        }

        @Override
        public void alertAvatarEmpty() {
            MToast.makeText(RegisterCompleteInfoActivity.this, R.string.alert_msg_avatar_empty, Toast.LENGTH_SHORT).show();
            triggerTakeAvatarIsError(take_avatar, true);
        }

        @Override
        public String getEmail() {
            return et_mail.getText().toString();
        }

        @Override
        public String getPicPath() {
            return picPath;
        }


        @Override
        public void dismissLoadingProgress() {
            // Setting pd to null after dismissing means the next showLoadingProgress builds a
            // fresh dialog.
            if (pd != null) {
                DialogLoader.dismissLoadingProgressDialog(pd);
                pd = null;
            }
        }

        @Override
        public void showLoadingProgress() {
            // The dialog is built lazily and shown only when not already visible, so repeated
            // calls never stack dialogs.
            if (pd == null) {
                pd = DialogLoader.buildLockedLoadingProgressDialog(
                        RegisterCompleteInfoActivity.this);
            }

            if (!pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        public void registerSuccess() {
            // Goes through the overridden finish, so leaving uses the same fade as entering.
            finish();
        }

        @Override
        public void triggerLoginEnable(boolean isEnable) {
            btn_register_complete.setEnabled(isEnable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade-in transition; finish() applies the same pair when the screen closes.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        setContentView(R.layout.register_detail_info_view);
        // Extras are read before the presenter exists, so the phone and password getters already
        // hold values whenever it calls them.
        readIntent(getIntent());
        initPresenter();

    }

    void readIntent(Intent intent){
        if(intent != null){
            phoneNO = intent.getStringExtra("key_phone_no");
            password = intent.getStringExtra("key_password");
            confirmPassword = intent.getStringExtra("key_confirm_password");
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the picker or camera, and always after
        // initPresenter has run in onCreate.
        presenter.loadView();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog stays attached to the window being
        // destroyed.
        view.dismissLoadingProgress();
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker and camera results are dropped; only RESULT_OK data reaches
        // the popup manager.
        if(resultCode == Activity.RESULT_OK){
            pickPhotoWindowManager.obtainPickedPic(requestCode, data);
        }
    }


    private void initPresenter(){
        // Every listener installed by initView calls presenter, so it is assigned before the view
        // is asked to initialise.
        presenter = new RegisterCompleteInfoPresenter(view);
        presenter.initView();
    }

    /**
     * Swaps a field container between the normal and the error rounded background; passing false
     * restores the normal one.
     */
    private void triggerInfoEditIsError(View v, boolean isError) {
        if (isError) {
            v.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner_error);
        } else {
            v.setBackgroundResource(R.drawable.shape_et_bg_login_round_corner);
        }
    }
    /**
     * Same toggle for the avatar, using the round image shapes.
     */
    private void triggerTakeAvatarIsError(View v, boolean isError) {
        if (isError) {
            v.setBackgroundResource(R.drawable.shape_round_image2_error);
        } else {
            v.setBackgroundResource(R.drawable.shape_round_image2);
        }
    }

    /**
     * Clears all three outlines at once, whichever field raised the alert.
     */
    void resetInfoEdit(){
        triggerInfoEditIsError(ll_info_mail, false);
        triggerInfoEditIsError(ll_info_nick_name, false);
        triggerTakeAvatarIsError(take_avatar, false);
    }
}
