package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JoinActivity (no screen of the app starts it, and nothing sends its "key_wx_code": the code would
 * be exchanged at WeChat's own OAuth host, which is not rebuilt). It opens from its intent, leads
 * to log-in, and its WeChat button sends the auth request to the WeChat app and stays open for the
 * code that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void joinScreenLeadsToLogInAndSendsTheWeChatAuthRequest() throws Exception {
        JoinActivity join = driver.start(new Intent(driver.app, JoinActivity.class));
        join.findViewById(R.id.bt_login).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
        assertTrue(join.isFinishing());

        TestDevice.installWeChat();
        join = driver.start(new Intent(driver.app, JoinActivity.class));
        join.findViewById(R.id.btn_wechat_login).performClick();
        // The auth request goes to the WeChat app, asking for the user-info scope.
        Intent sent = shadowOf(join).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        assertFalse(join.isFinishing());
    }
}
