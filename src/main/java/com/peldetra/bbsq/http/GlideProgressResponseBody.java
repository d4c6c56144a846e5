/*
 * Wraps an OkHttp response body so every read from it reports cumulative bytes to a progress
 * listener. Content type and length come from the wrapped body. source wraps the underlying source
 * once and reuses it, so the running count covers the whole body.
 */
package com.peldetra.bbsq.http;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 此类的作用: 对于进度的处理
 */
public class GlideProgressResponseBody extends ResponseBody {
    private BufferedSource source;
    private ResponseBody  responseBody;
    private GlideProgressListener glideProgressListener;

    public GlideProgressResponseBody(ResponseBody responseBody, GlideProgressListener glideProgressListener) {
        this.responseBody = responseBody;
        this.glideProgressListener = glideProgressListener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        // An exception from the wrapped body is logged and 0 is returned instead.
        long contentLength = 0;
        try {
            contentLength = responseBody.contentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            try {
                // If wrapping throws, the field stays null and null is returned.
                source = Okio.buffer(source(responseBody.source()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return source;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read,
                // or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (glideProgressListener != null) {
                    // The total is the wrapped body's length, which OkHttp gives as -1 when
                    // unknown.
                    glideProgressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
