package com.peldetra.bbsq.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Domain.UseCase.UserCenterUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.UseCaseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pictureUploadedAndItsHashTaken() throws Exception {
        User user = new User();
        user.setMobile(StringUtils.assemblePhoneNoWithAreaCode("13800000003"));
        user.setPassword("abc123");
        LoginUseCase login = new LoginUseCase();
        await(call -> login.putLogin(driver.app, user, BaseApplication.getInstance().DeviceInfo(), call));

        Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File picture = new File(driver.app.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        UserCenterUseCase center = new UserCenterUseCase();
        await(call -> center.uploadAvatar("u3", picture.getPath(), call));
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

        await(call -> center.getUserProfile("u3", call));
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

    private interface Call {
        void start(UseCaseCallback callback);
    }

    /** Runs one use-case call and waits for its success; a failure fails the test. */
    private void await(Call call) throws Exception {
        final boolean[] ok = new boolean[1];
        final RequestFailureResponse[] failure = new RequestFailureResponse[1];
        call.start(new UseCaseCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFail(Context context, RequestFailureResponse response) {
                failure[0] = response;
            }
        });
        driver.runUntil(() -> ok[0] || failure[0] != null, 15000);
        assertTrue("no success: " + (failure[0] == null ? "no reply" : failure[0].getFailureType()), ok[0]);
    }
}
