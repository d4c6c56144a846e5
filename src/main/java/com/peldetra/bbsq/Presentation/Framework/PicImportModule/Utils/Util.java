/*
 * Gathers photo and video entries from the Android media store and from folders on disk, and turns
 * each one into a Media record or an ImgFolderBean. getAllMedia runs getVideo and getImage against
 * the external and internal store tables. All four calls write into one map keyed by display name,
 * and the map's values are then sorted. getMediaByFile builds the same records for a single
 * directory by reading the files and their metadata directly. A video's cover comes from the
 * store's thumbnail table, or else from a PNG frame written next to the video at the path
 * pathReplace gives; getAllFolder merges the image and video folder lists into one entry per
 * directory. Every CursorLoader here is run by calling loadInBackground directly, so each query
 * blocks the calling thread.
 */
package com.peldetra.bbsq.Presentation.Framework.PicImportModule.Utils;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldetra.bbsq.Common.BitmapUtils;
import com.peldetra.bbsq.Common.CompressUtil;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Has only static methods and no fields; the only state shared between calls is the map that
 * getAllMedia passes to its helpers.
 */
public class Util {

//    获取Gallery
    public static ArrayList<String> getGalleryPhotos(Activity act) {
        // Collects the _data path of each row in the external images table. Any exception is
        // printed, and the paths gathered before it are still returned.
        ArrayList<String> galleryList = new ArrayList<String>();

        try {
            String[] columns = {MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID};
            // managedQuery hands the cursor to the activity to manage, so it is not closed here.
            Cursor imagecursor = act.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media._ID);
            if(imagecursor!=null && imagecursor.getCount() >0)
            {
                while(imagecursor.moveToNext())
                {
                    String item = new String() ;
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item = imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The query sorted rows by _ID ascending, so reversing puts the newest entries first; ids
        // 3, 7, 9 come back as the paths for 9, 7, 3.
        Collections.reverse(galleryList);
        return galleryList;
    }
    public static ArrayList<String> getGalleryVideos(Activity act) {
        // Same as getGalleryPhotos, but it reads the external video table.
        ArrayList<String> galleryList = new ArrayList<String>();
        try {
            // The Images and Video constants resolve to the same "_data" and "_id" column names,
            // so these columns exist in the video table.
            String[] columns = {MediaStore.Video.Media.DATA,MediaStore.Images.Media._ID};
            Cursor imagecursor = act.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media._ID);
            if(imagecursor!=null && imagecursor.getCount() >0)
            {
                while(imagecursor.moveToNext())
                {
                    String item = new String() ;
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    item = imagecursor.getString(dataColumnIndex);
                    galleryList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(galleryList);
        return galleryList;
    }


    //Synchronous
    public static ArrayList<Media> getAllMedia(Activity act){
        // Keyed by display name, so a later call overwrites an earlier entry with the same name.
        // The call order is external video, internal video, external image, internal image. A
        // "clip.mp4" in both video tables therefore ends up as the internal row.
        Map<String, Media> maps = new HashMap<>();
        Cursor cursor = null;
        // Each table has its own try block, so a failure in one query still lets the other three
        // fill the map.
        try {
            cursor = getVideo(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, maps, act, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            cursor = getVideo(MediaStore.Video.Media.INTERNAL_CONTENT_URI, maps, act, MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            cursor = getImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, maps, act);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            cursor = getImage(MediaStore.Images.Media.INTERNAL_CONTENT_URI, maps, act);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(cursor != null)
        cursor.close();

        ArrayList<Media> list = new ArrayList<>(maps.values());
        // Ordering comes from Media's own compareTo.
        Collections.sort(list);

        return list;
    }


    /**
     * Lets checked exceptions from the body escape without a throws clause; the try blocks in
     * getAllMedia catch them.
     */
    @SneakyThrows
    private static Cursor getVideo(Uri uri, Map<String, Media> maps, Activity act, Uri cover) {
        // A null projection, selection and sort order mean every column of every row, in the
        // provider's default order.
        CursorLoader loader = new CursorLoader(act, uri, null, null, null, null);
        Cursor cursor = loader.loadInBackground();
        Cursor cursor1 = null;
        if(cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()){
                Media media = new Media();

                media.realmSet$path(cursor.getString(cursor.getColumnIndex("_data")));
                // Rows whose path lies under CompressUtil's video cache directory are left out, as
                // are rows whose file no longer exists.
                if(media.realmGet$path().startsWith(CompressUtil.getInstance().getVideoCachePath())) continue;
                File file = new File(media.realmGet$path());
                if(!file.exists()) continue;
                // The cover is first looked up in the thumbnail table passed in as cover, by the
                // video's _id.
                CursorLoader loader1 = new CursorLoader(act, cover,
                        new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                        "video_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))}, null);
                // Closes the previous row's thumbnail cursor before replacing it, so at most one
                // is open; the last one is closed after the loop.
                if(cursor1 != null) cursor1.close();
                cursor1 = loader1.loadInBackground();

                if(cursor1.moveToFirst()){
                    media.realmSet$cover(cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }else if(file.exists()) {
                    // Example: for /sdcard/DCIM/a.mp4 the fallback cover is /sdcard/DCIM/a.png. A
                    // frame saved by an earlier scan is reused instead of being extracted again.
                    File file1 = pathReplace(file);
                    if (!file1.exists()) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(file.getPath());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            mmr.release();
                            // A video the retriever cannot open is dropped from the result
                            // entirely, not kept without a cover.
                            continue;
                        }
                        // getFrameAtTime takes microseconds, so this asks for the frame at 0.2 ms,
                        // which in practice is the opening frame.
                        Bitmap bitmap = mmr.getFrameAtTime(200);
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mmr.release();
                        // With no frame, cover stays unset and the video is still added.
                        if (bitmap != null) {
                            BitmapUtils.bitmapToPath(act, bitmap, file1.getPath());
                            media.realmSet$cover(file1.getPath());
                        }
                    }else{
                        media.realmSet$cover(file1.getPath());
                    }
                }
                // Type 1 marks a video, and getImage uses 2 for an image; getVideoByPath and
                // getMediaByFile use the same codes.
                media.realmSet$type(1);
                media.realmSet$size(cursor.getLong(cursor.getColumnIndex("_size")));
                media.realmSet$name(cursor.getString(cursor.getColumnIndex("_display_name")));
                // The media store's date_added is in seconds since the epoch, while getMediaByFile
                // stores lastModified in milliseconds.
                media.realmSet$time(cursor.getLong(cursor.getColumnIndex("date_added")));
                media.realmSet$mimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                media.realmSet$height(cursor.getInt(cursor.getColumnIndex("height")));
                media.realmSet$width(cursor.getInt(cursor.getColumnIndex("width")));
                media.realmSet$duration(cursor.getLong(cursor.getColumnIndex("duration")));
                media.realmSet$thumbId(cursor.getInt(cursor.getColumnIndex("mini_thumb_magic")));
                media.realmSet$datetaken(cursor.getInt(cursor.getColumnIndex("datetaken")));

                // Two videos with the same display name in different folders collapse into one
                // entry, and the row read last wins.
                maps.put(media.realmGet$name(), media);
            }
        }
        if(cursor1 != null)
        cursor1.close();
        // Returns the main cursor still open; closing it is left to the caller.
        return cursor;
    }

    private static File pathReplace(File file){
        // Splits on literal dots and takes the last piece as the extension. For "a.b.mp4" that is
        // "mp4".
        String [] str = file.getName().split("\\.");
        String s = str[str.length - 1];
        // String.replace changes every occurrence of ".ext" in the whole path, not only the one at
        // the end. For a name with no dot the piece is the whole name, nothing matches, and the
        // same path comes back.
        File f = new File( file.getPath().replace("." + s, ".png"));
        return f;
    }

    /**
     * Follows the same steps as getVideo but for images: type 2, and the file itself serves as its
     * cover. An empty cursor simply skips the loop.
     */
    private static Cursor getImage(Uri uri, Map<String, Media> maps, Activity act) {
        CursorLoader loader = new CursorLoader(act, uri, null, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Media media = new Media();
                media.realmSet$type(2);
                media.realmSet$path(cursor.getString(cursor.getColumnIndex("_data")));
                if(media.realmGet$path().startsWith(CompressUtil.getInstance().getVideoCachePath())) continue;
                File file = new File(media.realmGet$path());
                if(!file.exists()) continue;
                media.realmSet$cover(media.realmGet$path());

                media.realmSet$size(cursor.getLong(cursor.getColumnIndex("_size")));
                media.realmSet$name(cursor.getString(cursor.getColumnIndex("_display_name")));
                media.realmSet$time(cursor.getLong(cursor.getColumnIndex("date_added")));
                media.realmSet$mimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                media.realmSet$height(cursor.getInt(cursor.getColumnIndex("height")));
                media.realmSet$width(cursor.getInt(cursor.getColumnIndex("width")));
                // Only image rows carry orientation; the video methods do not set it.
                media.realmSet$orientation(cursor.getInt(cursor.getColumnIndex("orientation")));
                media.realmSet$thumbId(cursor.getInt(cursor.getColumnIndex("mini_thumb_magic")));
                media.realmSet$datetaken(cursor.getInt(cursor.getColumnIndex("datetaken")));


                maps.put(media.realmGet$name(), media);
            }
        }
        return cursor;
    }

    private static Cursor getVideoByPath(Uri uri, Map<String, Media> maps, Activity act, Uri cover, File videoFile) {
        String selection;
        // A non-null videoFile only switches on a fixed LIKE filter that matches paths containing
        // demo1, and its own path is not read. A null one selects every row.
        if(videoFile != null){
            selection = MediaStore.Video.Media.DATA + " like " +"'%demo1%'";
        }else{
            selection = null;
        }

        CursorLoader loader = new CursorLoader(act, uri, null, selection, null, null);
        Cursor cursor = loader.loadInBackground();
        Cursor cursor1 = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Media media = new Media();
                    media.realmSet$type(1);
                    media.realmSet$path(cursor.getString(cursor.getColumnIndex("_data")));
                    if(media.realmGet$path().startsWith(CompressUtil.getInstance().getVideoCachePath())) continue;

                    media.realmSet$size(cursor.getLong(cursor.getColumnIndex("_size")));
                    media.realmSet$name(cursor.getString(cursor.getColumnIndex("_display_name")));
                    media.realmSet$time(cursor.getLong(cursor.getColumnIndex("date_added")));
                    media.realmSet$mimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                    media.realmSet$height(cursor.getInt(cursor.getColumnIndex("height")));
                    media.realmSet$width(cursor.getInt(cursor.getColumnIndex("width")));
                    // cover holds the row's _id for a moment so it can be joined into the
                    // thumbnail selection; for _id 42 that gives "video_id=42". If no thumbnail
                    // row matches, cover keeps the id.
                    media.realmSet$cover(cursor.getString(cursor.getColumnIndex("_id")));
                    CursorLoader loader1 = new CursorLoader(act, cover, new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                            "video_id=" + media.realmGet$cover(), null, null);
                    // As in getVideo, only the latest thumbnail cursor stays open.
                    if(cursor1 != null) cursor1.close();
                    cursor1 = loader1.loadInBackground();
                    if (cursor1.moveToFirst()) {
                        media.realmSet$cover(cursor1.getString(cursor1.getColumnIndex("_data")));
                    }
                    media.realmSet$duration(cursor.getLong(cursor.getColumnIndex("duration")));
                    media.realmSet$thumbId(cursor.getInt(cursor.getColumnIndex("mini_thumb_magic")));
                    media.realmSet$datetaken(cursor.getInt(cursor.getColumnIndex("datetaken")));

                    // Keyed by display name, as in getVideo.
                    maps.put(media.realmGet$name(), media);
                }
            }
        }
        if(cursor1 != null)
        cursor1.close();

        return cursor;
    }

//    Folder List
    public static List<ImgFolderBean> getImageFolders(){
        // Builds one bean per distinct parent directory among the JPEG and PNG rows of the
        // external images table.
        List<ImgFolderBean> folders = new ArrayList<>();
        // 扫描图片
        Cursor c = null;
        try {

            // Sorting by DATE_MODIFIED ascending means the first row seen for a folder is its
            // oldest image, and that path becomes the folder's first image.
            c = BaseApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media.MIME_TYPE + "= ? or " +
                            MediaStore.Images.Media.MIME_TYPE + "= ?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

            List<String> mDirs = new ArrayList<String>(); //用于保存已经添加过的文件夹目录

            while (c.moveToNext()) {
                // 获取图片的路径
                String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    continue;
                }
                // 获取该图片的父路径名
                String dirPath = parentFile.getAbsolutePath();
                // mDirs is a list, so each row does a linear scan over the folders seen so far.
                if (mDirs.contains(dirPath)) {
                    continue;
                } else {
                    // The folder is marked as seen before the list() check, so a folder whose
                    // listing returns null is left out for good, even if later rows point to it.
                    mDirs.add(dirPath);

                    ImgFolderBean folderBean = new ImgFolderBean();
                    folderBean.setDir(dirPath);
                    folderBean.setName(parentFile.getName());
                    folderBean.setFistImgPath(path);
                    if (parentFile.list() != null) {

                        // 统计文件夹下的图片数量
                        int count = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".jpeg")
                                        || filename.endsWith(".jpg")
                                        || filename.endsWith(".png");
                            }
                        }).length;
                        folderBean.setCount(count);
                        folders.add(folderBean);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
        return folders;
    }

    public static List<ImgFolderBean> getVideoFolders(){
        // Same as getImageFolders, but it takes every row in the external video table with no mime
        // filter.
        List<ImgFolderBean> folders = new ArrayList<>();
        // 扫描视频
        Cursor c = null;
        try {

            c = BaseApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.DATE_MODIFIED);

            List<String> mDirs = new ArrayList<String>(); //用于保存已经添加过的文件夹目录
            c.getColumnNames();
            while (c.moveToNext()) {
                // 获取视频的路径
                String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    continue;
                }
                // 获取该视频的父路径名
                String dirPath = parentFile.getAbsolutePath();
                if (mDirs.contains(dirPath)) {
                    continue;
                } else {
                    mDirs.add(dirPath);

                    ImgFolderBean folderBean = new ImgFolderBean();
                    folderBean.setDir(dirPath);
                    folderBean.setName(parentFile.getName());
                    folderBean.setFistImgPath(path);
                    if (parentFile.list() != null) {

                        // 统计文件夹下的mp4数量
                        int count = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".mp4");
                            }
                        }).length;
                        folderBean.setCount(count);
                        folders.add(folderBean);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return folders;
    }

    public static List<ImgFolderBean> getAllFolder(){
        // Image folders come first in the merged list, so a directory with both photos and videos
        // keeps its image bean, with its image count and first image, and its video bean is
        // dropped.
        List<ImgFolderBean> list = getImageFolders();
        List<ImgFolderBean> list1 = getVideoFolders();
        list.addAll(list1);
        Map<String, ImgFolderBean> maps = new HashMap<>();
        for(ImgFolderBean item : list){
            ImgFolderBean imgFolderBean = maps.get(item.getDir());
            if(imgFolderBean == null)
                maps.put(item.getDir(),item);
        }
        // HashMap value order is unspecified, so the folders come back in no set order.
        List<ImgFolderBean> list2 = new ArrayList<>(maps.values());
        return list2;
    }

//    With Folder
    @SneakyThrows
    public static ArrayList<Media> getMediaByFile(File file){
        // Keyed by full path, so unlike getAllMedia two files with the same name never collide
        // here.
        Map<String, Media> maps = new HashMap<>();
        // The argument must be a readable directory. listFiles returns null otherwise, and the
        // loop below then throws NullPointerException. Names are lowercased first, so the
        // extension check ignores case.
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                String s = filename.toLowerCase();
                return s.endsWith(".jpeg")
                        || s.endsWith(".jpg")
                        || s.endsWith(".png")
                        || s.endsWith(".mp4")
                        || s.endsWith(".m4v");
            }
        });

        for(File item : files){
            Media media = new Media();
            media.realmSet$path(item.getPath());
            // Files under CompressUtil's video cache path are skipped, as in the store scans.
            if(media.realmGet$path().startsWith(CompressUtil.getInstance().getVideoCachePath())) continue;
            String s = item.getName().toLowerCase();
            // The filter already ensured a ".mp4" or ".m4v" name, so this suffix test splits
            // videos from images.
            if(s.endsWith("mp4") || s.endsWith("m4v")){
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(item.getPath());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    mmr.release();
                    // A video the retriever cannot open is left out of the result.
                    continue;
                }

                String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                // extractMetadata returns null for a missing key, which leaves that value 0, as a
                // missing media store column does. The same holds for height, width and duration.
                media.realmSet$bitrate(bitrate == null ? 0 : Integer.parseInt(bitrate));

                media.realmSet$type(1);
                String hig = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String wid = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                media.realmSet$height(hig == null ? 0 : Integer.parseInt(hig));
                media.realmSet$width(wid == null ? 0 : Integer.parseInt(wid));
                // The thumbnail is found by the video's _id in the media store; a video the store
                // doesn't hold matches no thumbnail.
                Cursor cursorVideo = new CursorLoader(BaseApplication.getInstance(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[]{item.getPath()}, null).loadInBackground();
                String videoId = cursorVideo.moveToFirst() ? cursorVideo.getString(0) : "";
                cursorVideo.close();
                CursorLoader loader = new CursorLoader(BaseApplication.getInstance(), MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID},
                        "video_id=?", new String[]{videoId}, null);
                Cursor cursorCover = loader.loadInBackground();
                if(cursorCover.moveToFirst()){
                    media.realmSet$cover(cursorCover.getString(cursorCover.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }else if(item.exists()) {
                    File file1 = pathReplace(item);
                    if (!file1.exists()) {
                        // Unlike getVideo, the retriever stays open through the cover step, and
                        // the mime type and duration are read from it before release.
                        Bitmap bitmap = mmr.getFrameAtTime(200);
                        if (bitmap != null) {
                            BitmapUtils.bitmapToPath(BaseApplication.getInstance(), bitmap, file1.getPath());
                            media.realmSet$cover(file1.getPath());
                        }
                    }else{
                        media.realmSet$cover(file1.getPath());
                    }
                }
                cursorCover.close();
                String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                media.realmSet$mimeType(mimeType);
                String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is a count of milliseconds.
                long duration = durationStr == null ? 0 : Long.parseLong(durationStr);
                media.realmSet$duration(duration);
                mmr.release();
            }else{
                media.realmSet$type(2);
                BitmapFactory.Options op = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image header. decodeFile returns no bitmap but
                // fills outHeight and outWidth, which are -1 if decoding fails.
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(media.realmGet$path(), op);

                media.realmSet$height(op.outHeight);
                media.realmSet$width(op.outWidth);
            }
            // lastModified is in milliseconds and length is in bytes.
            media.realmSet$time(item.lastModified());
            media.realmSet$size(item.length());
            media.realmSet$name(item.getName());

            maps.put(item.getPath(), media);
        }
        // Unlike getAllMedia, the result is not sorted and follows HashMap order.
        return new ArrayList<>(maps.values());
    }

}
