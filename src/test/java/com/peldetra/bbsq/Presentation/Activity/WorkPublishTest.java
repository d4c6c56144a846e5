/*
 * Publishes works built in WorkActivity's MAKE mode from TestDevice pictures and checks the
 * results against the local test server. make logs in from home and opens the editor with the
 * pictures, and get reads a server path as UTF-8 text. The first test saves a two-picture work as
 * a draft, reopens it from the draft list and publishes it. It then expects the work at the top of
 * the published list, its Realm draft gone, and the server's copy to have an image cover and one
 * image shot served as JPEG. The second test checks the toasts for two refused publishes and that
 * the author's list on the server stays unchanged.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing a work made in MAKE mode from pictures, as the picker hands them to WorkActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkPublishTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void twoPictureWorkKeptAsDraftIsPublishedThenListedAndShownByTheServer() throws Exception {
        WorkActivity work = make("red.png", "blue.png");
        // The id is taken before saving; the draft list's first item must carry it.
        String workId = work.getWorkId();
        ((EditText) work.findViewById(R.id.title)).setText("两张图");
        // The middle-right banner button keeps the work as a draft without publishing it.
        work.findViewById(R.id.btn_title_banner_middle_right).performClick();
        driver.run(300);
        IntentUtil.go2WorkList(driver.current(), Constant.WorkType.DRAFT);
        final RecyclerView drafts = AppDriver.find(driver.runUntilShown(WorkListActivity.class, 5000).getWindow().getDecorView(), RecyclerView.class);
        assertTrue(driver.runUntil(() -> drafts.getChildCount() > 0, 3000));
        assertEquals(workId, ((DraftAdapter) drafts.getAdapter()).getItem(0).getId());
        drafts.getChildAt(0).performClick();
        WorkActivity draft = driver.runUntilShown(WorkActivity.class, 5000);
        // As in make, the reopened editor is given 1500 ms to lay out its pictures before
        // publishing.
        driver.run(1500);
        draft.findViewById(R.id.btn_title_banner_right).performClick();

        // Publishing uploads the pictures, so up to 15000 ms is allowed for the published list to
        // appear.
        final WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 15000);
        assertEquals("已发布宝贝", AppDriver.visibleTexts(list.getWindow().getDecorView()).get(0));
        final WorkAdapter adapter = (WorkAdapter) AppDriver.find(list.getWindow().getDecorView(), RecyclerView.class).getAdapter();
        Callable<Boolean> listed = () -> adapter.getItemCount() > 0 && "两张图".equals(adapter.getItem(0).getTitle());
        if (!driver.runUntil(listed, 3000)) {
            // The list may load before the server has the last file; a pull refreshes it.
            ((PullLoadMoreRecyclerView) list.findViewById(R.id.gridview)).refresh();
            assertTrue(driver.runUntil(listed, 3000));
        }

        // After a successful publish the local draft blocks for this id are gone.
        assertTrue(RealmUtils.findBlockById(workId).isEmpty());
        JSONObject detail = JSON.parseObject(get("/platform/v1.3/works/" + adapter.getItem(0).getId()));
        assertEquals("两张图", detail.getString("title"));
        JSONObject cover = detail.getJSONObject("story").getJSONObject("cover").getJSONObject("content");
        JSONArray shots = detail.getJSONObject("story").getJSONArray("shots");
        // Two pictures make one cover and a single shot.
        assertEquals(1, shots.size());
        JSONObject shot = shots.getJSONObject(0).getJSONObject("content");
        assertEquals("image", cover.getString("type"));
        assertEquals("image", shot.getString("type"));
        for (JSONObject content : new JSONObject[]{cover, shot}) {
            HttpURLConnection media = (HttpURLConnection) new URL(content.getJSONObject("bodyFile").getString("url")).openConnection();
            // Both images are served as JPEG, though the source pictures were PNG files.
            assertEquals("image/jpeg", media.getContentType());
            media.disconnect();
        }
    }

    @Test
    public void publishIsRefusedWithOneBlockOrWithoutCoverTitle() throws Exception {
        WorkActivity work = make("red.png");
        // The author's list is read before both attempts, so the final check proves neither
        // attempt posted anything.
        String works = get("/platform/v1.3/works?authorId=u1");
        ((EditText) work.findViewById(R.id.title)).setText("一张图");
        work.findViewById(R.id.btn_title_banner_right).performClick();
        driver.run(200);
        assertEquals("除封面外至少添加1个内容块才能发布", ShadowToast.getTextOfLatestToast());

        // A new editor is opened from the first one with two pictures but no title typed.
        IntentUtil.go2Work(work, MakeState.MAKE, null, TestDevice.pictures("red.png", "blue.png"));
        WorkActivity untitled = driver.runUntilShown(WorkActivity.class, 5000);
        driver.run(1500);
        untitled.findViewById(R.id.btn_title_banner_right).performClick();
        driver.run(200);
        assertEquals("请填写作品标题", ShadowToast.getTextOfLatestToast());
        // The refused publish leaves the untitled editor as the current screen.
        assertTrue(driver.current() == untitled);
        assertEquals(works, get("/platform/v1.3/works?authorId=u1"));
    }

    /** From the start, logged in, to WorkActivity in MAKE mode with the pictures laid out. */
    private WorkActivity make(String... names) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.logIn("13800000001");
        IntentUtil.go2Work(home, MakeState.MAKE, null, TestDevice.pictures(names));
        WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        driver.run(1500);
        return work;
    }

    private String get(String path) throws Exception {
        Scanner s = new Scanner(new URL("http://127.0.0.1:" + driver.server.port() + path).openStream(), "UTF-8");
        // The delimiter "\\A" matches only the start of input, so next returns the whole body; an
        // empty body would throw NoSuchElementException.
        String text = s.useDelimiter("\\A").next();
        s.close();
        return text;
    }
}
