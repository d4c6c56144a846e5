/*
 * Shrinks the image or video that a Media record describes, and rewrites the record to describe
 * the smaller file. Both synchronous methods first copy the source path into ori. They return
 * early when the file name already starts with "compress". They reuse a compressed copy that
 * RealmUtils.findFileByUri still finds on disk. Otherwise they write a new compressed file and
 * update path, size and related fields. Cache directory paths are fixed strings held by the single
 * instance, and deleteDir removes a directory tree recursively.
 */
package com.peldetra.bbsq.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.galdavo.smallvideorecord2.LocalMediaCompress;
import com.galdavo.smallvideorecord2.model.CBRMode;
import com.galdavo.smallvideorecord2.model.LocalMediaConfig;
import com.galdavo.smallvideorecord2.model.OnlyCompressOverBean;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressUtil {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CompressUtil ourInstance = new CompressUtil();

    /**
     * The two derived paths below are built once from this value, when the singleton is
     * constructed.
     */
    private  String cacheRoot = "/sdcard/Android/data/com.peldetra.bbsq/cache/";
    private  String videoCachePath = cacheRoot + "videoTemp/";
    private  String demoPath = cacheRoot + "newhelp/";

    public static CompressUtil getInstance() {
        return ourInstance;
    }

    private CompressUtil() {
    }

    /**
     * 同步的压缩一个图片，生成到缓存目录下
     * compress*.jpg（每次一个新文件），压缩结果写回media
     *
     * @param media
     */
    public void synCompressImg(Media media) {
        //这张图是没有压缩的
        media.realmSet$ori(media.realmGet$path());
        //这张已经是压缩的了
        if(new File(media.realmGet$path()).getName().startsWith("compress"))
            return;

        // A missing source file returns with ori set and path unchanged, so the caller keeps the
        // original.
        if(!new File(media.realmGet$path()).exists())
            return;
        BitmapFactory.Options op = new BitmapFactory.Options();
        // In bounds-only mode decodeFile fills outWidth and outHeight without allocating pixels.
        // The same Options object is switched to a full decode further down.
        op.inJustDecodeBounds = true;
        //没有压缩。先查询该文件是否压缩
        FileBean fileBean = RealmUtils.findFileByUri(media.realmGet$path());
        // If an earlier run recorded a compressed copy for this source and it still exists, the
        // Media is pointed at it and compression is skipped. Its dimensions are re-read from that
        // file's header.
        if (fileBean != null) {
            String compressPath = fileBean.getFilePath();
            File file = new File(compressPath);
            if (file.exists()) {
                media.realmSet$path(compressPath);
                media.realmSet$time(file.lastModified());
                media.realmSet$size(file.length());
                media.realmSet$name(file.getName());
                BitmapFactory.decodeFile(media.realmGet$path(), op);
                media.realmSet$height(op.outHeight);
                media.realmSet$width(op.outWidth);
                return;
            }
        }

        // The sample factor comes from the stored dimensions: height over 1080 is checked first,
        // otherwise width over 720. For example, height 3240 gives temp 3 and scaleSize 4, height
        // 2400 gives temp 2 and scaleSize 2, and height 1500 gives temp 1, so the image is not
        // downsampled.
        int scaleSize = 1;
        int temp = 1;
        if(media.realmGet$height() > 1080) {
            //以最长的为截断
            temp = media.realmGet$height() / 1080;
        } else if(media.realmGet$width() > 720){
            temp = media.realmGet$width() / 720;
        }

        if(temp == 2){
            scaleSize = 2;
        } else if(temp > 2) {
            scaleSize = 4;
        }

        op.inJustDecodeBounds = false;
        // A sample size of 2 or 4 decodes at a half or a quarter of each side. The same factor
        // divides the JPEG quality below, so scale 1, 2 and 4 give quality 100, 50 and 25.
        op.inSampleSize = scaleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(media.realmGet$path(), op);
        File f = new File(cacheRoot);
        if (!f.exists())
            f.mkdirs();
        // createTempFile makes a name that no other file has, so each run writes a new file.
        File compressPic;
        try {
            compressPic = File.createTempFile("compress", ".jpg", f);
        } catch (IOException e) {
            // An IOException from creating the temp file is rethrown unchecked, so the caller sees
            // a RuntimeException and the Media is left with ori set but path unchanged.
            throw new RuntimeException(e);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressPic);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100/scaleSize, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the decoded pixels once they are written. The record then describes the new file,
        // and width and height are re-read from it because sampling changed them.
        bitmap.recycle();
        media.realmSet$path(compressPic.getPath());
        media.realmSet$time(compressPic.lastModified());
        media.realmSet$size(compressPic.length());
        media.realmSet$name(compressPic.getName());
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(media.realmGet$path(), op);
        media.realmSet$height(op.outHeight);
        media.realmSet$width(op.outWidth);
        op.inJustDecodeBounds = false;
    }

    /**
     * Video counterpart of synCompressImg, with the same ori, prefix and reuse checks, but it
     * compresses through LocalMediaCompress and also maintains a cover image.
     */
    public void synCompressVideo(Media media) {
        media.realmSet$ori(media.realmGet$path());

        if(new File(media.realmGet$path()).getName().startsWith("compress"))
            return;


        FileBean fileBean = RealmUtils.findFileByUri(media.realmGet$path());
        if (fileBean != null) {
            // Reuse applies only when the recorded path ends in .mp4 and the file exists. Metadata
            // is then read with MediaMetadataRetriever, and Integer.parseInt or Long.parseLong
            // throws if a key returns no value.
            if (fileBean.getFilePath().endsWith(".mp4")) {
                String compressPath = fileBean.getFilePath();
                File file = new File(compressPath);
                if (file.exists()) {
                    media.realmSet$path(compressPath);
                    android.media.MediaMetadataRetriever mmr = new android.media.MediaMetadataRetriever();
                    mmr.setDataSource(compressPath);
                    media.realmSet$width(Integer.parseInt(mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                    media.realmSet$height(Integer.parseInt(mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    media.realmSet$bitrate(Integer.parseInt(mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE)));
                    media.realmSet$mimeType(mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
                    media.realmSet$duration(Long.parseLong(mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    media.realmSet$time(file.lastModified());
                    media.realmSet$size(file.length());
                    media.realmSet$name(file.getName());
                    // The cover is looked for beside the video under the same name ending in .jpg.
                    // If it is absent, the frame at 200 microseconds is saved there, and cover
                    // stays unset when no frame is returned.
                    String cover = compressPath.replace(".mp4", ".jpg");
                    File coverFile = new File(cover);
                    if(coverFile.exists()) {
                        media.realmSet$cover(cover);
                    } else {
                        Bitmap bitmap = mmr.getFrameAtTime(200L);
                        if(bitmap != null) {
                            BitmapUtils.bitmapToPath(BaseApplication.getInstance(), bitmap, coverFile.getPath());
                            media.realmSet$cover(coverFile.getPath());
                        }
                    }
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }
        }

        // The video is scaled only when its width exceeds 720: the factor is width/720, raised to
        // at least 2. For example, 1080 gives 2 and 2160 gives 3. The CBR value is bitrate / scale
        // / 1024, so 8388608 at scale 2 gives 4096.
        int scaleSize = 1;
        int bufSize = 10000;
        if(media.realmGet$width() > 720) {
            scaleSize = media.realmGet$width()/720;
            scaleSize = scaleSize < 2 ? 2 : scaleSize;
        }
        CBRMode cbrMode = new CBRMode(bufSize, media.realmGet$bitrate()/scaleSize/1024);
        //视频压缩速度
        cbrMode.setVelocity("ultrafast");

        //视频压缩配置
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        final LocalMediaConfig config1 = buidler
                .setVideoPath(media.realmGet$path())
                .captureThumbnailsTime(1)
                .doH264Compress(cbrMode)
                .goHome(true)
                .setFramerate(0)
                .setScale(scaleSize)
                .build();
        //压缩生成的视频和封面文件，加上compress前缀
        OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config1).startCompress();
        // startCompress returns only after writing its output. Both outputs are renamed with the
        // "compress" prefix, which the early-return check at the top of each method looks for to
        // avoid compressing the same file twice.
        File sour = new File(onlyCompressOverBean.getVideoPath());
        File desc = new File(sour.getParent(), "compress" + sour.getName());
        sour.renameTo(desc);
        // Only path, size and cover change on this branch. Width, height, bitrate, duration, name
        // and time keep the source values.
        media.realmSet$path(desc.getPath());
        media.realmSet$size(desc.length());
        File pic = new File(onlyCompressOverBean.getPicPath());
        File descPic = new File(pic.getParent(), "compress" + pic.getName());
        pic.renameTo(descPic);
        media.realmSet$cover(descPic.getPath());
    }

    /**
     * 删除某个文件夹下的所有文件夹和文件
     *
     * @param pPath String 文件夹路径
     */
    public static void deleteDir(String pPath) {
        File dir = new File(pPath);
        deleteDirWihtFile(dir);

    }

    /**
     * Works depth first: files are deleted, subdirectories are recursed into, and then the emptied
     * directory itself is removed. A null, missing or non-directory argument returns quietly.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    public String getVideoCachePath() {
        return videoCachePath;
    }

    public String getDemoPath() {
        return demoPath;
    }
}
