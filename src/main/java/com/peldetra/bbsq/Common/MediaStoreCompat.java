package com.peldetra.bbsq.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app straight into a file.
 */
public class MediaStoreCompat {

    public MediaStoreCompat(Context context, Handler handler) {
    }

    /**
     * Starts the camera app with a new file to write into and returns that file's path; the
     * result arrives in the activity's onActivityResult under requestCode.
     */
    public String invokeCameraCapture(Activity activity, int requestCode) {
        Uri uri = MediaUtils.getOutputMediaFileUri(MediaUtils.MEDIA_TYPE_IMAGE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri.getPath();
    }

    /**
     * The photo's Uri: the file at path when the camera wrote it, else the Uri the camera returned,
     * else null.
     */
    public Uri getCapturedPhotoUri(Intent data, String path) {
        File file = new File(path);
        if (file.exists())
            return Uri.fromFile(file);
        return data == null ? null : data.getData();
    }
}
