/*
 * Robolectric tests of UserActivity, reached by tapping HomeActivity's center button.
 * logInFromHome starts home first and logs in after, and openUserCentre adds the tap. One test
 * checks the shown user data, waits for the avatar images, and checks that each row opens its
 * screen carrying the right work type. The other removes the logged-in user from the server and
 * checks that the app shows a toast, clears the current user and sends the next tap to
 * LoginActivity. isPink draws a view into a bitmap, using native graphics, and tests its middle
 * pixel.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Presentation.KV;
import com.peldetra.bbsq.R;

import org.junit.Rule;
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

    @Rule
    public final AppDriver driver = new AppDriver();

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
        // These values are the server's stored data for the user with mobile 13800000001.
        assertEquals("林一", AppDriver.text(user, R.id.name));
        assertEquals("2", AppDriver.text(user, R.id.bbnum));
        assertEquals("0", AppDriver.text(user, R.id.yuangao));
        assertEquals("0", AppDriver.text(user, R.id.caogao));
        assertEquals("去激活", AppDriver.text(user, R.id.huiyuan));

        // Each entry opens its screen (PayActivityTest takes the VIP row); each list gets its type.
        int[] rows = {R.id.v_bbnum, R.id.v_yuangao, R.id.v_caogao, R.id.v_feedback, R.id.v_config};
        List<Class<? extends Activity>> screens = Arrays.asList(WorkListActivity.class, WorkListActivity.class,
                WorkListActivity.class, FeedbackActivity.class, ConfigActivity.class);
        Constant.WorkType[] types = {Constant.WorkType.WORK_ONLINE, Constant.WorkType.WORK_DOBACK,
                Constant.WorkType.DRAFT, null, null};
        // rows, screens and types are parallel arrays read by the same index i. The null types
        // expect no type extra on the feedback and config intents.
        for (int i = 0; i < rows.length; i++) {
            user.findViewById(rows[i]).performClick();
            Activity shown = driver.runUntilShown(screens.get(i), 5000);
            assertEquals(types[i], shown.getIntent().getSerializableExtra(KV.type));
            shown.finish();
            // Each screen is finished and UserActivity must be shown again before the next row is
            // clicked.
            assertNotNull(driver.runUntilShown(UserActivity.class, 5000));
        }
    }

    @Test
    public void replyWith10002SendsTheUserToLogInAgain() throws Exception {
        HomeActivity home = logInFromHome("13800000002");
        // The user is removed after logging in, so the app still holds a token when the next
        // request for that user fails.
        driver.server.removeUser("u2");
        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(HomeActivity.class, 5000));
        assertEquals("用户信息错误,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertNull(TokenManager.getCurrentUser());
        // The current user has been cleared, so the same tap now opens LoginActivity instead of
        // the user centre.
        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
    }

    private UserActivity openUserCentre(String mobile) throws Exception {
        HomeActivity home = logInFromHome(mobile);
        home.findViewById(R.id.center).performClick();
        return driver.runUntilShown(UserActivity.class, 5000);
    }

    private HomeActivity logInFromHome(String mobile) throws Exception {
        HomeActivity home = driver.launchToHome();
        driver.logIn(mobile);
        return home;
    }

    /** Whether the middle of the view, as drawn, is the pink of the picture (give or take colour management). */
    private static boolean isPink(View view) {
        // The view must be laid out with a nonzero size, because createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int color = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Each channel must be within 7 of its target. For example, red 0xE5 is 6 away from 0xEB
        // and passes, while 0xE3 is 8 away and fails.
        return Math.abs(Color.red(color) - 0xEB) < 8 && Math.abs(Color.green(color) - 0x5E) < 8
                && Math.abs(Color.blue(color) - 0x9C) < 8;
    }
}
