/*
 * Robolectric tests of SquareActivity's list of works, driven through the AppDriver rule, which
 * supplies the app, server calls, login and the wait loops. The first test posts three works with
 * publish and then checks three things in turn: the order of the first page, loading more after
 * scrolling to the end, and a pull-to-refresh done by pull that brings in a fourth work. The
 * second test logs in, taps a cover to check the intent that opens WorkActivity, and taps the make
 * button to check the PicImportActivity intent. titles reads the adapter's loaded works without
 * the footer rows, so each assertion compares only works.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.FrameStepScroller.class)
public class SquareActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // JUnit runs rules around @Before methods, so the driver is already set up when
        // permissions are granted for each test.
        driver.grantPermissions();
    }

    @Test
    public void squareListsUgcWorksLoadsMoreBeforeTheLastAndRefreshesOnPull() throws Exception {
        // All four posts in this test use this token, so they share one author.
        String token = driver.wechatToken("wx-union-0004");
        publish(token, "新一");
        publish(token, "新二");
        publish(token, "新三");
        final SquareActivity square = driver.start(new Intent(driver.app, SquareActivity.class));
        final ListView list = (ListView) square.findViewById(R.id.lv_square_works);
        // pages of 5, newest first
        assertTrue(driver.runUntil(() -> titles(list).size() == 5, 5000));
        // Three new works come before two older ones already on the server; that fills the page of
        // five.
        assertEquals("[新三, 新二, 新一, 夜, 山里]", titles(list).toString());
        // Nobody is logged in here, so the make button is invisible; the second test sees it
        // visible after logIn.
        assertEquals(View.INVISIBLE, square.findViewById(R.id.bt_make_work).getVisibility());

        // Scrolling to the last row loads the next page, and one more work comes in: 5 become 6,
        // with 海边 last.
        list.smoothScrollToPosition(list.getCount() - 1);
        assertTrue(driver.runUntil(() -> titles(list).size() == 6, 5000));
        assertEquals("海边", titles(list).get(5));

        // The fourth work is posted after the list has loaded, so only a refresh can show it.
        publish(token, "新四");
        // A pull starts a refresh only when the list is back at its top.
        list.setSelection(0);
        // the first refresh's header has closed
        final PtrFrameLayout frame = (PtrFrameLayout) square.findViewById(R.id.rotate_header_list_view_frame);
        assertTrue(driver.runUntil(() -> !frame.isRefreshing() && list.getTop() == 0, 5000));
        // After the refresh the list holds only the first page again: 新四 plus the four newest
        // before it, and 山里 and 海边 drop out.
        pull(frame);
        assertTrue(driver.runUntil(() -> "新四".equals(titles(list).get(0)), 5000));
        assertEquals("[新四, 新三, 新二, 新一, 夜]", titles(list).toString());
    }

    @Test
    public void tapOpensTheWorkAndMakeOpensTheImportWhenLoggedIn() throws Exception {
        driver.logIn("13800000001");
        final SquareActivity square = driver.start(new Intent(driver.app, SquareActivity.class));
        final ListView list = (ListView) square.findViewById(R.id.lv_square_works);
        // With nothing posted in this test, the server holds three works, so one page holds them
        // all.
        assertTrue(driver.runUntil(() -> titles(list).size() == 3, 5000));
        // Gives the rows time to lay out before getChildAt reads them.
        driver.run(100);

        // 山里 (by u2): its cover and two picture shots make three blocks
        list.getChildAt(1).findViewById(R.id.cover).performClick();
        WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        assertEquals(MakeState.DETAIL, work.isMake());
        assertEquals("山里", ((WorkProfile) work.getIntent().getParcelableExtra("key_work_profile")).getTitle());
        assertEquals("u2", work.getIntent().getStringExtra("key_author_id"));
        ArrayList<Block> blocks = work.getIntent().getParcelableArrayListExtra("block_list");
        assertEquals(3, blocks.size());
        assertEquals("山里", blocks.get(0).getBlockContent().getTitle());
        work.finish();
        // Finishing the work screen goes back to the same SquareActivity instance, not a new one.
        assertTrue(driver.runUntilShown(SquareActivity.class, 5000) == square);

        View make = square.findViewById(R.id.bt_make_work);
        assertEquals(View.VISIBLE, make.getVisibility());
        make.performClick();
        // the button turns for 500 ms and then opens the import; the import itself needs pictures
        // on the device (PicImportActivity's own test), so only its intent is looked at here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Only the started intent is read; no import screen is run.
        Intent pick = shadowOf(square).getNextStartedActivity();
        assertEquals(PicImportActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("is_initial", false));
    }

    private void publish(String token, String title) throws Exception {
        // The body has one text section "t", used as the cover and as a single shot six columns
        // wide. The title is joined in without escaping, so it must not hold a quote or backslash.
        driver.call("POST", "v1.3/works", token, "{\"title\":\"" + title + "\","
                + "\"story\":{\"layout\":{\"cols\":6},\"cover\":{\"sectionId\":\"t\"},"
                + "\"shots\":[{\"sectionId\":\"t\",\"order\":0,\"size\":{\"rowSpan\":1,\"colSpan\":6}}]},"
                + "\"contentSections\":[{\"id\":\"t\",\"type\":\"text\",\"text\":\"" + title + "\"}]}");
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The adapter's count includes footer views. Their items are not WorkProfile, so the loop
        // stops before them.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((WorkProfile) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** A finger drawn down the list from its top and lifted. */
    private void pull(View frame) throws Exception {
        // Every event shares one down time. Event times come from y/10: moves go at 12 to 70 ms
        // and the lift at 80 ms.
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirty moves, 20 px apart, from y 120 to 700, drag 600 px below the touch-down at y 100.
        for (int y = 120; y <= 700; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 100, 700, 0));
    }
}
