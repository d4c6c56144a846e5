/*
 * Exercises the settings screen's Wi-Fi and voice check boxes and its image-cache clearing button.
 * The first test taps both boxes, checks that SP holds the new values, finishes the activity and
 * starts a fresh one to see the boxes read back their saved state. The second fills
 * image_manager_disk_cache under the app cache dir with twelve 1 KB files of staggered ages and
 * taps the clear button, expecting a success toast and only the two oldest files removed.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.SP;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void switchesAreKeptForThePlayers() throws Exception {
        ConfigActivity config = driver.start(new Intent(driver.app, ConfigActivity.class));
        CheckBox wifi = (CheckBox) config.findViewById(R.id.wifi);
        CheckBox voice = (CheckBox) config.findViewById(R.id.voice);
        // Defaults are Wi-Fi off and voice on; each click flips one box and must write through to
        // SP at once.
        assertFalse(wifi.isChecked());
        assertTrue(voice.isChecked());
        wifi.performClick();
        voice.performClick();
        assertTrue(SP.getWifiSwitch());
        assertFalse(SP.getVoiceSwitch());

        config.finish();
        // Runs the driver for 100 before reopening, so the finished instance is gone and the new
        // one must take its state from SP.
        driver.run(100);
        config = driver.start(new Intent(driver.app, ConfigActivity.class));
        assertTrue(((CheckBox) config.findViewById(R.id.wifi)).isChecked());
        assertFalse(((CheckBox) config.findViewById(R.id.voice)).isChecked());
    }

    @Test
    public void clearingTheImageCacheKeepsTheTenNewest() throws Exception {
        File cache = new File(driver.app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        File[] files = new File[12];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(cache, "picture" + i);
            FileOutputStream out = new FileOutputStream(files[i]);
            out.write(new byte[1024]);
            out.close();
            // Each file is one minute newer than the one before: picture0 is the oldest and
            // picture11 the newest, so age order matches index order.
            files[i].setLastModified(1500000000000L + i * 60000L);
        }
        ConfigActivity config = driver.start(new Intent(driver.app, ConfigActivity.class));
        config.findViewById(R.id.v_clear).performClick();
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        // With twelve files and ten kept, picture0 and picture1 go while picture2 to picture11
        // stay.
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        for (int i = 2; i < files.length; i++) {
            assertTrue(files[i].exists());
        }
    }
}
