package com.peldetra.bbsq;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Common.RealmUtils;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.Persistence.Draft;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Activity.HomeActivity;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.CustomView.Dialog.CustomeDialog;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Runs the app as its users would under Robolectric: the replacement server on a free loopback
 * port, RequestAPI and the Qiniu upload host pointed at it, activities started by the app's own
 * intents (parcelled as on a device), the main looper driven with the clock so posted and delayed
 * work and replies from worker threads arrive. A test holds it as a rule
 * ({@code @Rule public final AppDriver driver = new AppDriver();}), which stops it after the test.
 */
public class AppDriver extends ExternalResource {

    public final ReplacementServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() {
        try {
            server = ReplacementServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        RequestAPI.HOST = "127.0.0.1";
        RequestAPI.PORT = server.port();
        QiniuUploadManager.UPLOAD_HOST = "127.0.0.1:" + server.port();
        app = RuntimeEnvironment.getApplication();
    }

    @Override
    protected void after() {
        stop();
    }

    /** The permissions LaunchActivity asks for, as a user who allows them. */
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher activity the manifest names. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** From the launcher to Home, as a user who allows the permissions asked for. */
    public HomeActivity launchToHome() throws Exception {
        grantPermissions();
        launch();
        return runUntilShown(HomeActivity.class, 15000);
    }

    /**
     * Starts the activity the intent names. The intent is marshalled as between activities on a
     * device, so its extras must parcel.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(AppDriver.class.getClassLoader());
        Class<T> cls = (Class<T>) Class.forName(copy.getComponent().getClassName());
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, copy).setup();
        stack.add(controller);
        return controller.get();
    }

    /** Starts the screen that the app's code (an IntentUtil.go2... call, say) asks for from the context given to it. */
    public <T extends Activity> T startFrom(Consumer<Context> sender) throws Exception {
        final Intent[] sent = new Intent[1];
        sender.accept(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        });
        return start(sent[0]);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run for the given wall time, moving the main looper's clock with it. Finished
     * activities are destroyed and the one below them resumed; an activity the app started is
     * created and shown.
     */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the app until the condition holds or the time is up; returns whether it held. The time
     * given is what a quick machine needs: a slower CI machine gets three times as long.
     */
    public boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + 3 * millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Runs until an activity of the class is on top. */
    public <T extends Activity> T runUntilShown(final Class<T> cls, long millis) throws Exception {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cls.isInstance(current());
            }
        }, millis);
        return cls.isInstance(current()) ? cls.cast(current()) : null;
    }

    /** Runs until the latest toast reads the text; returns whether it came. */
    public boolean runUntilToast(final String text, long millis) throws Exception {
        return runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), millis);
    }

    /**
     * Runs the main looper until the activity starts a screen, without letting the driver open
     * it; returns the intent, or null when none came in time.
     */
    public Intent awaitStarted(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (next == null) {
                next = shadowOf(a).getNextStartedActivity();
            }
        }
        if (next != null && next.getComponent() != null) {
            start(next);
            onShown(current());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean top = i == stack.size() - 1;
                c.pause().stop().destroy();
                stack.remove(i);
                if (top && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                    onShown(current());
                }
            }
        }
        Thread.sleep(10);
    }

    /** Called for every screen that comes to the top; the start prints it. */
    protected void onShown(Activity activity) throws Exception {
    }

    /**
     * Closes every screen still open (so none stays registered with EventBus for the next test),
     * then drops the drafts of the Realm scope in use (the Realm stand-in outlives the test; a
     * closing editor may store one), then stops the server.
     */
    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            c.get().finish();
            if (i == stack.size() - 1) {
                c.pause();
            }
            c.stop().destroy();
        }
        stack.clear();
        List<String> drafts = new ArrayList<>();
        for (Draft draft : RealmUtils.findAllDraft()) {
            drafts.add(draft.getId());
        }
        for (String id : drafts) {
            RealmUtils.deletFromDraft(id);
        }
        server.stop();
    }

    /**
     * Logs in by phone with the seed's password as the log-in screen does: LoginUseCase (which
     * scopes the drafts to the user), then its profile stored as the current user.
     */
    public void logIn(String mobile) throws Exception {
        final User user = new User();
        user.setMobile(StringUtils.assemblePhoneNoWithAreaCode(mobile));
        user.setPassword("abc123");
        final LoginUseCase useCase = new LoginUseCase();
        await(callback -> useCase.putLogin(app, user, BaseApplication.getInstance().DeviceInfo(), callback));
        TokenManager.setCurrentUser(useCase.getUserProfile());
        assertTrue(TokenManager.isLogin() && TokenManager.getCurrentUser() != null);
    }

    /** A use-case call, given the callback it reports to. */
    public interface UseCaseCall {
        void start(UseCaseCallback callback);
    }

    /** Runs one use-case call to its end: null on success, else the failure it reported. */
    public RequestFailureResponse fails(UseCaseCall call) throws Exception {
        final boolean[] ok = new boolean[1];
        final RequestFailureResponse[] failure = new RequestFailureResponse[1];
        call.start(new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFail(Context context, RequestFailureResponse response) {
                failure[0] = response;
            }
        });
        assertTrue("no reply", runUntil(() -> ok[0] || failure[0] != null, 15000));
        return failure[0];
    }

    /** Runs one use-case call and waits for its success; a failure fails the test. */
    public void await(UseCaseCall call) throws Exception {
        RequestFailureResponse failure = fails(call);
        assertTrue("no success: " + (failure == null ? "" : failure.getFailureType()), failure == null);
    }

    /** A request straight to the replacement server, as another device would send it; returns the reply. */
    public String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/platform/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Logs a WeChat user in at the server (made on first use); returns the access token. */
    public String wechatToken(String unionId) throws Exception {
        return JSON.parseObject(call("POST", "v1.4/users/thirdPartyLogin", null,
                "{\"user\":{\"origin\":\"weixin\",\"unionId\":\"" + unionId + "\",\"nickname\":\"" + unionId + "\"}}"))
                .getJSONObject("accessToken").getString("accessToken");
    }

    /**
     * On a screen with a phone field and a captcha button (sign-up, password reset): types the
     * phone, taps "get captcha" and confirms the number in the dialog; returns the SMS code sent.
     */
    public String requestCaptcha(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone_number, phone);
        screen.findViewById(R.id.btn_get_captcha).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomeDialog, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the left button carries the confirm label and the callback
        Button confirm = (Button) dialog.findViewById(R.id.dlg_alert_btn_cancel);
        assertEquals(app.getString(R.string.btn_confirm), confirm.getText().toString());
        confirm.performClick();
        // issued once the spinner shown for the request is gone
        assertTrue(runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CustomeDialog)
                && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        return server.captchaCode(phone);
    }

    /** The popup window shown last, while it is showing; else null. */
    public PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Types the text into the activity's text field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the activity's text view. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger put down on the view at (x, y) and lifted. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view in the tree (its root first) of the class that passes the test, or null. */
    public static <T> T find(View view, Class<T> cls, Predicate<? super T> test) {
        if (cls.isInstance(view) && test.test(cls.cast(view))) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view in the tree of the class, or null. */
    public static <T> T find(View view, Class<T> cls) {
        return find(view, cls, found -> true);
    }

    /** The text view in the tree that reads the text, or null. */
    public static TextView find(View view, final String text) {
        return find(view, TextView.class, found -> text.contentEquals(found.getText()));
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * For @Config(shadows = ...) where the pull-to-refresh frame runs: it moves its header with a
     * Scroller and a runnable that posts itself again at once; the paused looper's clock stands
     * still while it runs, so the scroll would never end. Here each step of a Scroller counts as
     * one 16 ms frame.
     */
    @Implements(Scroller.class)
    public static class FrameStepScroller {
        @RealObject
        private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            long start = ReflectionHelpers.getField(real, "mStartTime");
            ReflectionHelpers.setField(real, "mStartTime", start - 16);
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
