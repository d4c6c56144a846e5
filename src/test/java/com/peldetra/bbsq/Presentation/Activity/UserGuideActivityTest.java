/*
 * Walks UserGuideActivity's ViewFlipper through its pages by tapping next. On pages 2 to 4 it
 * checks that the controls are hidden while a video plays and come back when the clip ends. On the
 * last page it checks that next is gone and that the play button finishes the guide and clears
 * TokenManager's first-edit flag. Every clip is given a length of 500 ms, so each one ends well
 * within the 5000 ms wait.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /** Six pages; each video page plays its clip with the controls hidden until it ends. */
    @Test
    public void guideWalksItsPagesPlayingTheVideosAndIsNotShownAgain() throws Exception {
        // The device decodes any media it is given; the clips last half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final UserGuideActivity guide = driver.start(new Intent(driver.app, UserGuideActivity.class));
        final View next = guide.findViewById(R.id.btn_next);
        // next is not used until it becomes enabled, within 2000 ms.
        assertTrue(driver.runUntil(next::isEnabled, 2000));
        final ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.flipper);
        final View controls = guide.findViewById(R.id.rl_control);
        // The flipper starts at child 0, so five clicks show children 1 to 5.
        for (int page = 1; page <= 5; page++) {
            next.performClick();
            assertEquals(page, flipper.getDisplayedChild());
            if (page >= 2 && page <= 4) {
                assertEquals(View.GONE, controls.getVisibility());
                assertTrue(driver.runUntil(() -> controls.getVisibility() == View.VISIBLE, 5000));
            }
        }
        assertEquals(View.GONE, next.getVisibility());
        // The flag is still set before the final button; the click clears it.
        assertTrue(TokenManager.isFirstEdit());
        guide.findViewById(R.id.btn_lets_play).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(TokenManager.isFirstEdit());
    }
}
