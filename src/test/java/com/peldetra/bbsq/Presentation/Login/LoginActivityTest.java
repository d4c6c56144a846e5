/*
 * Checks the phone-and-password login screen against the replacement server, started straight from
 * its intent. The login button stays disabled until both fields are filled. A wrong password marks
 * the password row with the error background, stores no user and keeps the screen open. The right
 * password stores user u1 as logged in and finishes the screen.
 */
package com.peldetra.bbsq.Presentation.Login;

import android.content.Intent;
import android.widget.EditText;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login/LoginActivity's phone and password form (no screen of the app starts it: opened by its
 * intent).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void phoneAndPasswordLogInStoresTheUserAndAWrongPasswordIsMarked() throws Exception {
        final LoginActivity login = driver.start(new Intent(driver.app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone_number)).setText("13800000001");
        // With only the phone number filled in, the button must stay disabled.
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("abc124");
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());

        login.findViewById(R.id.bt_login).performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A wrong password shows as the password row's background coming from the error
                // shape; the server's reply arrives later, so this is polled for up to 5000 ms.
                return shadowOf(login.findViewById(R.id.ll_info_password).getBackground()).getCreatedFromResId()
                        == R.drawable.shape_et_bg_login_round_corner_error;
            }
        }, 5000));
        assertNull(TokenManager.getCurrentUser());
        // A failed login must leave the screen open for another try.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful login finishes the screen, so polling for that is how the test
                // waits for the reply.
                return login.isFinishing();
            }
        }, 5000));
        assertEquals("u1", TokenManager.getCurrentUser().getId());
        assertTrue(TokenManager.isLogin());
    }
}
