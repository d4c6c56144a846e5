/*
 * Checks follower and following lists against the server's follow graph, and the follow button's
 * state changes. open starts FollowListActivity with a list type, a user id and an expected row
 * count, then waits until the adapter holds that many rows; rows renders each row as
 * id:followState. tap subscribes to a row's follow-state observable, clicks its button and
 * collects the next two states. The first test relies on its order of steps: a follow made in u1's
 * followers list must show in the followings list opened next, and the unfollow there must drop it
 * from a third opening.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Presentation.Adapter.FollowRecycleAdapter;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.FrameStepScroller.class)
public class FollowListActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        driver.grantPermissions();
    }

    @Test
    public void followFromFollowersShowsInFollowingsAndUnfollowPutsItBack() throws Exception {
        driver.logIn("13800000001");
        FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u1", 3);
        assertEquals("粉丝(3)", AppDriver.text(followers, R.id.tv_title));
        // u1 is followed by u2, u3 and u4 and follows u3 alone
        assertEquals("[u4:0, u3:1, u2:0]", rows(followers).toString());

        List<Integer> states = tap(followers, "u2");
        // The row goes to -1 and settles on 1, matching u2's state in the followings list opened
        // next; the button's progress ends at 100.
        assertEquals("[-1, 1]", states.toString());
        assertEquals(100, button(followers, "u2").getProgress());
        followers.finish();

        FollowListActivity followings = open(Constant.TYPE_FOLLOW_LIST_FOLLOWINGS, "u1", 2);
        assertEquals("关注(2)", AppDriver.text(followings, R.id.tv_title));
        assertEquals("[u2:1, u3:1]", rows(followings).toString());

        states = tap(followings, "u2");
        // Unfollowing also passes through -1 but settles on 0, and the button's progress drops
        // back to 0.
        assertEquals("[-1, 0]", states.toString());
        assertEquals(0, button(followings, "u2").getProgress());
        followings.finish();

        // Reopening with one expected row shows the unfollow reached the server, not just the
        // button.
        assertEquals("[u3:1]", rows(open(Constant.TYPE_FOLLOW_LIST_FOLLOWINGS, "u1", 1)).toString());
    }

    @Test
    public void failedFollowPutsTheButtonBackToFollow() throws Exception {
        driver.logIn("13800000001");
        // u1 follows u3, so u1 stands in u3's followers; the server refuses to let u1 follow u1
        FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u3", 1);
        assertEquals("[u1:0]", rows(followers).toString());

        List<Integer> states = tap(followers, "u1");
        // A refused follow settles on 0, the same as never having followed, rather than staying at
        // -1.
        assertEquals("[-1, 0]", states.toString());
        assertEquals(0, button(followers, "u1").getProgress());
    }

    @Test
    public void followersPageOnAtTheBottom() throws Exception {
        // 21 more followers of u1 make 24: a first page of 20, then the 4 before the last shown
        for (int i = 0; i < 21; i++) {
            // Each id gets its own token from driver.wechatToken, so each POST adds a distinct
            // follower of u1.
            String token = driver.wechatToken("wx-fan-" + i);
            driver.call("POST", "v1.0/follows", token, "{\"followingId\":\"u1\"}");
        }
        final FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u1", 20);
        RecyclerView list = (RecyclerView) followers.findViewById(R.id.lv_square_works);
        // Scrolling to the last row is what brings in the next page; the wait then expects 20 plus
        // 4 rows.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(driver.runUntil(() -> adapter(followers).getItemCountExcludeExtraView() == 24, 5000));
        // Rows 21 to 23 are the three original followers; no driver.logIn runs in this test, and
        // u3 reads 0 where the logged-in first test shows 1.
        assertEquals("[u4:0, u3:0, u2:0]", rows(followers).subList(21, 24).toString());
    }

    /**
     * Runs 100 before starting, waits up to 5000 for exactly rows data items, then runs 100 more
     * before callers look up view holders; a wrong expected count fails the assertion after the
     * timeout.
     */
    private FollowListActivity open(String type, String userId, final int rows) throws Exception {
        Intent intent = new Intent(driver.app, FollowListActivity.class)
                .putExtra(Constant.KEY_FOLLOW_LIST_TYPE, type)
                .putExtra("key_usercenter_user_id", userId)
                .putExtra(Constant.KEY_FOLLOW_NUM, rows);
        driver.run(100);
        final FollowListActivity activity = driver.start(intent);
        assertTrue(driver.runUntil(() -> adapter(activity).getItemCountExcludeExtraView() == rows, 5000));
        driver.run(100);
        return activity;
    }

    private static FollowRecycleAdapter adapter(FollowListActivity activity) {
        return (FollowRecycleAdapter) ((RecyclerView) activity.findViewById(R.id.lv_square_works)).getAdapter();
    }

    private static List<String> rows(FollowListActivity activity) {
        List<String> rows = new ArrayList<>();
        FollowRecycleAdapter adapter = adapter(activity);
        // Counts rows with getItemCountExcludeExtraView, the same count that position and the
        // waits use, so indexes match getValueAt.
        for (int i = 0; i < adapter.getItemCountExcludeExtraView(); i++) {
            rows.add(adapter.getValueAt(i).getId() + ":" + adapter.getValueAt(i).getFollowState());
        }
        return rows;
    }

    private static int position(FollowListActivity activity, String userId) {
        FollowRecycleAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getItemCountExcludeExtraView(); i++) {
            if (adapter.getValueAt(i).getId().equals(userId)) {
                return i;
            }
        }
        // Throws instead of returning -1, so a missing user fails the test with its id in the
        // message.
        throw new AssertionError(userId + " not listed");
    }

    private static CircularProgressButton button(FollowListActivity activity, String userId) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_square_works);
        // findViewHolderForAdapterPosition returns null for a row not laid out, so the row must be
        // on screen for this to work.
        return (CircularProgressButton) list.findViewHolderForAdapterPosition(position(activity, userId))
                .itemView.findViewById(R.id.btn_follow);
    }

    /** Taps the row's follow button; returns the follow states the row went through. */
    private List<Integer> tap(FollowListActivity activity, String userId) throws Exception {
        final FollowInfo info = adapter(activity).getValueAt(position(activity, userId));
        final List<Integer> states = new ArrayList<>();
        // skip(1) drops the first value the observable emits, so the list holds only what follows
        // it; the wait below expects exactly two.
        info.getFollowStateObservable().skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer state) {
                states.add(state);
            }
        });
        button(activity, userId).performClick();
        // Two states is the full round trip every test here expects; stopping at fewer would
        // return mid-request.
        assertTrue(driver.runUntil(() -> states.size() == 2, 5000));
        driver.run(100);
        return states;
    }
}
