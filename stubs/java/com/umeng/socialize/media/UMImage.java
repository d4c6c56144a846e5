// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: an image to share, from a
// file, a drawable resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private File file;
    private int resource;
    private Bitmap bitmap;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, int resource) {
        this.resource = resource;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean hasContent() {
        return (file != null && file.exists()) || resource != 0 || bitmap != null;
    }
}
