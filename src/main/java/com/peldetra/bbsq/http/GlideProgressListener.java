/*
 * Receives download progress: bytes read so far, total length, and completion.
 */
package com.peldetra.bbsq.http;

public interface GlideProgressListener {
    void onProgress(long progress, long total, boolean done);
}
