/*
 * Downloads an image URL for Glide through OkHttp with a progress interceptor attached, returning
 * the response body as a stream. The call and stream are kept in fields so cleanup can close the
 * stream and cancel the call. cancel sets a flag that loadData reads once the response has
 * arrived.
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
public class GlideProgressFetch1 implements DataFetcher<InputStream> {
    private String url;
    private boolean isCancelled;
    private Call progressCall;
    private InputStream stream;
    private GlideProgressListener glideProgressListener;

    public GlideProgressFetch1(String url, GlideProgressListener glideProgressListener) {
        this.url = url;
        this.glideProgressListener = glideProgressListener;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each load gets its own client so progress reaches this fetcher's listener.
        builder.addInterceptor(new GlideProgressInterceptor(glideProgressListener));
        Request request = new Request.Builder().url(url).build();

        try {
            progressCall = builder.build().newCall(request);
            Response response = progressCall.execute();
            if (isCancelled) {
                // Closing the whole response releases its body before Glide is given null.
                response.close();
                return null;
            }
            if (!response.isSuccessful()) {
                response.close();
                // Codes outside the 2xx range become an IOException after the response is closed,
                // so Glide sees a failure rather than an empty stream.
                throw new IOException("Unexpected code " + response);
            } else {
                stream = response.body().byteStream();
                return stream;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failed requests and non-success codes are passed on to Glide.
            throw e;
        }
    }

    @Override
    public void cleanup() {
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
