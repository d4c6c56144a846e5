/*
 * Glide download target for a File. Its success callback ignores the file, and its failure
 * callback only defers to SimpleTarget, so nothing is kept.
 */
package com.peldetra.bbsq;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class FileDown extends SimpleTarget<File> {
    @Override public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {

    }

    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }
}
