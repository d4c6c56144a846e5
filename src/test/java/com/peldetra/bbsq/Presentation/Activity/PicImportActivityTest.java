package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.RequestBody.Login;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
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

    private AppDriver driver;
    private String workId;

    @Before
    public void setUp() throws Exception {
        // Intents are marshalled between activities as on a device, so their extras must parcel.
        driver = new AppDriver() {
            @Override
            public <T extends Activity> T start(Intent intent) throws Exception {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                copy.setExtrasClassLoader(PicImportActivityTest.class.getClassLoader());
                return super.start(copy);
            }
        };
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (workId != null) {
            RealmUtils.deletFromDraft(workId);
        }
        driver.stop();
    }

    @Test
    public void galleryPicturesBecomeAWorkThatIsSavedAndReopenedFromDrafts() throws Exception {
        for (int i = 0; i < 4; i++) {
            picture("Camera", "p" + i + ".png");
        }
        PicImportActivity pick = openImport();
        GridView grid = pick.findViewById(R.id.gv_img);
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 1; i <= 4; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("已选 4/50", ((TextView) pick.findViewById(R.id.selected_pic_count)).getText().toString());
        pick.findViewById(R.id.btn_title_banner_right).performClick();

        // The layout screen opens on 瀑布流: every picture after the cover is a full-width 4 rows.
        WorkTypeSetActivity type = driver.runUntilShown(WorkTypeSetActivity.class, 10000);
        assertEquals("瀑布流", ((TextView) type.findViewById(R.id.tv_content)).getText().toString());
        type.findViewById(R.id.btn_title_banner_right).performClick();
        final WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        assertEquals(MakeState.MAKE, work.isMake());
        // The grid and the editing bar (导入, 价格/链接, 预览) come up.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 4;
            }
        }, 5000));
        List<Block> made = new ArrayList<>(work.getDisplayBlocks());
        for (Block block : made) {
            assertEquals(BlockContent.ContentType.PIC, block.getBlockContent().getContentType());
            assertTrue(new File(block.getBlockContent().getContent()).exists());
            assertEquals(block.index == 0 ? 6 : 4, block.rowspan);
            assertEquals(6, block.colspan);
        }
        workId = work.getWorkId();

        // 保存, then the user centre's 草稿 list reopens the draft for editing.
        work.findViewById(R.id.btn_title_banner_middle_right).performClick();
        driver.runUntilShown(HomeActivity.class, 5000).findViewById(R.id.center).performClick();
        driver.runUntilShown(UserActivity.class, 5000).findViewById(R.id.v_caogao).performClick();
        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 5000);
        final RecyclerView drafts = find(list.findViewById(R.id.gridview), RecyclerView.class);
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return drafts.getChildCount() > 0;
            }
        }, 5000));
        // The newest draft comes first.
        assertEquals(workId, ((DraftAdapter) drafts.getAdapter()).getItem(0).getId());
        drafts.getChildAt(0).performClick();
        final WorkActivity again = driver.runUntilShown(WorkActivity.class, 5000);
        assertNotNull(again);
        assertEquals(workId, again.getWorkId());
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.findViewById(R.id.tv_import) != null && again.getDisplayBlocks().size() == 4;
            }
        }, 5000));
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
        for (int i = 0; i <= 50; i++) {
            picture("Many", "m" + i + ".png");
        }
        PicImportActivity pick = openImport();
        GridView grid = pick.findViewById(R.id.gv_img);
        assertEquals(52, grid.getAdapter().getCount());
        for (int i = 1; i <= 51; i++) {
            grid.performItemClick(null, i, i);
        }
        assertEquals("已选 50/50", ((TextView) pick.findViewById(R.id.selected_pic_count)).getText().toString());
        PopupWindow pop = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(AppDriver.visibleTexts(pop.getContentView()).contains("您最多只能选择50个文件"));
        // The camera cell is refused too, once the limit is reached.
        pop.dismiss();
        grid.performItemClick(null, 0, 0);
        assertTrue(pop.isShowing());
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    /** Logs in, then Home's send opens the import screen on the gallery's folder. */
    private PicImportActivity openImport() throws Exception {
        User user = new User();
        user.setMobile("13800000001");
        user.setPassword("abc123");
        Login login = new Login();
        login.setDevice(BaseApplication.getInstance().DeviceInfo());
        login.setUser(user);
        UserRepository.getInstance().putLogin(driver.app, login, new DataCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(ResponseObject response) {
                TokenManager.setCurrentUser(((LoginResponse) response.getBizData()).getUserProfile());
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
            }
        });
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TokenManager.getCurrentUser() != null;
            }
        }, 5000));
        driver.grantPermissions();
        driver.launch();
        driver.runUntilShown(HomeActivity.class, 15000).findViewById(R.id.send).performClick();
        return driver.runUntilShown(PicImportActivity.class, 5000);
    }

    /** A picture as the gallery holds it: a file in a DCIM folder and its MediaStore row. */
    private void picture(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | name.hashCode());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        driver.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's media store as the gallery fills it: a table each for images and videos. */
    public static class Gallery extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
