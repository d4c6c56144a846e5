package com.peldetra.bbsq;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.peldetra.bbsq.Common.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The device's state as tests set it: WeChat installed, picture files, the gallery's pictures. */
public final class TestDevice {

    private TestDevice() {
    }

    /** The device state "WeChat installed": the package the WeChat SDK looks for, signed as it checks. */
    public static void installWeChat() throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Writes a picture of the size in one colour to the file: JPEG for a .jpg name, else PNG. */
    public static File picture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The server's media pictures of the names, as files in the app's folder the way the picker hands them on. */
    public static ArrayList<Media> pictures(String... names) throws Exception {
        ArrayList<Media> medias = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            InputStream in = TestDevice.class.getResourceAsStream("/replacement/media/" + name);
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
            Media media = new Media();
            media.realmSet$path(file.getPath());
            media.realmSet$type(Media.type_pic);
            medias.add(media);
        }
        return medias;
    }

    /** Puts the device's media store in place, empty. */
    public static void setUpGallery() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A picture as the gallery holds it: a file in a DCIM folder and its MediaStore row; returns its colour. */
    public static int galleryPicture(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        int color = 0xFF000000 | name.hashCode();
        File file = picture(new File(dir, name), 30, 20, color);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return color;
    }

    /**
     * A video as the gallery holds it: a file in a DCIM folder that has no metadata, its MediaStore
     * row, and a thumbnail row; returns the thumbnail's path.
     */
    public static String galleryVideo(String folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[16]);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        Uri video = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File thumbnail = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg"), 32, 18, Color.BLUE);
        values = new ContentValues();
        values.put(MediaStore.Video.Thumbnails.DATA, thumbnail.getPath());
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, ContentUris.parseId(video));
        resolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        return thumbnail.getPath();
    }

    /** The device's media store as the gallery fills it: a table each for images, videos and video thumbnails. */
    public static class Gallery extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images_media", "video_media", "video_thumbnails"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_modified INTEGER, video_id INTEGER)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        /** content://media/external/video/thumbnails is the table video_thumbnails. */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(1) + "_" + uri.getPathSegments().get(2);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
