package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the last reply body of a cached request in the app's cache folder, one file per URL.
 */
public class ConfigCache {

    public static void setUrlCache(String body, String url) {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "url_cache");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, Integer.toHexString(url.hashCode())))) {
            writer.write(body);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
