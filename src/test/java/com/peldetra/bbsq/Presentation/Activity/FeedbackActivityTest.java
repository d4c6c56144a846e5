/*
 * Checks the feedback screen's two outcomes after submit, with a fresh FeedbackActivity started
 * before each test. Non-blank text is cleared from the input at once, and a thank-you popup then
 * appears whose left button closes the screen. Text of only spaces is refused with a toast and
 * opens neither a dialog nor a popup.
 */
package com.peldetra.bbsq.Presentation.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final AppDriver driver = new AppDriver();
    private FeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        feedback = driver.start(new Intent(driver.app, FeedbackActivity.class));
    }

    @Test
    public void sentFeedbackIsThanked() throws Exception {
        ((EditText) feedback.findViewById(R.id.input)).setText("希望能加更多模板");
        feedback.findViewById(R.id.submit).performClick();
        // The input must be empty straight after the click, before any reply has been waited for.
        assertEquals("", ((EditText) feedback.findViewById(R.id.input)).getText().toString());
        // The popup is polled for up to 5000 rather than read at once, since it appears only after
        // the submit completes.
        assertTrue(driver.runUntil(() -> driver.shownPopup() != null, 5000));
        PopupWindow popup = driver.shownPopup();
        assertEquals("我们已经收到您的反馈,感谢您对宝贝的支持.",
                ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        popup.getContentView().findViewById(R.id.left).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        ((EditText) feedback.findViewById(R.id.input)).setText("   ");
        feedback.findViewById(R.id.submit).performClick();
        // Runs 500 first so a late dialog or popup would already exist when the null checks run.
        driver.run(500);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(driver.app).getLatestPopupWindow());
    }
}
