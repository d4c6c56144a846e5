/*
 * Checks Home's featured-works pager and its logged-out buttons. startHome starts HomeActivity
 * with the extras for no pending upgrade and keeps the inner ViewPager of the
 * PullToRefreshViewPager. With the feed served, three pages with covers and three dots are
 * expected, the selected dot following the current page, and a tap on a page opens WorkActivity in
 * detail state. With the server port closed, one placeholder page and no dots remain and a tap
 * starts nothing; send and center each start LoginActivity when no one is logged in.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    private HomeActivity home;
    private ViewPager pager;

    @Before
    public void setUp() {
        driver.grantPermissions();
    }

    /** Home as LaunchActivity starts it when no upgrade is due. */
    private void startHome() throws Exception {
        home = driver.start(new Intent(driver.app, HomeActivity.class)
                .putExtra("is_recommend_upgrade", false)
                .putExtra("key_upgrade_prompt", "")
                .putExtra("key_upgrade_download_url", ""));
        // getRefreshableView gives the inner ViewPager that every test reads pages and the adapter
        // from.
        pager = ((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView();
    }

    @Test
    public void featuredWorksArePagesWithCoversAndDots() throws Exception {
        startHome();
        // The adapter may still be null right after start, so the wait checks it before counting
        // three pages, for up to 10000.
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.v_point);
        assertEquals(3, dots.getChildCount());
        // The first dot starts selected, matching page 0.
        assertTrue(dots.getChildAt(0).isSelected());
        final ImageView cover = (ImageView) pager.getChildAt(0).findViewById(R.id.iv_cover);
        // The first page's cover is polled until a drawable is set, for up to 10000.
        assertTrue(driver.runUntil(() -> cover.getDrawable() != null, 10000));

        // setCurrentItem alone must move the selection: dot 2 on, dot 0 off.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    @Test
    public void tapOnAPageOpensTheWorkInDetail() throws Exception {
        startHome();
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10000));
        // Taps at 100,100 inside the current page, which is still the first one.
        AppDriver.tap(pager, 100, 100);
        Intent work = driver.awaitStarted(home, 10000);
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(MakeState.DETAIL, work.getSerializableExtra("is_make"));
        WorkProfile profile = work.getParcelableExtra("key_work_profile");
        // The first featured work in the served feed is titled 秋, and the author id extra must
        // match the profile's author.
        assertEquals("秋", profile.getTitle());
        assertEquals(profile.getAuthor().getId(), work.getStringExtra("key_author_id"));
        assertFalse(((List<?>) work.getSerializableExtra("block_list")).isEmpty());
    }

    @Test
    public void sendAndCenterAskForLoginWhenLoggedOut() throws Exception {
        startHome();
        home.findViewById(R.id.send).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // start caused by center.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.center).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no answer from the server one empty page stands, and a tap on it opens nothing. */
    @Test
    public void failedFeedLeavesOnePlaceholderPage() throws Exception {
        // Closing a just-bound socket leaves a port that very likely has no listener, so the feed
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        RequestAPI.PORT = closed.getLocalPort();
        closed.close();
        startHome();
        assertTrue(driver.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 10000));
        // The single placeholder page gets no dot.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.v_point)).getChildCount());
        AppDriver.tap(pager, 100, 100);
        // Nothing should start here, so 1000 is the wait; a null result is taken as no activity
        // started.
        assertNull(driver.awaitStarted(home, 1000));
    }
}
