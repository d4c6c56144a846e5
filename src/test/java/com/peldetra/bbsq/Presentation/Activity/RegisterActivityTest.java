/*
 * Drives phone sign-up against the local test server: the first test runs RegisterActivity's
 * checks in turn, and signUpWithAvatar takes the full path from Home through log-in, both sign-up
 * screens and a camera avatar back to Home logged in. One test then fetches the uploaded avatar
 * from its URL and checks its bytes and pixels; the other points the upload host at a closed port
 * and expects sign-up to finish without an avatar.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.RadioButton;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Config;
import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.peldetra.bbsq.AppDriver.type;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Every test runs with permissions already granted.
        driver.grantPermissions();
    }

    /**
     * Reads resource strings, so the toast checks follow the app's own texts.
     */
    private String text(int id) {
        return driver.app.getString(id);
    }

    @Test
    public void signUpChecksPhoneCaptchaAndPasswords() throws Exception {
        RegisterActivity register = driver.start(new Intent(driver.app, RegisterActivity.class));

        // A seven-digit number is refused before any request, so the toast is read at once without
        // waiting.
        type(register, R.id.et_phone_number, "1380000");
        register.findViewById(R.id.btn_get_captcha).performClick();
        assertEquals(text(R.string.alert_msg_valid_phone), ShadowToast.getTextOfLatestToast());

        // This number is already registered on the server; its toast comes after a server reply,
        // hence the wait.
        type(register, R.id.et_phone_number, "13800000001");
        register.findViewById(R.id.btn_get_captcha).performClick();
        assertTrue(driver.runUntilToast(text(R.string.alert_msg_phone_no_used), 5000));

        // requestCaptcha returns the code the server sent for this number; the captcha button is
        // then disabled.
        String code = driver.requestCaptcha(register, "13800000011");
        assertFalse(register.findViewById(R.id.btn_get_captcha).isEnabled());
        type(register, R.id.et_captcha, code);
        type(register, R.id.et_password, "abc123");
        // The passwords differ in the last character, which is caught before any request.
        type(register, R.id.et_confirm_password, "abc124");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(text(R.string.alert_msg_confirm_password_error), ShadowToast.getTextOfLatestToast());

        // Picks a code sure to be wrong: 111111 when the real one is 000000, else 000000.
        type(register, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(driver.runUntilToast(text(R.string.alert_msg_captcha_error), 5000));
        // A wrong captcha keeps the user on sign-up.
        assertTrue(driver.current() instanceof RegisterActivity);
    }

    @Test
    public void signUpWithPhoneAndAvatarReachesHomeLoggedIn() throws Exception {
        signUpWithAvatar("13800000009");
        String url = TokenManager.getCurrentUser().getCommonAvatarUrl();
        // The URL is the failure message; the avatar must sit under the test server's /media/
        // path.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + driver.server.port() + "/media/"));

        // The storage host holds the picture re-encoded as JPEG at the upload width.
        BufferedSource in = Okio.buffer(Okio.source(new URL(url).openStream()));
        // Reads the whole served file through okio.
        byte[] served = in.readByteArray();
        in.close();
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
        Bitmap stored = BitmapFactory.decodeByteArray(served, 0, served.length);
        // The 1200-wide camera picture comes back at the upload width.
        assertEquals(Config.UPLOAD_BMP_WIDTH, stored.getWidth());
        int pixel = stored.getPixel(10, 10);
        // The thresholds leave room for JPEG's error around pure red.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void signUpGoesOnWithoutTheAvatarWhenItsUploadFails() throws Exception {
        // Bound to a free port and closed, so the upload host refuses connections.
        ServerSocket closed = new ServerSocket(0);
        QiniuUploadManager.UPLOAD_HOST = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        signUpWithAvatar("13800000010");
        // The avatar URL stays empty while the rest of sign-up, checked in the helper, still
        // completes.
        assertTrue(TextUtils.isEmpty(TokenManager.getCurrentUser().getCommonAvatarUrl()));
    }

    /**
     * Goes from Home's user centre through log-in to sign-up, fills in both sign-up screens for
     * phone, with a 1200x600 red camera picture as the avatar, and waits for Home with the new
     * user logged in.
     */
    private void signUpWithAvatar(String phone) throws Exception {
        HomeActivity home = driver.launchToHome();
        home.findViewById(R.id.center).performClick();
        LoginActivity login = driver.runUntilShown(LoginActivity.class, 5000);
        login.findViewById(R.id.bt_register).performClick();
        RegisterActivity register = driver.runUntilShown(RegisterActivity.class, 5000);
        assertNotNull(register);
        String code = driver.requestCaptcha(register, phone);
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
        // The avatar button opens a popup whose take-photo button starts the camera.
        shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // the camera writes its picture where it was asked to and returns no intent
        ShadowActivity.IntentForResult capture = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A 1200 by 600 red picture is written where the capture intent asked.
        TestDevice.picture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1200, 600, Color.RED);
        shadowOf(info).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(info.findViewById(R.id.btn_register_complete).isEnabled());

        info.findViewById(R.id.btn_register_complete).performClick();
        // Waits for Home with a current user, after the upload and the sign-up requests.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.current() instanceof HomeActivity && TokenManager.getCurrentUser() != null;
            }
        }, 15000));
        assertEquals("Nine", TokenManager.getCurrentUser().getNickname());
        // The current user's id matches the server's record for this phone.
        assertEquals(driver.server.userByMobile(phone).getId(), TokenManager.getCurrentUser().getId());
    }
}
