/*
 * Checks that use cases report a failure, not an empty success, when a reply cannot be parsed or a
 * picture upload cannot reach storage. Both tests log in first and read the current user's id from
 * TokenManager to address their calls. The first points RequestAPI.PORT at a local HTTP server
 * that answers every path with an HTML page and status 200, then runs six use case calls through
 * driver.fails. The second points QiniuUploadManager.UPLOAD_HOST at a port with nothing listening
 * and uploads a generated picture.
 */
package com.peldetra.bbsq.Domain.UseCase;

import android.graphics.Color;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.QiniuUploadManager;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Framework.RequestAPI;
import com.peldetra.bbsq.Data.Framework.HttpModule.RequestFailureResponse;
import com.peldetra.bbsq.TestDevice;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * What the use cases report when a reply or an upload leaves them nothing to hand on.
 */
@RunWith(RobolectricTestRunner.class)
public class UseCaseFailureTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /** A 200 reply that isn't JSON, such as a network's sign-in page, is a parsing failure, not a success with no data. */
    @Test
    public void aReplyThatIsNotJsonIsReportedAsAParsingFailure() throws Exception {
        driver.logIn("13800000001");
        String userId = TokenManager.getCurrentUser().getId();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every request path, so each use case's endpoint gets the same
        // HTML body with status 200.
        page.createContext("/", exchange -> {
            byte[] body = "<html>Sign in to the network</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        // RequestAPI.PORT is static, so this redirects the requests of every use case below to the
        // local page server.
        RequestAPI.PORT = page.getAddress().getPort();
        try {
            SquareUseCase square = new SquareUseCase();
            UserCenterWorksCase works = new UserCenterWorksCase();
            SettingUseCase setting = new SettingUseCase();
            // The explicit type argument lets each lambda be typed as AppDriver.UseCaseCall; c is
            // the callback that driver.fails hands in.
            for (AppDriver.UseCaseCall call : Arrays.<AppDriver.UseCaseCall>asList(
                    c -> square.getLatestUgcWorks(5, c),
                    c -> square.getUgcWorksInRange("w1", 5, c),
                    c -> works.getLatestAuthorWorks(userId, 5, c),
                    c -> works.getAuthorWorks(userId, "w1", 5, c),
                    c -> setting.getUserProfile(userId, c),
                    c -> setting.editUserInfo("Nine", null, "nine@example.com", userId, c))) {
                RequestFailureResponse failure = driver.fails(call);
                assertNotNull(failure);
                // A 200 status is not enough for success: each call must classify the HTML body as
                // a parsing failure.
                assertEquals(RequestFailureResponse.RequestFailureType.DATA_PARSING_FAILURE, failure.getFailureType());
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails partway through the
            // loop.
            page.stop(0);
        }
    }

    /** The avatar and header photo report an upload that storage refused. */
    @Test
    public void aFailedPictureUploadIsReportedAsAFailure() throws Exception {
        driver.logIn("13800000001");
        String userId = TokenManager.getCurrentUser().getId();
        // Binding port 0 and then closing the socket yields a local port that very likely has no
        // listener, so the upload connection is refused.
        ServerSocket closed = new ServerSocket(0);
        QiniuUploadManager.UPLOAD_HOST = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        // A 30 by 20 red picture under the app's files dir gives both uploads a real image file to
        // read.
        File picture = TestDevice.picture(new File(driver.app.getFilesDir(), "photo.png"), 30, 20, Color.RED);
        UserCenterUseCase userCenter = new UserCenterUseCase();
        // Only a non-null failure is required here; its type is not checked.
        assertNotNull(driver.fails(c -> userCenter.uploadAvatar(userId, picture.getPath(), c)));
        assertNotNull(driver.fails(c -> userCenter.uploadUserHeaderPhoto(userId, picture.getPath(), c)));
    }
}
