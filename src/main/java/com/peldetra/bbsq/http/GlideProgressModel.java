/*
 * Glide model loader for String URLs that gives each load a GlideProgressFetch sharing this
 * loader's single progress listener.
 */
package com.peldetra.bbsq.http;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Glide加载进度组件
 */
public class GlideProgressModel implements StreamModelLoader<String> {
    private GlideProgressListener glideProgressListener;

    public GlideProgressModel(GlideProgressListener glideProgressListener) {
         this.glideProgressListener = glideProgressListener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new GlideProgressFetch(model, glideProgressListener);
    }


}
