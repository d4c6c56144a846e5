/*
 * Logs in with an access token that expires at once, then lifts the lifetime so the refreshed
 * token stays valid. Opening the user centre must replace both tokens and show the profile name
 * before the test walks to settings and logs out.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.R;

import org.junit.Rule;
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

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void logOutFromSettingsClearsTheSessionAndShowsHomeLoggedOut() throws Exception {
        assertNotNull(driver.launchToHome());
        // Lifetime 0 makes the token from the next log-in expired as soon as it is issued.
        driver.server.setAccessTokenLifetime(0);
        driver.logIn("13800000001");
        // Restored before any refresh, so the token the refresh issues does not expire too.
        driver.server.setAccessTokenLifetime(3600 * 1000L);
        // Kept to prove that the refresh replaced both tokens.
        final String expired = TokenManager.getAccessToken();
        final String refresh = TokenManager.getRefreshToken();

        driver.current().findViewById(R.id.center).performClick();
        final UserActivity user = driver.runUntilShown(UserActivity.class, 5000);
        // the expired token is refreshed and the profile request sent again
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !expired.equals(TokenManager.getAccessToken()) && !refresh.equals(TokenManager.getRefreshToken())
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

        // Logged out, the centre button leads to log-in again.
        home.findViewById(R.id.center).performClick();
        assertNotNull(driver.runUntilShown(LoginActivity.class, 5000));
    }
}
