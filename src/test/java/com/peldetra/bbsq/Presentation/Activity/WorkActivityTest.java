/*
 * Robolectric tests of WorkActivity on a fixed 360x640dp xhdpi screen with native graphics, so the
 * pixel points used for taps and drags land on the same cells every run. One test opens a work
 * from HomeActivity in DETAIL mode and taps a cell into WorkFullSkipActivity. Two tests build
 * drafts of local pictures, open them in MAKE mode with IntentUtil.go2Work, and reorder blocks
 * through move, which frames a cell with a tap, long-presses the frame and sends drag events. One
 * test checks GridCalculate alone. The tests treat block_container's children as the displayed
 * blocks in order, and frame_container's child 1 as the frame, with menu entries from child 2 on.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Presentation.Framework.CustomView.ImageProgressView;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.GridFirstView;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Cell;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.GridCalculate;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void tapOnHomeShowsTheWorkAndACellFullScreen() throws Exception {
        HomeActivity home = driver.launchToHome();
        // Gives home a second to load its works before the tap.
        driver.run(1000);
        // The tap goes to the pager's inner view at 100,100, which lies inside the shown work.
        AppDriver.tap(((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView(), 100, 100);
        final WorkActivity work = driver.runUntilShown(WorkActivity.class, 10000);
        assertEquals(MakeState.DETAIL, work.isMake());
        // The cells' pictures come from the server's media host.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cell(work, 1) instanceof ImageProgressView
                        && ((ImageProgressView) cell(work, 1)).iv.getDrawable() instanceof BitmapDrawable;
            }
        }, 10000));
        // getDisplayBlocks gives the blocks in display order; index 0 is the cover, drawn by
        // GridFirstView.
        List<Block> blocks = work.getDisplayBlocks();
        assertTrue(cell(work, 0) instanceof GridFirstView);
        assertTrue(AppDriver.visibleTexts(cell(work, 0)).contains(blocks.get(0).getBlockContent().getTitle()));

        AppDriver.tap(cell(work, 1), 20, 20);
        WorkFullSkipActivity full = driver.runUntilShown(WorkFullSkipActivity.class, 5000);
        assertNotNull(full);
        ViewPager pager = full.findViewById(R.id.vp);
        // The pager has one page per block and opens at the tapped cell's index, here 1.
        assertEquals(blocks.size(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void editMovesABlockAddsATextAndKeepsTheDraft() throws Exception {
        // A draft of three pictures opened for editing, as the draft list opens it.
        ArrayList<Block> blocks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each picture is 60 by 40, and i times 0x303030 is added to the base colour so the
            // three files differ: 0, 0x303030 and 0x606060.
            File file = TestDevice.picture(new File(driver.app.getCacheDir(), "p" + i + ".png"), 60, 40, 0xFF336699 + 0x303030 * i);
            // The first block spans 6 by 6 as the cover and the others span 3 by 3; i is passed as
            // the third argument.
            blocks.add(new Block(i == 0 ? 6 : 3, i == 0 ? 6 : 3, i, BlockContent.assemble().asPic()
                    .setContent(file.getPath(), file.getPath(), file.getPath(), BlockContent.PathType.LOCAL_PATH).build()));
        }
        // "edit-test" is the work id that RealmUtils.findBlockById reads the saved draft by at the
        // end.
        final WorkActivity work = driver.startFrom(context -> IntentUtil.go2Work(context, MakeState.MAKE, "edit-test", blocks, "", ""));
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The editor is ready once its import view exists and all three blocks are
                // displayed.
                return work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 3;
            }
        }, 5000));
        String[] ids = {blocks.get(0).getId(), blocks.get(1).getId(), blocks.get(2).getId()};
        ViewGroup grid = work.findViewById(R.id.frame_container);

        // The third picture is dragged over the lower left of the cover, nearest to the place
        // under the cover, and dropped.
        move(work, 2, 100, 600);
        assertEquals(ids[0], work.getDisplayBlocks().get(0).getId());
        assertEquals(ids[2], work.getDisplayBlocks().get(1).getId());
        assertEquals(ids[1], work.getDisplayBlocks().get(2).getId());

        // 文字 under the framed picture adds a text block after it, open for typing.
        menu(grid, "文字").performClick();
        // Gives the new text block's view time to appear as frame_container's child 1.
        driver.run(300);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as multi-line do
        // not affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) grid.getChildAt(1)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) grid.getChildAt(1)).setText("你好");
        // The right banner button ends the typing. The new text is then block 2 of 4, after the
        // moved picture.
        work.findViewById(R.id.btn_title_banner_right).performClick();
        assertEquals(BlockContent.ContentType.TEXT, work.getDisplayBlocks().get(2).getBlockContent().getContentType());
        assertEquals(4, work.getDisplayBlocks().size());

        // Leaving the editor for another app (here the launcher) keeps the draft as shown.
        driver.launch();
        List<Block> saved = RealmUtils.findBlockById("edit-test");
        assertEquals(4, saved.size());
        assertEquals(ids[2], saved.get(1).getId());
        assertEquals("你好", saved.get(2).getBlockContent().getBrief());
        assertEquals(ids[1], saved.get(3).getId());
    }

    @Test
    public void aPictureDraggedOntoTheCoverSwapsTheFramesWithIt() throws Exception {
        // A draft of a cover picture, a text and a picture; the last picture is moved onto the
        // cover.
        ArrayList<Block> blocks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = TestDevice.picture(new File(driver.app.getCacheDir(), "c" + i + ".png"), 60, 40, 0xFF336699 + 0x303030 * i);
            blocks.add(new Block(i == 0 ? 6 : 3, i == 0 ? 6 : 3, i, i == 1
                    ? BlockContent.assemble().asText().setContent("你好", "你好", "").build()
                    : BlockContent.assemble().asPic().setContent(file.getPath(), file.getPath(), file.getPath(), BlockContent.PathType.LOCAL_PATH).build()));
        }
        final WorkActivity work = driver.startFrom(context -> IntentUtil.go2Work(context, MakeState.MAKE, "cover-test", blocks, "", ""));
        assertTrue(driver.runUntil(() -> work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 3, 5000));
        String[] ids = {blocks.get(0).getId(), blocks.get(1).getId(), blocks.get(2).getId()};
        // The cover's centre is the drop target, taken from cell 0's laid-out position.
        View cover = cell(work, 0);
        move(work, 2, cover.getLeft() + cover.getWidth() / 2, cover.getTop() + cover.getHeight() / 2);
        // The moved picture becomes the first block and the old cover moves to second.
        assertEquals(ids[2], work.getDisplayBlocks().get(0).getId());
        assertEquals(ids[0], work.getDisplayBlocks().get(1).getId());
        // The frames follow: the new cover, the old cover as a picture, then the text.
        assertTrue(cell(work, 0) instanceof GridFirstView);
        assertTrue(cell(work, 1) instanceof ImageProgressView);
        assertTrue(cell(work, 2) instanceof EditText);
    }

    @Test
    public void gridPlacesEveryBlockOnFreeSquaresOnly() {
        // The free place left of the two-row blocks is two columns wide, so the 1x3 block at the
        // end must go below them, not over the first of them.
        GridCalculate grid = new GridCalculate();
        // Block(2, 6) spans two rows and six columns, matching the six-column key row * 6 + col
        // used below.
        grid.setBlocks(Arrays.asList(new Block(2, 6), new Block(1, 2), new Block(2, 2), new Block(2, 2), new Block(1, 3)));
        Set<Integer> taken = new HashSet<>();
        for (Cell cell : grid.doGridCalcuate()) {
            for (int row = cell.location.rowStart; row < cell.location.rowStart + cell.block.rowspan; row++) {
                for (int col = cell.location.colStart; col < cell.location.colStart + cell.block.colspan; col++) {
                    // taken.add returns false on a square that was already placed, so any overlap
                    // fails with its row,col.
                    assertTrue(row + "," + col, taken.add(row * 6 + col));
                }
            }
        }
        // Without overlaps the squares count 12 + 2 + 4 + 4 + 3 = 25.
        assertEquals(6 * 2 + 2 + 4 + 4 + 3, taken.size());
    }

    private static View menu(ViewGroup grid, String label) {
        // The search starts at child 2, past the first two children. It returns null when no
        // entry's R.id.one text equals label, and the caller's performClick then throws.
        for (int i = 2; i < grid.getChildCount(); i++) {
            TextView item = grid.getChildAt(i).findViewById(R.id.one);
            // contentEquals compares the label with any CharSequence the TextView holds, whether
            // or not it is a String.
            if (item != null && label.contentEquals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    /**
     * A tap on the cell frames it and a long press picks it up; its centre is dragged to x, y and
     * dropped.
     */
    private void move(WorkActivity work, int index, float x, float y) throws Exception {
        View picked = cell(work, index);
        // The click frames the cell, which puts the frame at frame_container's child 1 for the
        // long press.
        picked.performClick();
        View frame = ((ViewGroup) work.findViewById(R.id.frame_container)).getChildAt(1);
        frame.performLongClick();
        drag(frame, DragEvent.ACTION_DRAG_STARTED, 0, 0);
        // The first location is the picked cell's own centre, so the next location is a move away
        // from where it was picked up.
        drag(frame, DragEvent.ACTION_DRAG_LOCATION, picked.getLeft() + picked.getWidth() / 2, picked.getTop() + picked.getHeight() / 2);
        drag(frame, DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(frame, DragEvent.ACTION_DRAG_ENDED, 0, 0);
        // Gives the grid time to rearrange before the caller reads the display order.
        driver.run(300);
    }

    private static void drag(View v, int action, float x, float y) {
        v.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
    }

    private static View cell(WorkActivity work, int index) {
        return ((ViewGroup) work.findViewById(R.id.block_container)).getChildAt(index);
    }
}
