package com.peldetra.bbsq.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body so that reading it reports progress to the listener. The body is read
 * on Glide's worker thread; the listener is called on the main thread, since the listeners update
 * views.
 */
public class GlideProgressInterceptor implements Interceptor {
    private GlideProgressListener glideProgressListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public GlideProgressInterceptor(final GlideProgressListener glideProgressListener) {
        this.glideProgressListener = new GlideProgressListener() {
            @Override
            public void onProgress(final long progress, final long total, final boolean done) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        glideProgressListener.onProgress(progress, total, done);
                    }
                });
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new GlideProgressResponseBody(response.body(), glideProgressListener))
                .build();
    }
}
