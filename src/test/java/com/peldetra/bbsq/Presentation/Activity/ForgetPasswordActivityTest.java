/*
 * Resets a password through the forgot-password screen reached from the login screen, then checks
 * which password logs in. The flow first tries an unregistered number and expects the
 * phone-not-exist toast, then gets a captcha for the registered account through
 * driver.requestCaptcha, sets a new password and confirms, which must lead to a LoginActivity.
 * logIn opens a fresh login screen, submits the registered number with a password and reports
 * whether the screen finished, so false means the password was refused.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.peldetra.bbsq.AppDriver.type;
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

    @Rule
    public final AppDriver driver = new AppDriver();

    private boolean logIn(String password) throws Exception {
        // Clears earlier toasts so the wait below counts only toasts from this attempt.
        ShadowToast.reset();
        final com.peldetra.bbsq.Presentation.Login.LoginActivity login =
                driver.start(new Intent(driver.app, com.peldetra.bbsq.Presentation.Login.LoginActivity.class));
        type(login, R.id.et_phone_number, "13800000002");
        type(login, R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        // Waits for either outcome, the screen finishing or any toast; the wait's result is
        // ignored, so a timeout also comes out as false.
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
        // An unregistered number must already be refused at the get-captcha step.
        assertTrue(driver.runUntilToast(driver.app.getString(R.string.alert_msg_phone_not_exist), 5000));

        type(forget, R.id.et_captcha, driver.requestCaptcha(forget, "13800000002"));
        type(forget, R.id.et_password, "new456");
        forget.findViewById(R.id.btn_confirm).performClick();
        // This is the LoginActivity of this package, not the Presentation.Login.LoginActivity that
        // the test starts elsewhere.
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
        // Closes whatever screen is current so the logIn attempts start from their own fresh login
        // screens.
        driver.current().finish();

        // The old password is tried first and must fail before the new one succeeds; u2 must then
        // be the logged-in account.
        assertFalse(logIn("abc123"));
        assertTrue(logIn("new456"));
        assertEquals("u2", TokenManager.getCurrentUser().getId());
    }
}
