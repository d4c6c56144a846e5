package com.peldetra.bbsq.Presentation.Activity;

import com.peldetra.bbsq.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void launcherFromTheManifestReachesHome() throws Exception {
        driver.grantPermissions();
        assertTrue(driver.launch() instanceof LaunchActivity);
        assertTrue(driver.runUntilShown(HomeActivity.class, 15000) != null);
    }
}
