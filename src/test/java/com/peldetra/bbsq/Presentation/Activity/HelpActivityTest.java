/*
 * Checks the help screen reached from Home: its grid of demo works and its header video. openHelp
 * starts HomeActivity, taps its help button and waits for HelpActivity. The grid test waits for
 * two entries and two demo images under CompressUtil's demo path, then taps the first item and
 * inspects the WorkActivity intent it starts. The video test stubs media decoding, mutes music
 * beforehand, and checks that the video screen starts looping playback at full volume with music
 * unmuted and key tones muted, and that its close button returns to help.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.GridView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.grantPermissions();
    }

    /** Home's help button, as the user reaches the help screen. */
    private HelpActivity openHelp() throws Exception {
        HomeActivity home = driver.start(new Intent(driver.app, HomeActivity.class));
        home.findViewById(R.id.help).performClick();
        return driver.runUntilShown(HelpActivity.class, 5000);
    }

    @Test
    public void demoWorksFillTheGridAndATapOpensOneAsDemo() throws Exception {
        final HelpActivity help = openHelp();
        final GridView grid = (GridView) help.findViewById(R.id.gridview);
        // Waits up to 10000 for exactly two demo works in the grid.
        assertTrue(driver.runUntil(() -> grid.getAdapter().getCount() == 2, 10000));
        // Both images under demo1/ must be non-empty files, not merely present, before the tap.
        File demo = new File(CompressUtil.getInstance().getDemoPath() + "demo1/");
        assertTrue(driver.runUntil(() -> new File(demo, "demo_1.jpg").length() > 0
                && new File(demo, "demo_2.jpg").length() > 0, 5000));

        WorkProfile first = (WorkProfile) grid.getAdapter().getItem(0);
        // performItemClick needs a view; getView(0, null, grid) builds one instead of relying on a
        // laid-out child.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent work = driver.awaitStarted(help, 10000);
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        // The tap must open the work as demo view, with the tapped profile and a non-empty block
        // list in the intent.
        assertEquals(MakeState.DEMO_VIEW, work.getSerializableExtra("is_make"));
        assertEquals(first.getId(), ((WorkProfile) work.getParcelableExtra("key_work_profile")).getId());
        assertFalse(((List<?>) work.getSerializableExtra("block_list")).isEmpty());
    }

    @Test
    public void headerPlaysTheBundledDemoVideoWithSound() throws Exception {
        // The device decodes any media it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The device's music is muted before.
        AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
        HelpActivity help = openHelp();
        help.findViewById(R.id.bg).performClick();
        final HelpVideoActivity video = driver.runUntilShown(HelpVideoActivity.class, 5000);
        assertNotNull(video);
        // The player is read from the video view and may still be null at first; both null and a
        // not-started state keep the wait going.
        assertTrue(driver.runUntil(() -> player(video) != null
                && shadowOf(player(video)).getState() == ShadowMediaPlayer.State.STARTED, 5000));
        // demo.mp4 must exist at the demo path with content once playback has started.
        assertTrue(new File(CompressUtil.getInstance().getDemoPath(), "demo.mp4").length() > 0);
        assertTrue(player(video).isLooping());
        // Sound: the music stream is on, and the player at full volume with the key tones muted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Both channels must be exactly 1, since the tolerance is zero.
        assertEquals(1f, shadowOf(player(video)).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(player(video)).getRightVolume(), 0f);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_DTMF));

        video.findViewById(R.id.iv_close).performClick();
        assertNotNull(driver.runUntilShown(HelpActivity.class, 5000));
    }

    private static MediaPlayer player(HelpVideoActivity activity) {
        // Reads the video view's private mMediaPlayer field by reflection, so this helper depends
        // on that field name.
        return ReflectionHelpers.getField(activity.findViewById(R.id.video), "mMediaPlayer");
    }
}
