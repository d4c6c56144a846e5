// Stand-in for the small-video recorder's com.galdavo.smallvideorecord2.LocalMediaCompress, a native
// FFmpeg H.264 encoder that no registry serves. It does not re-encode: the output video is a copy
// of the input, and the thumbnail is the frame at captureThumbnailsTime seconds, or a small solid
// picture when no frame can be read. Both go to <java.io.tmpdir>/smallvideo/<time>/<time>.mp4|.jpg.
package com.galdavo.smallvideorecord2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.galdavo.smallvideorecord2.model.LocalMediaConfig;
import com.galdavo.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        String name = String.valueOf(System.currentTimeMillis());
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "smallvideo"), name);
        dir.mkdirs();
        File video = new File(dir, name + ".mp4");
        File pic = new File(dir, name + ".jpg");
        try {
            InputStream in = new FileInputStream(config.getVideoPath());
            OutputStream out = new FileOutputStream(video);
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();

            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(config.getVideoPath());
                frame = retriever.getFrameAtTime(config.getCaptureThumbnailsTime() * 1000000L);
            } catch (RuntimeException e) {
                Log.e("LocalMediaCompress", "no frame: " + e);
            } finally {
                retriever.release();
            }
            if (frame == null) {
                frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
            }
            OutputStream picOut = new FileOutputStream(pic);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, picOut);
            picOut.close();
        } catch (IOException e) {
            Log.e("LocalMediaCompress", "compress failed: " + e);
        }
        return new OnlyCompressOverBean(video.getPath(), pic.getPath());
    }
}
