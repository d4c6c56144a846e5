package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Resetting a forgotten password from Login/LoginActivity's link: SMS captcha, new password, back
 * to log-in, where the new password works and the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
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

    private boolean logIn(String password) throws Exception {
        ShadowToast.reset();
        final com.peldetra.bbsq.Presentation.Login.LoginActivity login =
                driver.start(new Intent(driver.app, com.peldetra.bbsq.Presentation.Login.LoginActivity.class));
        type(login, R.id.et_phone_number, "13800000002");
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || ShadowToast.shownToastCount() > 0;
            }
        }, 5000);
        return login.isFinishing();
    }

    @Test
    public void resetPasswordWithSmsCaptchaThenLogInWithTheNewOne() throws Exception {
        com.peldetra.bbsq.Presentation.Login.LoginActivity login =
                driver.start(new Intent(driver.app, com.peldetra.bbsq.Presentation.Login.LoginActivity.class));
        login.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity forget = driver.runUntilShown(ForgetPasswordActivity.class, 5000);
        assertNotNull(forget);

        type(forget, R.id.et_phone_number, "13800000099");
        forget.findViewById(R.id.btn_get_captcha).performClick();
        final String notRegistered = driver.app.getString(R.string.alert_msg_phone_not_exist);
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notRegistered.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));

        type(forget, R.id.et_phone_number, "13800000002");
        forget.findViewById(R.id.btn_get_captcha).performClick();
        driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomeDialog;
            }
        }, 5000);
        // the left button carries the confirm label and the callback
        Button confirm = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_btn_cancel);
        assertEquals(driver.app.getString(R.string.btn_confirm), confirm.getText().toString());
        confirm.performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !(ShadowDialog.getLatestDialog() instanceof CustomeDialog) && !ShadowDialog.getLatestDialog().isShowing();
            }
        }, 5000));
        type(forget, R.id.et_captcha, driver.server.captchaCode("13800000002"));
        type(forget, R.id.et_password, "new456");
        forget.findViewById(R.id.btn_confirm).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
        driver.current().finish();

        assertFalse(logIn("abc123"));
        assertTrue(logIn("new456"));
        assertEquals("u2", TokenManager.getCurrentUser().getId());
    }
}
