package com.peldetra.bbsq.Presentation.Activity;

import android.content.Context;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;
import com.peldetra.bbsq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging out from the settings screen (Home → user centre → settings → log out → Home), on a
 * session whose access token expired and is refreshed on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        driver.grantPermissions();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Logs u1 in as the log-in screens do: LoginUseCase, then the profile stored as the current user. */
    private void logIn() throws Exception {
        User user = new User();
        user.setMobile("+8613800000001");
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

            @Override
            public void onFail(Context context, RequestFailureResponse reason) {
            }
        });
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TokenManager.getCurrentUser() != null;
            }
        }, 5000));
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndShowsHomeLoggedOut() throws Exception {
        driver.launch();
        assertNotNull(driver.runUntilShown(HomeActivity.class, 15000));
        driver.server.setAccessTokenLifetime(0);
        logIn();
        driver.server.setAccessTokenLifetime(3600 * 1000L);
        final String expired = TokenManager.getAccessToken();

        driver.current().findViewById(R.id.center).performClick();
        final UserActivity user = driver.runUntilShown(UserActivity.class, 5000);
        // the expired token is refreshed and the profile request sent again
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !expired.equals(TokenManager.getAccessToken())
                        && "林一".equals(((TextView) user.findViewById(R.id.name)).getText().toString());
            }
        }, 5000));

        user.findViewById(R.id.v_config).performClick();
        ConfigActivity config = driver.runUntilShown(ConfigActivity.class, 5000);
        config.findViewById(R.id.v_logout).performClick();
        HomeActivity home = driver.runUntilShown(HomeActivity.class, 5000);
        assertNotNull(home);
        assertNull(TokenManager.getCurrentUser());
        assertFalse(TokenManager.isLogin());

        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
    }
}
