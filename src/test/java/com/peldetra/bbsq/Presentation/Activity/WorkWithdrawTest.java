/*
 * Checks that a user can withdraw their own published work back to the drafts and edit it again.
 * The owner logs in and opens the first featured work, then confirms the two-step withdraw popup.
 * The test then expects the draft list to show exactly that work. Opening the draft gives an
 * editing screen in MAKE state, with a prefixed id and downloaded block files. Doing it a second
 * time shows the listed id is unchanged.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing one's own published work and reopening it for editing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkWithdrawTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void ownWorkIsWithdrawnListedAsWithdrawnAndReopenedForEditing() throws Exception {
        HomeActivity home = driver.launchToHome();
        // This user owns the first featured work, which is why the withdraw button is expected to
        // be visible.
        driver.logIn("13800000003");
        driver.run(1500);
        AppDriver.tap(((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView(), 100, 100);
        WorkActivity work = driver.runUntilShown(WorkActivity.class, 10000);
        driver.run(1000);
        // The id is kept to match the listed draft and the editing screen's prefixed id later.
        String id = work.getWorkId();
        View doBack = work.findViewById(R.id.doBack);
        assertEquals(View.VISIBLE, doBack.getVisibility());
        doBack.performClick();
        View pop = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("提示", "作品会返回宝贝原稿", "取消", "继续"), AppDriver.visibleTexts(pop));
        // The same popup view changes its texts in place for the second confirmation, so pop is
        // read again without looking it up again.
        pop.findViewById(R.id.right).performClick();
        assertEquals(Arrays.asList("你确定?", "作品可在宝贝原稿里重新编辑发布", "取消", "确认撤回"), AppDriver.visibleTexts(pop));
        pop.findViewById(R.id.right).performClick();

        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 10000);
        assertEquals("宝贝原稿", AppDriver.visibleTexts(list.getWindow().getDecorView()).get(0));
        final RecyclerView grid = AppDriver.find(list.getWindow().getDecorView(), RecyclerView.class);
        // After the withdraw, the list must hold exactly one item, the withdrawn work.
        assertTrue(driver.runUntil(() -> grid.getChildCount() == 1, 5000));
        assertEquals(id, ((WorkAdapter) grid.getAdapter()).getItem(0).getId());

        grid.getChildAt(0).performClick();
        WorkActivity edit = driver.runUntilShown(WorkActivity.class, 10000);
        assertEquals(MakeState.MAKE, edit.isMake());
        // An editing copy's id is the listed id with "workdemo_" in front.
        assertEquals("workdemo_" + id, edit.getWorkId());
        driver.run(1000);
        List<Block> blocks = edit.getDisplayBlocks();
        assertEquals(2, blocks.size());
        for (Block block : blocks) {
            // Each block's content is a local file path, and each file must be non-empty, so the
            // work's media were saved for editing.
            assertTrue(new File(block.getBlockContent().getContent()).length() > 0);
        }

        // The listed work keeps its own id, so it opens for editing again the same way.
        edit.finish();
        // Finishing the editor returns to the same list, so grid still refers to its RecyclerView.
        assertNotNull(driver.runUntilShown(WorkListActivity.class, 5000));
        assertEquals(id, ((WorkAdapter) grid.getAdapter()).getItem(0).getId());
        grid.getChildAt(0).performClick();
        // The finished editor may still be current for a moment, so the wait needs a WorkActivity
        // other than edit.
        assertTrue(driver.runUntil(() -> driver.current() instanceof WorkActivity && driver.current() != edit, 10000));
        assertEquals("workdemo_" + id, ((WorkActivity) driver.current()).getWorkId());
    }
}
