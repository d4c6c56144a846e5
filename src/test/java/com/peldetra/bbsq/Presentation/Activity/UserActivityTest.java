package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.Presentation.KV;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivityTest {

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
    public void centerShowsTheUserAndOpensItsEntries() throws Exception {
        final UserActivity user = openUserCentre("13800000001");
        // u1's avatar is a pink picture: the round head shows it, the header behind it blurred.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isPink(user.findViewById(R.id.head)) && isPink(user.findViewById(R.id.bg));
            }
        }, 8000));
        assertEquals("林一", text(user, R.id.name));
        assertEquals("2", text(user, R.id.bbnum));
        assertEquals("0", text(user, R.id.yuangao));
        assertEquals("0", text(user, R.id.caogao));
        assertEquals("去激活", text(user, R.id.huiyuan));

        // Each entry opens its screen (PayActivityTest takes the VIP row); each list gets its type.
        int[] rows = {R.id.v_bbnum, R.id.v_yuangao, R.id.v_caogao, R.id.v_feedback, R.id.v_config};
        List<Class<? extends Activity>> screens = Arrays.asList(WorkListActivity.class, WorkListActivity.class,
                WorkListActivity.class, FeedbackActivity.class, ConfigActivity.class);
        Constant.WorkType[] types = {Constant.WorkType.WORK_ONLINE, Constant.WorkType.WORK_DOBACK,
                Constant.WorkType.DRAFT, null, null};
        for (int i = 0; i < rows.length; i++) {
            user.findViewById(rows[i]).performClick();
            Activity shown = driver.runUntilShown(screens.get(i), 5000);
            assertEquals(types[i], shown.getIntent().getSerializableExtra(KV.type));
            shown.finish();
            assertNotNull(driver.runUntilShown(UserActivity.class, 5000));
        }
    }

    @Test
    public void replyWith10002SendsTheUserToLogInAgain() throws Exception {
        HomeActivity home = logInFromHome("13800000002");
        driver.server.removeUser("u2");
        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(HomeActivity.class, 5000));
        assertEquals("用户信息错误,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertNull(TokenManager.getCurrentUser());
        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
    }

    private UserActivity openUserCentre(String mobile) throws Exception {
        HomeActivity home = logInFromHome(mobile);
        home.findViewById(R.id.center).performClick();
        return driver.runUntilShown(UserActivity.class, 5000);
    }

    private HomeActivity logInFromHome(String mobile) throws Exception {
        driver.grantPermissions();
        driver.launch();
        HomeActivity home = driver.runUntilShown(HomeActivity.class, 15000);
        logIn(mobile);
        return home;
    }

    /** Logs in by phone through the app's use case and stores the user as the log-in screens do. */
    private void logIn(String mobile) throws Exception {
        User user = new User();
        user.setMobile(mobile);
        user.setPassword("abc123");
        final LoginUseCase useCase = new LoginUseCase();
        useCase.putLogin(driver.app, user, BaseApplication.getInstance().DeviceInfo(), new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                TokenManager.setCurrentUser(useCase.getUserProfile());
            }
        });
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TokenManager.getCurrentUser() != null;
            }
        }, 5000));
    }

    private static String text(UserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the middle of the view, as drawn, is the pink of the picture (give or take colour management). */
    private static boolean isPink(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int color = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        return Math.abs(Color.red(color) - 0xEB) < 8 && Math.abs(Color.green(color) - 0x5E) < 8
                && Math.abs(Color.blue(color) - 0x9C) < 8;
    }
}
