/*
 * Drives the membership purchase screen for a logged-in user against the local test server. Paying
 * hands the server's order to the WeChat SDK; weChatNotFound reads the SDK's own log line to see
 * that it tried to open WeChat, and weChatReplies plays WeChat's answer into the app's pay entry
 * activity through the SDK channel. The test sets the membership end date on the server itself,
 * and the success popup and the user screen must both show it.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * The log tag the SDK's API class writes under; weChatNotFound reads only this tag.
     */
    private static final String WX_API = "MicroMsg.SDK.WXApiImplV10";

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void payHandsTheOrderToWeChatAndShowsTheEndDateOncePaid() throws Exception {
        driver.logIn("13800000001");
        // Started directly after log-in, so the test keeps a handle on the same user screen it
        // checks at the end.
        final UserActivity user = driver.start(new Intent(driver.app, UserActivity.class));
        user.findViewById(R.id.v_huiyuan).performClick();
        final PayActivity pay = driver.runUntilShown(PayActivity.class, 5000);
        // Prices come from the server, so the test waits for them to appear.
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.visibleTexts(pay.getWindow().getDecorView()).contains("¥ 298");
            }
        }, 5000));
        assertTrue(AppDriver.visibleTexts(pay.getWindow().getDecorView()).contains("¥ 30"));

        // The server's order goes to the WeChat SDK, which finds no WeChat app: nothing is paid.
        pay.findViewById(R.id.item_pay_weixin_text).performClick();
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weChatNotFound();
            }
        }, 5000));
        // With no reply yet, the wait dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(driver.server.user("u1").isVip());

        // Paid by the test alone; WeChat then reports success to the app.
        driver.server.user("u1").setVipEnd(Instant.parse("2031-03-15T12:00:00Z").toEpochMilli());
        // In the WeChat SDK an errCode of 0 is success (ERR_OK).
        weChatReplies(0);
        assertTrue(driver.runUntil(() -> driver.shownPopup() != null, 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PopupWindow popup = driver.shownPopup();
        assertEquals("恭喜您购买会员成功,\n会员有效期2031-03-15",
                ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        // The popup's left button closes it back to the user screen, where the test then waits for
        // the new end date.
        popup.getContentView().findViewById(R.id.left).performClick();
        assertNotNull(driver.runUntilShown(UserActivity.class, 5000));
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "会员有效期至: 2031-03-15".equals(((TextView) user.findViewById(R.id.huiyuan)).getText().toString());
            }
        }, 5000));
    }

    @Test
    public void failedPayRepliesCloseTheWaitAndGrantNothing() throws Exception {
        driver.logIn("13800000002");
        PayActivity pay = driver.start(new Intent(driver.app, PayActivity.class));
        // -2 is the SDK's user-cancel code, which this screen treats as a failed payment.
        weChatReplies(-2);
        assertTrue(driver.runUntilToast("支付失败!", 5000));
        // No success popup was ever shown in the app.
        assertNull(shadowOf(driver.app).getLatestPopupWindow());

        // The account is closed on the server: the order is refused and WeChat is never asked.
        driver.server.removeUser("u2");
        pay.findViewById(R.id.item_pay_weixin_text).performClick();
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertTrue(driver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !wait.isShowing();
            }
        }, 5000));
        // No SDK log line means the refused order never reached WeChat.
        assertFalse(weChatNotFound());
    }

    /**
     * True once the SDK has logged that it could not open the WeChat app.
     */
    private static boolean weChatNotFound() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(WX_API);
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.contains("open wx app failed, not installed")) {
                return true;
            }
        }
        return false;
    }

    /** WeChat calls the app's pay entry with its result, as its SDK channel sends it. */
    private void weChatReplies(int errCode) throws Exception {
        // PayResp.toBundle writes the response fields; the token key is added beside them as the
        // channel sends it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = driver.app.getPackageName();
        // The target is the app's wxapi.WXPayEntryActivity, the class the WeChat SDK sends pay
        // results to.
        args.targetClassName = driver.app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://pay";
        args.bundle = bundle;
        // The assertion fails if the channel could not deliver the reply.
        assertTrue(MMessageActV2.send(driver.app, args));
    }
}
