package com.peldetra.bbsq.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.TestDevice;
import com.peldetra.bbsq.Domain.UseCase.UserCenterUseCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A picture uploaded by QiniuUploadManager (the served Qiniu SDK) to the replacement server, as
 * the avatar change joins it: upload token from prepare_for_upload, the re-encoded picture sent
 * with it, and the hash the upload returns handed to the server, which takes it only when it is
 * the hash of the file it holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiniuUploadManagerTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void pictureUploadedAndItsHashTaken() throws Exception {
        driver.logIn("13800000003");

        File picture = TestDevice.picture(new File(driver.app.getCacheDir(), "avatar.png"), 1200, 600, Color.RED);

        UserCenterUseCase center = new UserCenterUseCase();
        driver.await(call -> center.uploadAvatar("u3", picture.getPath(), call));
        String url = center.getAvatarUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + driver.server.port() + "/media/avatar/"));

        // The stored file is the picture re-encoded as JPEG at the upload width.
        byte[] served = fetch(url);
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
        Bitmap stored = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(Config.UPLOAD_BMP_WIDTH, stored.getWidth());
        int pixel = stored.getPixel(10, 10);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

        driver.await(call -> center.getUserProfile("u3", call));
        assertEquals(url, center.getUserProfile().getMaxAvatarUrl());
    }

    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
