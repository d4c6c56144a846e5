/*
 * Checks that the about-us screen closes from the left button of its title banner, after
 * permissions are granted in setup.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Intent;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.grantPermissions();
    }

    @Test
    public void aboutUsClosesFromItsTitleBar() throws Exception {
        Activity about = driver.start(new Intent(driver.app, AboutUsActivity.class));
        about.findViewById(R.id.ImgBtn_title_banner_left).performClick();
        // isFinishing is read right after the click with no run of the driver in between, so the
        // finish must happen within the click handler itself.
        assertTrue(about.isFinishing());
    }
}
