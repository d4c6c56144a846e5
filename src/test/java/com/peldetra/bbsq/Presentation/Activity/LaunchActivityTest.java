/*
 * Drives the app from its manifest launcher through the launch screen to Home, using the AppDriver
 * rule to start activities, run them and reach the local test server in driver.server. The tests
 * cover a plain launch, a check-in answer that brings a forced-upgrade prompt, a check-in that
 * cannot connect, and a refused phone permission.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * A JUnit rule field, so each test method gets a fresh driver on its own test instance.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void launcherFromTheManifestReachesHome() throws Exception {
        // Granted before launch, so the launch screen does not stop at the permission request that
        // the last test answers by hand.
        driver.grantPermissions();
        assertTrue(driver.launch() instanceof LaunchActivity);
        assertTrue(driver.runUntilShown(HomeActivity.class, 15000) != null);
    }

    /** The check-in reports version 1, which the server's data file marks for a forced upgrade. */
    @Test
    public void checkInPolicyBringsTheUpgradePromptOnHome() throws Exception {
        HomeActivity home = driver.launchToHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomeDialog && dialog.isShowing());
        assertEquals("此版本已停止服务，请升级后使用",
                ((TextView) dialog.findViewById(R.id.dlg_alert_txt_content)).getText().toString());
        // On this prompt the cancel button is the one that starts the download, which the next
        // started intent shows.
        dialog.findViewById(R.id.dlg_alert_btn_cancel).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link carries the test server's port, so the upgrade target points at the same local
        // server.
        assertEquals("http://127.0.0.1:" + driver.server.port() + "/download/android_playplus-5.apk",
                view.getDataString());
    }

    /** A check-in that fails counts as no upgrade: Home opens without a prompt. */
    @Test
    public void failedCheckInStillOpensHome() throws Exception {
        // Port 0 lets the system pick a free port; closing it straight after leaves a port with no
        // listener, so requests sent to RequestAPI.PORT are refused.
        ServerSocket closed = new ServerSocket(0);
        RequestAPI.PORT = closed.getLocalPort();
        closed.close();
        assertNotNull(driver.launchToHome());
        // Every shown dialog is checked, not just the latest, so an upgrade prompt covered by a
        // later dialog still fails the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CustomeDialog);
        }
    }

    @Test
    public void deniedPhonePermissionKeepsTheLaunchScreenWithAToast() throws Exception {
        final Activity launch = driver.launch();
        // The permission request comes while the launch runs, so the test waits until one is
        // recorded.
        driver.runUntil(() -> shadowOf(launch).getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Only the phone-state permission is denied; a request for storage and phone state, for
        // example, is answered granted, denied.
        for (int i = 0; i < results.length; i++) {
            boolean phone = Manifest.permission.READ_PHONE_STATE.equals(request.requestedPermissions[i]);
            results[i] = phone ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Robolectric records the request but never answers it, so the result is handed to the
        // activity directly.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals("手机权限已被禁用,无法正常使用,请在系统设置中打开!", ShadowToast.getTextOfLatestToast());
        // Running on shows that the launch screen does not move on later.
        driver.run(5000);
        assertTrue(driver.current() == launch);
        assertFalse(launch.isFinishing());
    }
}
