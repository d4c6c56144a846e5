package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private AppDriver driver;
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.grantPermissions();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Home as LaunchActivity starts it when no upgrade is due. */
    private void startHome() throws Exception {
        home = driver.start(new Intent(driver.app, HomeActivity.class)
                .putExtra("is_recommend_upgrade", false)
                .putExtra("key_upgrade_prompt", "")
                .putExtra("key_upgrade_download_url", ""));
        pager = ((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView();
    }

    @Test
    public void featuredWorksArePagesWithCoversAndDots() throws Exception {
        startHome();
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.v_point);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        final ImageView cover = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_cover);
        assertTrue(driver.runUntil(() -> cover.getDrawable() != null, 10000));

        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    @Test
    public void tapOnAPageOpensTheWorkInDetail() throws Exception {
        startHome();
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        tap();
        Intent work = awaitStarted(10000);
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(MakeState.DETAIL, work.getSerializableExtra("is_make"));
        WorkProfile profile = work.getParcelableExtra("key_work_profile");
        assertEquals("秋", profile.getTitle());
        assertEquals(profile.getAuthor().getId(), work.getStringExtra("key_author_id"));
        assertFalse(((List<?>) work.getSerializableExtra("block_list")).isEmpty());
    }

    @Test
    public void sendAndCenterAskForLoginWhenLoggedOut() throws Exception {
        startHome();
        home.findViewById(R.id.send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.center).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no answer from the server one empty page stands, and a tap on it opens nothing. */
    @Test
    public void failedFeedLeavesOnePlaceholderPage() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        RequestAPI.PORT = closed.getLocalPort();
        closed.close();
        startHome();
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 10000));
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.v_point)).getChildCount());
        tap();
        assertNull(awaitStarted(1000));
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0);
        pager.dispatchTouchEvent(down);
        pager.dispatchTouchEvent(up);
    }

    /** Runs the main looper until Home starts a screen, without letting the driver open it. */
    private Intent awaitStarted(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
