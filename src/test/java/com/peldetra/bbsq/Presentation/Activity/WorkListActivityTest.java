package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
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
import com.peldetra.bbsq.Presentation.IntentUtil;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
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
    public void publishedWorkIsDeletedAfterTwoConfirmations() throws Exception {
        driver.grantPermissions();
        driver.launch();
        HomeActivity home = driver.runUntilShown(HomeActivity.class, 15000);
        logIn(home, "13800000003");
        IntentUtil.go2WorkList(home, Constant.WorkType.WORK_ONLINE);
        WorkListActivity list = driver.runUntilShown(WorkListActivity.class, 10000);
        final RecyclerView grid = recycler(list.getWindow().getDecorView());
        final WorkAdapter adapter = (WorkAdapter) grid.getAdapter();
        assertTrue(driver.runUntil(() -> grid.getChildCount() > 1, 5000));
        final int shown = grid.getChildCount();
        String id = adapter.getItem(0).getId();

        grid.getChildAt(0).performLongClick();
        driver.run(100);
        View delet = grid.getChildAt(0).findViewById(R.id.delet);
        assertEquals(View.VISIBLE, delet.getVisibility());
        delet.performClick();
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
            new URL("http://127.0.0.1:" + driver.server.port() + "/platform/v1.3/works/" + id).openStream().close();
            fail("the server still has the work");
        } catch (FileNotFoundException gone) {
        }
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
