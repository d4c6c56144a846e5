package com.peldetra.bbsq.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body so that reading it reports progress to the listener.
 */
public class GlideProgressInterceptor implements Interceptor {
    private GlideProgressListener glideProgressListener;

    public GlideProgressInterceptor(GlideProgressListener glideProgressListener) {
        this.glideProgressListener = glideProgressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new GlideProgressResponseBody(response.body(), glideProgressListener))
                .build();
    }
}
