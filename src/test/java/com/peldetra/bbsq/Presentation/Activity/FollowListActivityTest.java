package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Scroller;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.FollowInfo;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Adapter.FollowRecycleAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.CircularProgressButton.CircularProgressButton;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FollowListActivityTest.FrameStepScroller.class)
public class FollowListActivityTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.grantPermissions();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void followFromFollowersShowsInFollowingsAndUnfollowPutsItBack() throws Exception {
        logIn(driver, "13800000001");
        FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u1", 3);
        assertEquals("粉丝(3)", titleOf(followers));
        // u1 is followed by u2, u3 and u4 and follows u3 alone
        assertEquals("[u4:0, u3:1, u2:0]", rows(followers).toString());

        List<Integer> states = tap(followers, "u2");
        assertEquals("[-1, 1]", states.toString());
        assertEquals(100, button(followers, "u2").getProgress());
        followers.finish();

        FollowListActivity followings = open(Constant.TYPE_FOLLOW_LIST_FOLLOWINGS, "u1", 2);
        assertEquals("关注(2)", titleOf(followings));
        assertEquals("[u2:1, u3:1]", rows(followings).toString());

        states = tap(followings, "u2");
        assertEquals("[-1, 0]", states.toString());
        assertEquals(0, button(followings, "u2").getProgress());
        followings.finish();

        assertEquals("[u3:1]", rows(open(Constant.TYPE_FOLLOW_LIST_FOLLOWINGS, "u1", 1)).toString());
    }

    @Test
    public void failedFollowPutsTheButtonBackToFollow() throws Exception {
        logIn(driver, "13800000001");
        // u1 follows u3, so u1 stands in u3's followers; the server refuses to let u1 follow u1
        FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u3", 1);
        assertEquals("[u1:0]", rows(followers).toString());

        List<Integer> states = tap(followers, "u1");
        assertEquals("[-1, 0]", states.toString());
        assertEquals(0, button(followers, "u1").getProgress());
    }

    @Test
    public void followersPageOnAtTheBottom() throws Exception {
        // 21 more followers of u1 make 24: a first page of 20, then the 4 before the last shown
        for (int i = 0; i < 21; i++) {
            String token = wechatToken(driver, "wx-fan-" + i);
            call(driver, "POST", "v1.0/follows", token, "{\"followingId\":\"u1\"}");
        }
        final FollowListActivity followers = open(Constant.TYPE_FOLLOW_LIST_FOLLOWERS, "u1", 20);
        RecyclerView list = (RecyclerView) followers.findViewById(R.id.lv_square_works);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(driver.runUntil(() -> adapter(followers).getItemCountExcludeExtraView() == 24, 5000));
        assertEquals("[u4:0, u3:0, u2:0]", rows(followers).subList(21, 24).toString());
    }

    /** Logs a WeChat user in at the server (made on first use); returns the access token. */
    static String wechatToken(AppDriver driver, String unionId) throws Exception {
        return JSON.parseObject(call(driver, "POST", "v1.4/users/thirdPartyLogin", null,
                "{\"user\":{\"origin\":\"weixin\",\"unionId\":\"" + unionId + "\",\"nickname\":\"" + unionId + "\"}}"))
                .getJSONObject("accessToken").getString("accessToken");
    }

    /** A request straight to the replacement server, as another device would send it. */
    static String call(AppDriver driver, String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + driver.server.port() + "/platform/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Logs the app in with the phone and password, as JoinPresenter does. */
    static void logIn(AppDriver driver, String mobile) throws Exception {
        final LoginUseCase useCase = new LoginUseCase();
        User user = new User();
        user.setMobile(mobile);
        user.setPassword("abc123");
        final boolean[] done = new boolean[1];
        useCase.putLogin(driver.app, user, BaseApplication.getInstance().DeviceInfo(), new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                TokenManager.setCurrentUser(useCase.getUserProfile());
                done[0] = true;
            }
        });
        assertTrue(driver.runUntil(() -> done[0], 5000));
    }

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

    private static String titleOf(FollowListActivity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<String> rows(FollowListActivity activity) {
        List<String> rows = new ArrayList<>();
        FollowRecycleAdapter adapter = adapter(activity);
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
        throw new AssertionError(userId + " not listed");
    }

    private static CircularProgressButton button(FollowListActivity activity, String userId) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_square_works);
        return (CircularProgressButton) list.findViewHolderForAdapterPosition(position(activity, userId))
                .itemView.findViewById(R.id.btn_follow);
    }

    /** Taps the row's follow button; returns the follow states the row went through. */
    private List<Integer> tap(FollowListActivity activity, String userId) throws Exception {
        final FollowInfo info = adapter(activity).getValueAt(position(activity, userId));
        final List<Integer> states = new ArrayList<>();
        info.getFollowStateObservable().skip(1).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer state) {
                states.add(state);
            }
        });
        button(activity, userId).performClick();
        assertTrue(driver.runUntil(() -> states.size() == 2, 5000));
        driver.run(100);
        return states;
    }

    /**
     * The pull-to-refresh frame moves its header with a Scroller and a runnable that posts itself
     * again at once; the paused looper's clock stands still while it runs, so the scroll would
     * never end. Here each step of a Scroller counts as one 16 ms frame.
     */
    @Implements(Scroller.class)
    public static class FrameStepScroller {
        @RealObject
        private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            long start = ReflectionHelpers.getField(real, "mStartTime");
            ReflectionHelpers.setField(real, "mStartTime", start - 16);
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
