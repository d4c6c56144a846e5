package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * JoinActivity (no screen of the app starts it, and nothing sends its "key_wx_code": the code would
 * be exchanged at WeChat's own OAuth host, which is not rebuilt). It opens from its intent, leads
 * to log-in, and its WeChat button sends the auth request and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void joinScreenLeadsToLogInAndClosesOnWeChat() throws Exception {
        JoinActivity join = driver.start(new Intent(driver.app, JoinActivity.class));
        join.findViewById(R.id.bt_login).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
        assertTrue(join.isFinishing());

        join = driver.start(new Intent(driver.app, JoinActivity.class));
        join.findViewById(R.id.btn_wechat_login).performClick();
        assertTrue(join.isFinishing());
    }
}
