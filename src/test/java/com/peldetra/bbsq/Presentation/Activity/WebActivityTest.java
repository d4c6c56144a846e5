package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.grantPermissions();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Home -> (logged out) log-in screen -> the agreement link, shown from the app's assets. */
    @Test
    public void agreementOpensInTheWebScreen() throws Exception {
        HomeActivity home = driver.start(new Intent(driver.app, HomeActivity.class));
        home.findViewById(R.id.center).performClick();
        LoginActivity login = driver.runUntilShown(LoginActivity.class, 5000);
        login.findViewById(R.id.xieyi).performClick();
        WebActivity web = driver.runUntilShown(WebActivity.class, 5000);
        assertNotNull(web);
        assertTrue(driver.app.getAssets().open("about/user.html").available() > 0);
        assertEquals("file:///android_asset/about/user.html",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        web.findViewById(R.id.ll_btn_title_banner_left).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
    }

    @Test
    public void aboutUsClosesFromItsTitleBar() throws Exception {
        Activity about = driver.start(new Intent(driver.app, AboutUsActivity.class));
        about.findViewById(R.id.ImgBtn_title_banner_left).performClick();
        assertTrue(about.isFinishing());
    }
}
