package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up with a phone number: RegisterActivity (phone, SMS captcha, password twice) and
 * RegisterCompleteInfoActivity (nickname, gender, e-mail, avatar uploaded to the storage host).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.grantPermissions();
    }

    @After
    public void tearDown() throws Exception {
        // destroyed screens stop their captcha countdown
        while (driver.current() != null) {
            driver.current().finish();
            driver.run(20);
        }
        driver.stop();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return driver.app.getString(id);
    }

    /** Taps "get captcha" and confirms the number in the dialog; returns the SMS code sent. */
    private String requestCaptcha(Activity register, String phone) throws Exception {
        type(register, R.id.et_phone_number, phone);
        register.findViewById(R.id.btn_get_captcha).performClick();
        driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomeDialog;
            }
        }, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the left button carries the confirm label and the callback
        Button confirm = (Button) dialog.findViewById(R.id.dlg_alert_btn_cancel);
        assertEquals(text(R.string.btn_confirm), confirm.getText().toString());
        confirm.performClick();
        // issued once the spinner shown for the request is gone
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(ShadowDialog.getLatestDialog() instanceof CustomeDialog) && !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000));
        return driver.server.captchaCode(phone);
    }

    private void runUntilToast(final String toast) throws Exception {
        assertTrue(toast, driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
    }

    @Test
    public void signUpChecksPhoneCaptchaAndPasswords() throws Exception {
        RegisterActivity register = driver.start(new Intent(driver.app, RegisterActivity.class));

        register.findViewById(R.id.btn_get_captcha).performClick();
        assertEquals(text(R.string.alert_msg_valid_phone), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(register, R.id.et_phone_number, "1380000");
        register.findViewById(R.id.btn_get_captcha).performClick();
        assertEquals(text(R.string.alert_msg_valid_phone), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone_number, "13800000001");
        register.findViewById(R.id.btn_get_captcha).performClick();
        runUntilToast(text(R.string.alert_msg_phone_no_used));

        String code = requestCaptcha(register, "13800000011");
        assertFalse(register.findViewById(R.id.btn_get_captcha).isEnabled());
        type(register, R.id.et_captcha, code);
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_confirm_password, "abc124");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(text(R.string.alert_msg_confirm_password_error), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        runUntilToast(text(R.string.alert_msg_captcha_error));
        assertTrue(driver.current() instanceof RegisterActivity);
    }

    @Test
    public void signUpWithPhoneAndAvatarReachesHomeLoggedIn() throws Exception {
        driver.launch();
        HomeActivity home = driver.runUntilShown(HomeActivity.class, 15000);
        home.findViewById(R.id.center).performClick();
        LoginActivity login = driver.runUntilShown(LoginActivity.class, 5000);
        login.findViewById(R.id.bt_register).performClick();
        RegisterActivity register = driver.runUntilShown(RegisterActivity.class, 5000);
        assertNotNull(register);

        String code = requestCaptcha(register, "13800000009");
        type(register, R.id.et_captcha, code);
        type(register, R.id.et_password, "pass99");
        type(register, R.id.et_confirm_password, "pass99");
        register.findViewById(R.id.btn_register).performClick();
        RegisterCompleteInfoActivity info = driver.runUntilShown(RegisterCompleteInfoActivity.class, 5000);
        assertNotNull(info);

        type(info, R.id.et_nick_name, "Nine");
        type(info, R.id.et_mail, "nine@example.com");
        ((RadioButton) info.findViewById(R.id.rb_female)).setChecked(true);
        info.findViewById(R.id.take_avatar).performClick();
        shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // the camera writes its picture where it was asked to and returns no intent
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(info.findViewById(R.id.btn_register_complete).isEnabled());

        info.findViewById(R.id.btn_register_complete).performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.current() instanceof HomeActivity && TokenManager.getCurrentUser() != null;
            }
        }, 15000));
        assertEquals("Nine", TokenManager.getCurrentUser().getNickname());
        assertEquals(driver.server.userByMobile("13800000009").getId(), TokenManager.getCurrentUser().getId());
        assertNotNull(TokenManager.getCurrentUser().getCommonAvatarUrl());
    }
}
