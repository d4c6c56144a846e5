/*
 * Logs in with mobile 13800000003 from home and opens the list of published works. It long-presses
 * the first item to show its delete control and accepts two warning popups in a row. Then it
 * checks three things: the grid has one row fewer, the adapter no longer holds the deleted id, and
 * the server no longer serves the work. AppDriver.find finds the RecyclerView in the window, and
 * visibleTexts reads the popup's texts.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The list of one's published works, and deleting a work from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkListActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void publishedWorkIsDeletedAfterTwoConfirmations() throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.logIn("13800000003");
        IntentUtil.go2WorkList(home, Constant.WorkType.WORK_ONLINE);
        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 10000);
        final RecyclerView grid = AppDriver.find(list.getWindow().getDecorView(), RecyclerView.class);
        final WorkAdapter adapter = (WorkAdapter) grid.getAdapter();
        // More than one row must be shown, so one row is still left to count after the deletion.
        assertTrue(driver.runUntil(() -> grid.getChildCount() > 1, 5000));
        final int shown = grid.getChildCount();
        // The id is taken before deleting, for the checks on the adapter and the server
        // afterwards.
        String id = adapter.getItem(0).getId();

        grid.getChildAt(0).performLongClick();
        driver.run(100);
        View delet = grid.getChildAt(0).findViewById(R.id.delet);
        assertEquals(View.VISIBLE, delet.getVisibility());
        delet.performClick();
        // The second warning appears in the same popup view, so pop is read again at the next
        // check without looking it up.
        View pop = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("警告", "你的作品将会永久删除！确认吗?", "取消", "确认"), AppDriver.visibleTexts(pop));
        pop.findViewById(R.id.right).performClick();
        assertEquals(Arrays.asList("再次警告", "将删除这篇作品所有相关信息！真的确认么？", "取消", "真的确认"), AppDriver.visibleTexts(pop));
        pop.findViewById(R.id.right).performClick();

        assertTrue(driver.runUntil(() -> grid.getChildCount() == shown - 1, 5000));
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(!id.equals(adapter.getItem(i).getId()));
        }
        try {
            // openStream throws FileNotFoundException on a 404 reply, which is the pass; a
            // successful read reaches fail.
            new URL("http://127.0.0.1:" + driver.server.port() + "/platform/v1.3/works/" + id).openStream().close();
            fail("the server still has the work");
        } catch (FileNotFoundException gone) {
        }
    }
}
