package com.peldetra.bbsq.Presentation.Framework;

/**
 * Progress of a publish upload.
 */
public interface OnUploadProgressListener {
    /**
     * progress is the share of all files uploaded so far, from 0 to 1.
     */
    void onProgressUpdate(double progress);

    void failed();
}
