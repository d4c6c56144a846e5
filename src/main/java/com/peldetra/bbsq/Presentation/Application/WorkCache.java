package com.peldetra.bbsq.Presentation.Application;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Data.Entity.MediaFile;
import com.peldetra.bbsq.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Local copies of the media of the work on screen, and the views that show them, both by uri.
 * A view is known by the MediaFile in its R.string.mediafile tag.
 */
public class WorkCache {

    private static final WorkCache instance = new WorkCache();

    private Map<String, View> views = new HashMap<>();
    private Map<String, File> files = new HashMap<>();

    public static WorkCache getInstance() {
        return instance;
    }

    private WorkCache() {
    }

    public void setMediaFileView(View view) {
        MediaFile mediaFile = (MediaFile) view.getTag(R.string.mediafile);
        views.put(mediaFile.getOrignPath(), view);
    }

    /**
     * Keeps the downloaded file of uri and shows it.
     */
    public void putLocalFile(String uri, File file) {
        files.put(uri, file);
        showView(uri);
    }

    /**
     * Loads the local copy of uri into its view: the downloaded file, else the MediaFile's cover.
     * Views that are not ImageViews are left as they are.
     */
    public void showView(String uri) {
        View view = views.get(uri);
        if (!(view instanceof ImageView))
            return;
        File file = files.get(uri);
        if (file == null)
            file = new File(((MediaFile) view.getTag(R.string.mediafile)).getCoverPath());
        Glide.with(view.getContext()).load(file).into((ImageView) view);
    }

    /**
     * Forgets all files and views, for a new work.
     */
    public void clear() {
        views.clear();
        files.clear();
    }
}
