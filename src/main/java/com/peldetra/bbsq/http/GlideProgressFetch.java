/*
 * Fetches an image URL for Glide with OkHttp so that download progress can be reported to a
 * listener. loadData runs the request synchronously and returns the body stream, which stays open
 * until Glide calls cleanup. cancel only marks the fetch, and the mark is read after the response
 * arrives.
 */
package com.peldetra.bbsq.http;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide进度的下载Fetch
 */
public class GlideProgressFetch implements DataFetcher<InputStream> {
    private String url;
    private boolean isCancelled;
    private Call progressCall;
    private InputStream stream;
    private GlideProgressListener glideProgressListener;

    public GlideProgressFetch(String url, GlideProgressListener glideProgressListener) {
        this.url = url;
        this.glideProgressListener = glideProgressListener;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // A new client is built per load so the interceptor carries this fetch's own listener.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new GlideProgressInterceptor(glideProgressListener));
        Request request = new Request.Builder().url(url).build();

        try {
            progressCall = builder.build().newCall(request);
            Response response = progressCall.execute();
            // Cancellation is checked once, after execute returns; a cancelled fetch closes the
            // body and returns null.
            if (isCancelled) {
                response.body().close();
                return null;
            }
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            } else {
                // The stream is kept so cleanup can close it once Glide has decoded it.
                stream = response.body().byteStream();
                return stream;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network errors and non-success status are both passed on to the loader as the
            // thrown exception.
            throw e;
        }
    }

    @Override
    public void cleanup() {
        // The field is nulled whether or not close fails, so a second cleanup does nothing to the
        // stream.
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                stream = null;
            }
        }
        if (progressCall != null) {
            progressCall.cancel();
        }
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        isCancelled = true;

    }
}
