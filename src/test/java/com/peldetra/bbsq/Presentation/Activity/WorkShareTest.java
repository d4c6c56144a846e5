/*
 * Drives the app end to end through the AppDriver rule to check the share gate on a work's detail
 * screen. Each test launches to the home screen and logs in by phone number, and the number picks
 * the server user whose free-share count and VIP state decide what the gate offers. The test then
 * opens a work and waits until the presenter has the user's stats. It taps the share button and
 * reads the popup that appears. The chosen button is then followed to ShareActivity or
 * PayActivity, and the shared count is checked on the replacement server.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a work from its detail screen, behind the VIP/free-share gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkShareTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void workIsSharedAsOneLongPictureAndCountedAsAFreeShare() throws Exception {
        // This number logs in as the server's user u1 (LoginActivityTest checks the same number
        // gives u1), which starts with three free shares.
        View pop = openShareGate("13800000001");
        assertEquals(Arrays.asList("您还可以免费分享3次，成为会员之后可以不限次数分享", "成为会员", "去分享"), AppDriver.visibleTexts(pop));
        // The right button is the share choice; ShareActivity must follow, as the wait below
        // expects.
        pop.findViewById(R.id.right).performClick();

        ShareActivity share = driver.runUntilShown(ShareActivity.class, 10000);
        assertNotNull(share);
        BitmapFactory.Options picture = new BitmapFactory.Options();
        // Only the size is read, not the pixels, so the file at key_share_source must exist and be
        // a decodable picture.
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share.getIntent().getStringExtra("key_share_source"), picture);
        // A long picture means a portrait one: for example, a 720x2400 picture passes, and a
        // square one fails.
        assertTrue(picture.outHeight > picture.outWidth);
        share.findViewById(R.id.weixin).performClick();
        driver.run(100);
        share.findViewById(R.id.tupian).performClick();
        // The server counts the share on its own schedule, so poll for up to 5000 ms until the
        // count falls from 3 to 2.
        assertTrue(driver.runUntil(() -> driver.server.user("u1").getFreeTimes() == 2, 5000));
    }

    @Test
    public void withNoFreeSharesLeftAndNoVipTheGateOffersOnlyPay() throws Exception {
        // This user has no free shares left and no VIP, so the gate offers paying or cancelling.
        View pop = openShareGate("13800000002");
        assertEquals(Arrays.asList("分享次数已用完,开通会员可无限次分享", "成为会员", "取消分享"), AppDriver.visibleTexts(pop));
        // The left button is the pay choice and must lead to PayActivity.
        pop.findViewById(R.id.left).performClick();
        assertNotNull(driver.runUntilShown(PayActivity.class, 5000));
    }

    /** Its detail registers no picture to wait for before the share picture is drawn. */
    @Test
    public void workWithNoPictureBesideItsCoverIsSharedToo() throws Exception {
        HomeActivity home = start("13800000001");
        // Opens a new work in MAKE state built from red.png, which TestDevice.pictures copies from
        // the replacement media into the app's files folder.
        IntentUtil.go2Work(home, MakeState.MAKE, null, TestDevice.pictures("red.png"));
        WorkActivity make = driver.runUntilShown(WorkActivity.class, 5000);
        driver.run(1500);
        // As the grid's text button does; the new text block opens for editing, so the right
        // button first reads 完成, then 发布.
        make.doImportText(1);
        driver.run(300);
        ((EditText) make.findViewById(R.id.title)).setText("封面和文字");
        make.findViewById(R.id.btn_title_banner_right).performClick();
        make.findViewById(R.id.btn_title_banner_right).performClick();
        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 15000);
        final PullLoadMoreRecyclerView grid = (PullLoadMoreRecyclerView) list.findViewById(R.id.gridview);
        // Reaches the inner RecyclerView as the first child of the grid's first child, so this
        // depends on how PullLoadMoreRecyclerView lays out its children.
        final RecyclerView items = (RecyclerView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        Callable<Boolean> listed = () -> items.getChildCount() > 0
                && "封面和文字".equals(((WorkAdapter) items.getAdapter()).getItem(0).getTitle());
        if (!driver.runUntil(listed, 3000)) {
            // The list may load before the server has the cover; a pull refreshes it.
            grid.refresh();
            assertTrue(driver.runUntil(listed, 3000));
        }
        items.getChildAt(0).performClick();
        // Opening the listed item starts a new WorkActivity, whose gate is passed through with its
        // right button.
        shareGate(driver.runUntilShown(WorkActivity.class, 10000)).findViewById(R.id.right).performClick();
        assertNotNull(driver.runUntilShown(ShareActivity.class, 10000));
    }

    /** From the start, logged in, the first featured work opened and its share button tapped. */
    private View openShareGate(String mobile) throws Exception {
        HomeActivity home = start(mobile);
        driver.run(1500);
        // Taps pixel (100,100) of the pager's inner view. Under the 360x640dp xhdpi configuration,
        // that point must lie on the first featured work.
        AppDriver.tap(((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView(), 100, 100);
        return shareGate(driver.runUntilShown(WorkActivity.class, 10000));
    }

    private HomeActivity start(String mobile) throws Exception {
        // Launching comes before logging in, so the login starts from the home screen that is
        // returned.
        HomeActivity home = driver.launchToHome();
        driver.logIn(mobile);
        return home;
    }

    /** The share button of a work's detail screen tapped once the user's stats are in. */
    private View shareGate(final WorkActivity work) throws Exception {
        // The share button gates on the user's stats, so tapping before isGetInfo turns true would
        // show the wrong gate; the extra 1000 ms lets the screen settle.
        assertTrue(driver.runUntil(() -> work.presenter.isGetInfo(), 5000));
        driver.run(1000);
        work.findViewById(R.id.ImgBtn_title_banner_right).performClick();
        // The gate is taken as the app's latest popup window, so it must be the one this tap
        // opened.
        return shadowOf(driver.app).getLatestPopupWindow().getContentView();
    }
}
