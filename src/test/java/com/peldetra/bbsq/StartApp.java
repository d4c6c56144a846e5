package com.peldetra.bbsq;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start, not a test (surefire leaves it out unless named): the replacement server on a free
 * loopback port, then the app from its launcher, as a user who allows the permissions it asks for.
 * Every screen that comes up is printed with its visible texts and drawn to target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int shown;

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver() {
            @Override
            protected void onShown(Activity activity) throws Exception {
                print(activity);
            }
        };
        System.out.println("replacement server on http://127.0.0.1:" + driver.server.port() + "/platform/");
        driver.grantPermissions();
        print(driver.launch());
        driver.run(Long.getLong("start.seconds", 12) * 1000);
        print(driver.current());
        driver.stop();
    }

    private void print(Activity activity) throws Exception {
        shown++;
        String name = activity.getClass().getSimpleName();
        File png = new File("target/screens/" + shown + "-" + name + ".png");
        AppDriver.screenshot(activity, png);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String over = dialog != null && dialog.isShowing()
                ? "  with a dialog " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()) : "";
        System.out.println("screen " + shown + ": " + name + "  " + AppDriver.visibleTexts(activity.getWindow().getDecorView())
                + over + "  -> " + png);
    }
}
