package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Adapter.DraftAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DraftListActivityTest {

    private static final String ID = "draft-list-test";
    private AppDriver driver;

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
                copy.setExtrasClassLoader(DraftListActivityTest.class.getClassLoader());
                return super.start(copy);
            }
        };
    }

    @After
    public void tearDown() {
        RealmUtils.deletFromDraft(ID);
        driver.stop();
    }

    @Test
    public void draftWithTextOpensFromTheDraftListAndIsDeleted() throws Exception {
        logIn();
        // A draft of a picture and a text, as the editor stores it.
        File file = new File(driver.app.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final List<Block> blocks = new ArrayList<>();
        blocks.add(new Block(6, 6, 0, BlockContent.assemble().asPic()
                .setContent(file.getPath(), file.getPath(), file.getPath(), BlockContent.PathType.LOCAL_PATH).build()));
        blocks.add(new Block(2, 6, 1, BlockContent.assemble().asText().setContent("", "一段文字", "").build()));
        RealmUtils.save(new StoreWorkContentEvent(ID, blocks, "", ""));

        final Intent[] sent = new Intent[1];
        IntentUtil.go2DraftList(new ContextWrapper(driver.app) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, 0);
        DraftListActivity list = driver.start(sent[0]);
        final RecyclerView local = drafts(list.findViewById(R.id.vp));
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return position(local) >= 0 && local.findViewHolderForAdapterPosition(position(local)) != null;
            }
        }, 5000));

        // A tap opens the draft for editing with its blocks.
        local.findViewHolderForAdapterPosition(position(local)).itemView.performClick();
        final WorkActivity work = driver.runUntilShown(WorkActivity.class, 5000);
        assertNotNull(work);
        assertEquals(MakeState.MAKE, work.isMake());
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return work.findViewById(R.id.tv_import) != null && work.getDisplayBlocks().size() == 2;
            }
        }, 5000));
        for (int i = 0; i < 2; i++) {
            assertEquals(blocks.get(i).getId(), work.getDisplayBlocks().get(i).getId());
            assertEquals(blocks.get(i).getBlockContent().getContentType(), work.getDisplayBlocks().get(i).getBlockContent().getContentType());
        }
        assertEquals("一段文字", work.getDisplayBlocks().get(1).getBlockContent().getBrief());

        // Back asks first; 退出编辑 leaves the draft as it was.
        work.onBackPressed();
        PopupWindow pop = shadowOf(driver.app).getLatestPopupWindow();
        find(pop.getContentView(), "退出编辑").performClick();
        assertTrue(driver.runUntilShown(DraftListActivity.class, 5000) == list);

        // A long press shows the delete badges; the badge and 确认 delete the draft.
        local.findViewHolderForAdapterPosition(position(local)).itemView.performLongClick();
        driver.run(100);
        local.findViewHolderForAdapterPosition(position(local)).itemView.findViewById(R.id.delet).performClick();
        pop = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(AppDriver.visibleTexts(pop.getContentView()).contains("你的作品将会永久删除！确认吗?"));
        find(pop.getContentView(), "确认").performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return position(local) < 0;
            }
        }, 5000));
        assertTrue(RealmUtils.findBlockById(ID).isEmpty());
    }

    /** The adapter position of the test's draft in the list, or -1. */
    private static int position(RecyclerView list) {
        DraftAdapter adapter = (DraftAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (ID.equals(adapter.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The list of local drafts (the pager's other page lists works from the server). */
    private static RecyclerView drafts(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DraftAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = drafts(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void logIn() throws Exception {
        User user = new User();
        user.setMobile("13800000002");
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
    }
}
