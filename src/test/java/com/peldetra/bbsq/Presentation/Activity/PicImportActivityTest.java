/*
 * Drives the picture import screen, reached by logging in and tapping Home's send button, over a
 * gallery that TestDevice prepares before each test. The first test follows four picked pictures
 * through the layout screen into the work editor, saves the work and reopens it from the draft
 * list, comparing the blocks by position. The others check the 50-file limit, a photo taken
 * through the camera cell, and a video in the folder. Native graphics and a fixed 360dp by 640dp
 * xhdpi screen give decoded bitmaps real pixels and the views a known size.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.PicImportModule.Adapter.ImageAdapter;
import com.peldetra.bbsq.R;
import com.peldetra.bbsq.TestDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicImportActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Prepares the gallery before any test adds pictures to it.
        TestDevice.setUpGallery();
    }

    @Test
    public void galleryPicturesBecomeAWorkThatIsSavedAndReopenedFromDrafts() throws Exception {
        // galleryPicture returns the colour of each picture it adds, so list index i is the colour
        // of picture pi.
        List<Integer> pictureColors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            pictureColors.add(TestDevice.galleryPicture("Camera", "p" + i + ".png"));
        }
        PicImportActivity pick = openImport();
        GridView grid = pick.findViewById(R.id.gv_img);
        // Four pictures plus the camera cell at position 0, so picture positions run from 1 to 4.
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 1; i <= 4; i++) {
            // The id passed equals the position; no view is needed for the click.
            grid.performItemClick(null, i, i);
        }
        // The picked count over the 50-file limit.
        assertEquals("已选 4/50", ((TextView) pick.findViewById(R.id.selected_pic_count)).getText().toString());
        pick.findViewById(R.id.btn_title_banner_right).performClick();

        // The layout screen opens on 瀑布流: every picture after the cover is a full-width 4 rows.
        WorkTypeSetActivity type = driver.runUntilShown(WorkTypeSetActivity.class, 10000);
        assertEquals("瀑布流", ((TextView) type.findViewById(R.id.tv_content)).getText().toString());
        // A tap with a little vertical jitter is no swipe, so the layout stays.
        View phones = type.findViewById(R.id.my_frame_layout);
        // Both events share one down time; the finger moves 3 pixels down, from (300,300) to
        // (300,303), 80 later.
        long down = SystemClock.uptimeMillis();
        phones.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        phones.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 300, 303, 0));
        // Lets any posted handling of the touch run before the layout name is read again.
        driver.run(500);
        assertEquals("瀑布流", ((TextView) type.findViewById(R.id.tv_content)).getText().toString());
        type.findViewById(R.id.btn_title_banner_right).performClick();
        final WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        // A fresh import opens the editor in MAKE mode.
        assertEquals(MakeState.MAKE, work.isMake());
        // The grid and the editing bar (导入, 价格/链接, 预览) come up.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            // The editor fills its blocks after it shows, so the test waits for the import button
            // and four blocks.
            public Boolean call() {
                return work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 4;
            }
        }, 5000));
        // Copied so the comparison after reopening does not read a list the editor may change.
        List<Block> made = new ArrayList<>(work.getDisplayBlocks());
        // Each picked picture is in a block of its own, with a compressed file of its own that
        // shows that picture's colour.
        Set<String> files = new HashSet<>();
        // pickedColor maps each centre pixel back to a picture index, or -1 when none matches.
        Set<Integer> colors = new HashSet<>();
        for (Block block : made) {
            assertEquals(BlockContent.ContentType.PIC, block.getBlockContent().getContentType());
            String path = block.getBlockContent().getContent();
            assertTrue(new File(path).exists());
            files.add(path);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // The centre pixel is read, so a picture scaled or cropped at its edges still matches.
            colors.add(pickedColor(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), pictureColors));
            // The cover at index 0 spans 6 rows, every other block 4, and all span 6 columns.
            assertEquals(block.index == 0 ? 6 : 4, block.rowspan);
            assertEquals(6, block.colspan);
        }
        assertEquals(4, files.size());
        // Four distinct files and exactly the indices 0 to 3 mean each picture appears once and no
        // pixel gave -1.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), colors);
        String workId = work.getWorkId();

        // 保存, then the user centre's 草稿 list reopens the draft for editing.
        work.findViewById(R.id.btn_title_banner_middle_right).performClick();
        // Saving returns to Home; from there the user centre's draft button opens the draft list.
        driver.runUntilShown(HomeActivity.class, 5000).findViewById(R.id.center).performClick();
        driver.runUntilShown(UserActivity.class, 5000).findViewById(R.id.v_caogao).performClick();
        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 5000);
        // AppDriver.find looks inside the gridview container for its RecyclerView.
        final RecyclerView drafts = AppDriver.find(list.findViewById(R.id.gridview), RecyclerView.class);
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until a row is laid out before one is clicked.
                return drafts.getChildCount() > 0;
            }
        }, 5000));
        // The newest draft comes first.
        assertEquals(workId, ((DraftAdapter) drafts.getAdapter()).getItem(0).getId());
        drafts.getChildAt(0).performClick();
        final WorkActivity again = driver.runUntilShown(WorkActivity.class, 5000);
        assertNotNull(again);
        // The reopened draft keeps the same work id.
        assertEquals(workId, again.getWorkId());
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.findViewById(R.id.tv_import) != null && again.getDisplayBlocks().size() == 4;
            }
        }, 5000));
        // Blocks must come back in the same order, with the same ids, files and spans.
        for (int i = 0; i < made.size(); i++) {
            Block block = again.getDisplayBlocks().get(i);
            assertEquals(made.get(i).getId(), block.getId());
            assertEquals(made.get(i).getBlockContent().getContent(), block.getBlockContent().getContent());
            assertEquals(made.get(i).rowspan, block.rowspan);
            assertEquals(made.get(i).colspan, block.colspan);
        }
    }

    @Test
    public void importStopsAtFiftyFiles() throws Exception {
        // 0 to 50 inclusive adds 51 pictures, one more than the limit, so with the camera cell the
        // grid holds 52 cells.
        for (int i = 0; i <= 50; i++) {
            TestDevice.galleryPicture("Many", "m" + i + ".png");
        }
        PicImportActivity pick = openImport();
        GridView grid = pick.findViewById(R.id.gv_img);
        assertEquals(52, grid.getAdapter().getCount());
        // The 51st click is refused: the count stays at 50 and the warning popup opens.
        for (int i = 1; i <= 51; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("已选 50/50", ((TextView) pick.findViewById(R.id.selected_pic_count)).getText().toString());
        PopupWindow pop = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(AppDriver.visibleTexts(pop.getContentView()).contains("您最多只能选择50个文件"));
        // The camera cell is refused too, once the limit is reached.
        pop.dismiss();
        // Position 0 is the camera cell; once the limit is reached it reopens the warning and
        // starts no activity.
        grid.performItemClick(null, 0, 0);
        assertTrue(pop.isShowing());
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void aPhotoTakenFromTheImportScreenIsPickedAndCanBeConfirmed() throws Exception {
        // Permissions and mounted external storage are set before the camera cell is tapped.
        driver.grantPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestDevice.galleryPicture("Camera", "p0.png");
        PicImportActivity pick = openImport();
        ((GridView) pick.findViewById(R.id.gv_img)).performItemClick(null, 0, 0);
        // The camera writes its picture where it was asked to; the screen then resumes. (Home's
        // request for this screen is still queued before the camera's.)
        ShadowActivity.IntentForResult capture;
        // Started intents are taken in order until the image capture is reached.
        do {
            capture = shadowOf(pick).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        // A 30 by 20 red picture is written at the EXTRA_OUTPUT path taken from the capture
        // intent.
        TestDevice.picture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 20, Color.RED);
        // The result comes with no data intent, and the resume is called by hand so the screen
        // picks up the new photo on its return.
        shadowOf(pick).receiveResult(capture.intent, Activity.RESULT_OK, null);
        new Instrumentation().callActivityOnResume(pick);
        TextView count = pick.findViewById(R.id.selected_pic_count);
        assertTrue(driver.runUntil(() -> "已选 1/50".equals(count.getText().toString()), 2000));
        // With one file picked, the confirm button is enabled.
        assertTrue(pick.findViewById(R.id.btn_title_banner_right).isEnabled());
    }

    /** A video the retriever finds no size or length in is listed, with the gallery's thumbnail as its cover. */
    @Test
    public void aFolderVideoIsListedWithItsGalleryThumbnailAsCover() throws Exception {
        TestDevice.galleryPicture("Camera", "p0.png");
        String thumbnail = TestDevice.galleryVideo("Camera", "v0.mp4");
        PicImportActivity pick = openImport();
        ImageAdapter adapter = (ImageAdapter) ((GridView) pick.findViewById(R.id.gv_img)).getAdapter();
        // The picture, the video and the camera cell.
        assertEquals(3, adapter.getCount());
        // The picture and the video may sit at 1 or 2, so the item with type 1 is taken as the
        // video.
        Media video = adapter.getItem(1).realmGet$type() == 1 ? adapter.getItem(1) : adapter.getItem(2);
        assertEquals("v0.mp4", video.realmGet$name());
        assertEquals(thumbnail, video.realmGet$cover());
    }

    /** Which of the picture colours the pixel has (within JPEG's error), or -1. */
    private static int pickedColor(int pixel, List<Integer> pictureColors) {
        // Compares the low three bytes of the colour ints (blue, green, red) and ignores alpha;
        // the largest channel difference must be at most 8. For example, pixel 0xFF8A0010 against
        // colour 0xFF850008 gives differences 8, 0 and 5, the largest is 8, and that index is
        // returned.
        for (int i = 0; i < pictureColors.size(); i++) {
            int color = pictureColors.get(i);
            int diff = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                diff = Math.max(diff, Math.abs((pixel >> shift & 0xFF) - (color >> shift & 0xFF)));
            }
            if (diff <= 8) {
                return i;
            }
        }
        return -1;
    }

    /** Logs in, then Home's send opens the import screen on the gallery's folder. */
    private PicImportActivity openImport() throws Exception {
        driver.logIn("13800000001");
        driver.launchToHome().findViewById(R.id.send).performClick();
        return driver.runUntilShown(PicImportActivity.class, 5000);
    }
}
