package com.peldetra.bbsq.Common;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaUtils {

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * A new file in DCIM/Camera for the camera to write into. Only pictures (MEDIA_TYPE_IMAGE) are
     * taken; any other type gives null.
     */
    public static Uri getOutputMediaFileUri(int type) {
        if (type != MEDIA_TYPE_IMAGE)
            return null;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
