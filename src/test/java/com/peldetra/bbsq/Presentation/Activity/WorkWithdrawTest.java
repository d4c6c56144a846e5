package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.RequestBody.Login;
import com.peldetra.bbsq.Data.Entity.ResponseBody.LoginResponse;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.HttpModule.ResponseObject;
import com.peldetra.bbsq.Data.Repository.UserRepository;
import com.peldetra.bbsq.Domain.Framework.DataCallback;
import com.peldetra.bbsq.Presentation.Adapter.WorkAdapter;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.CustomView.PullToRefreshViewPager;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing one's own published work and reopening it for editing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkWithdrawTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void ownWorkIsWithdrawnListedAsWithdrawnAndReopenedForEditing() throws Exception {
        driver.grantPermissions();
        driver.launch();
        HomeActivity home = driver.runUntilShown(HomeActivity.class, 15000);
        logIn(home, "13800000003");
        driver.run(1500);
        tap(((PullToRefreshViewPager) home.findViewById(R.id.view_pager)).getRefreshableView());
        WorkActivity work = driver.runUntilShown(WorkActivity.class, 10000);
        driver.run(1000);
        String id = work.getWorkId();
        View doBack = work.findViewById(R.id.doBack);
        assertEquals(View.VISIBLE, doBack.getVisibility());
        doBack.performClick();
        View pop = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("提示", "作品会返回宝贝原稿", "取消", "继续"), AppDriver.visibleTexts(pop));
        pop.findViewById(R.id.right).performClick();
        assertEquals(Arrays.asList("你确定?", "作品可在宝贝原稿里重新编辑发布", "取消", "确认撤回"), AppDriver.visibleTexts(pop));
        pop.findViewById(R.id.right).performClick();

        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 10000);
        assertEquals("宝贝原稿", AppDriver.visibleTexts(list.getWindow().getDecorView()).get(0));
        final RecyclerView grid = recycler(list.getWindow().getDecorView());
        assertTrue(driver.runUntil(() -> grid.getChildCount() == 1, 5000));
        assertEquals(id, ((WorkAdapter) grid.getAdapter()).getItem(0).getId());

        grid.getChildAt(0).performClick();
        WorkActivity edit = driver.runUntilShown(WorkActivity.class, 10000);
        assertEquals(MakeState.MAKE, edit.isMake());
        assertEquals("workdemo_" + id, edit.getWorkId());
        driver.run(1000);
        List<Block> blocks = edit.getDisplayBlocks();
        assertEquals(2, blocks.size());
        for (Block block : blocks) {
            assertTrue(new File(block.getBlockContent().getContent()).length() > 0);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in with phone and password and keeps the user as the current one, as a log-in does. */
    private void logIn(Activity activity, String mobile) throws Exception {
        User user = new User();
        user.setMobile(mobile);
        user.setPassword("abc123");
        Login login = new Login();
        login.setDevice(BaseApplication.getInstance().DeviceInfo());
        login.setUser(user);
        UserRepository.getInstance().putLogin(activity, login, new DataCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(ResponseObject responseObject) {
                TokenManager.setCurrentUser(((LoginResponse) responseObject.getBizData()).getUserProfile());
            }

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
            }
        });
        assertTrue(driver.runUntil(() -> TokenManager.isLogin() && TokenManager.getCurrentUser() != null, 5000));
    }
}
