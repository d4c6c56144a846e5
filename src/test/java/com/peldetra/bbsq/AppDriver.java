package com.peldetra.bbsq;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Data.Framework.RequestAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users would under Robolectric: the replacement server on a free loopback
 * port, RequestAPI and the Qiniu upload host pointed at it, activities started by the app's own
 * intents, the main looper driven with the clock so posted and delayed work and replies from
 * worker threads arrive.
 */
public class AppDriver {

    public final ReplacementServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() throws Exception {
        server = ReplacementServer.start(0);
        RequestAPI.HOST = "127.0.0.1";
        RequestAPI.PORT = server.port();
        QiniuUploadManager.UPLOAD_HOST = "127.0.0.1:" + server.port();
        app = RuntimeEnvironment.getApplication();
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

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        return controller.get();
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

    /** Runs the app until the condition holds or the time is up; returns whether it held. */
    public boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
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
     * then the server.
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
        server.stop();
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
}
