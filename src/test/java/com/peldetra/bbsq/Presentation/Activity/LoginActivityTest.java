/*
 * Both tests come through openLoginFromHome, which opens Home logged out and taps its user-centre
 * button. The WeChat test steps through its refusals in a fixed order: no agreement tick, then no
 * WeChat app, then a log-in that lands on Home with a current user.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activity/LoginActivity, reached from Home's user-centre button: WeChat log-in, trying the app
 * without log-in and the user agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Clears the properties set by the WeChat test, since system properties outlive a test in the
     * same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("umeng.unionid");
        System.clearProperty("umeng.name");
    }

    private LoginActivity openLoginFromHome() throws Exception {
        HomeActivity home = driver.launchToHome();
        assertNotNull(home);
        home.findViewById(R.id.center).performClick();
        LoginActivity login = driver.runUntilShown(LoginActivity.class, 5000);
        assertNotNull(login);
        return login;
    }

    @Test
    public void weChatLogInNeedsTheAgreementAndReachesHomeLoggedIn() throws Exception {
        LoginActivity login = openLoginFromHome();
        // Clicked before the agreement box is ticked, so only the agreement toast can come.
        login.findViewById(R.id.btn_wechat_login).performClick();
        assertEquals("请勾选确定用户协议再进行操作", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_pw)).setChecked(true);
        login.findViewById(R.id.btn_wechat_login).performClick();
        assertEquals("本机尚未安装微信,无法登陆!", ShadowToast.getTextOfLatestToast());

        // With WeChat now installed and the union id and name set as system properties, the third
        // click can finish the log-in.
        TestDevice.installWeChat();
        System.setProperty("umeng.unionid", "wx-union-0004");
        System.setProperty("umeng.name", "WeChat Four");
        login.findViewById(R.id.btn_wechat_login).performClick();
        // Both must hold at once: Home in front and a current user stored.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return driver.current() instanceof HomeActivity && TokenManager.getCurrentUser() != null;
            }
        }, 10000));
        // u4 is the server's account for this union id.
        assertEquals("u4", TokenManager.getCurrentUser().getId());
        assertTrue(TokenManager.isLogin());

        HomeActivity home = (HomeActivity) driver.current();
        // Once logged in, the same centre button opens the user screen instead of log-in, and
        // finishing it returns to Home.
        home.findViewById(R.id.center).performClick();
        driver.runUntilShown(UserActivity.class, 5000).finish();
        assertNotNull(driver.runUntilShown(HomeActivity.class, 5000));
        home.findViewById(R.id.send).performClick();
        // peekNextStartedActivity leaves the intent queued; while logged in the send button heads
        // for picture import.
        assertEquals(PicImportActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementOpensInTheWebScreenAndTryUseGoesHomeLoggedOut() throws Exception {
        LoginActivity login = openLoginFromHome();
        login.findViewById(R.id.xieyi).performClick();
        WebActivity web = driver.runUntilShown(WebActivity.class, 5000);
        assertNotNull(web);
        // The agreement asset must exist with content, not only be the URL the web view loaded.
        assertTrue(driver.app.getAssets().open("about/user.html").available() > 0);
        assertEquals("file:///android_asset/about/user.html",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        // The title banner's left button leads back to log-in.
        web.findViewById(R.id.ll_btn_title_banner_left).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));

        login.findViewById(R.id.tryuse).performClick();
        assertNotNull(driver.runUntilShown(HomeActivity.class, 5000));
        // Trying the app this way leaves no current user.
        assertNull(TokenManager.getCurrentUser());
    }
}
