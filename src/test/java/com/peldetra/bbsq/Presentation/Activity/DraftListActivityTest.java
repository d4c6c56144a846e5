/*
 * Follows a locally stored draft from save to delete through the draft list. The test logs in,
 * saves a draft of one picture block and one text block with RealmUtils under a fixed id, opens
 * the list through IntentUtil, and finds the local drafts' RecyclerView inside the pager by its
 * DraftAdapter. Tapping the row must open WorkActivity in make state with the same blocks; backing
 * out through the exit-editing choice must return to the same list instance. A long press, the
 * delete badge and the confirm button must then remove both the row and the stored blocks, each
 * wait bounded at 5000.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs at a fixed 360 by 640 dp xhdpi size with native graphics; rows are reached through
 * findViewHolderForAdapterPosition, which returns null for a row that is not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DraftListActivityTest {

    /**
     * Draft id shared by the save, the lookup in position and the final Realm check; rows are
     * matched by this id, so other drafts in the list do not disturb the test.
     */
    private static final String ID = "draft-list-test";

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void draftWithTextOpensFromTheDraftListAndIsDeleted() throws Exception {
        driver.logIn("13800000002");
        // A draft of a picture and a text, as the editor stores it.
        File file = TestDevice.picture(new File(driver.app.getCacheDir(), "cover.png"), 60, 40, 0);
        final List<Block> blocks = new ArrayList<>();
        // The picture block comes first and the text block second; the loop after opening compares
        // displayed blocks with this list by index, so this order matters.
        blocks.add(new Block(6, 6, 0, BlockContent.assemble().asPic()
                .setContent(file.getPath(), file.getPath(), file.getPath(), BlockContent.PathType.LOCAL_PATH).build()));
        blocks.add(new Block(2, 6, 1, BlockContent.assemble().asText().setContent("", "一段文字", "").build()));
        RealmUtils.save(new StoreWorkContentEvent(ID, blocks, "", ""));

        DraftListActivity list = driver.startFrom(context -> IntentUtil.go2DraftList(context, 0));
        // The list of local drafts (the pager's other page lists works from the server).
        final RecyclerView local = AppDriver.find(list.findViewById(R.id.vp), RecyclerView.class,
                found -> found.getAdapter() instanceof DraftAdapter);
        // The row must both be in the adapter and have a laid-out view holder before it can be
        // clicked, and neither is certain right after the activity starts.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return position(local) >= 0 && local.findViewHolderForAdapterPosition(position(local)) != null;
            }
        }, 5000));

        // A tap opens the draft for editing with its blocks.
        local.findViewHolderForAdapterPosition(position(local)).itemView.performClick();
        final WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        assertNotNull(work);
        // Opening from the draft list must put the editor in make state, not detail or demo view.
        assertEquals(MakeState.MAKE, work.isMake());
        // tv_import being present and exactly two display blocks are taken as the editor having
        // loaded the draft.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 2;
            }
        }, 5000));
        for (int i = 0; i < 2; i++) {
            assertEquals(blocks.get(i).getId(), work.getDisplayBlocks().get(i).getId());
            assertEquals(blocks.get(i).getBlockContent().getContentType(), work.getDisplayBlocks().get(i).getBlockContent().getContentType());
        }
        // Index 1 is the text block; its brief must carry the saved text.
        assertEquals("一段文字", work.getDisplayBlocks().get(1).getBlockContent().getBrief());

        // Back asks first; 退出编辑 leaves the draft as it was.
        work.onBackPressed();
        PopupWindow pop = shadowOf(driver.app).getLatestPopupWindow();
        AppDriver.find(pop.getContentView(), "退出编辑").performClick();
        // Identity, not only class: the same list instance must resume, so local still refers to
        // its live RecyclerView.
        assertTrue(driver.runUntilShown(DraftListActivity.class, 5000) == list);

        // A long press shows the delete badges; the badge and 确认 delete the draft.
        local.findViewHolderForAdapterPosition(position(local)).itemView.performLongClick();
        // Gives the long press 100 to show the delete badges before the badge is looked up in the
        // row.
        driver.run(100);
        local.findViewHolderForAdapterPosition(position(local)).itemView.findViewById(R.id.delet).performClick();
        pop = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(AppDriver.visibleTexts(pop.getContentView()).contains("你的作品将会永久删除！确认吗?"));
        AppDriver.find(pop.getContentView(), "确认").performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return position(local) < 0;
            }
        }, 5000));
        // The row leaving the adapter is not enough; Realm must also hold no blocks for the id.
        assertTrue(RealmUtils.findBlockById(ID).isEmpty());
    }

    /** The adapter position of the test's draft in the list, or -1. */
    private static int position(RecyclerView list) {
        // Scans the adapter by id; the -1 result is what the first wait waits to leave and the
        // deletion wait waits to reach.
        DraftAdapter adapter = (DraftAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (ID.equals(adapter.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
