package com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Callback in three steps: onBefore() at once on the calling (UI) thread, onRun() on a new
 * worker thread, then onAfter() with onRun()'s result back on the UI thread.
 */
public class Invoker {

    private final Callback callback;

    public Invoker(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        callback.onBefore();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = callback.onRun();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter(result);
                    }
                });
            }
        }).start();
    }
}
