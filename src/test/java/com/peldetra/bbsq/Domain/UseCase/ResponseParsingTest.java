package com.peldetra.bbsq.Domain.UseCase;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.FollowProfile;
import com.peldetra.bbsq.Data.Entity.InstalledApp;
import com.peldetra.bbsq.Data.Entity.OSEntity;
import com.peldetra.bbsq.Data.Entity.RequestBody.ClientCheckinRequest;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Entity.UserProfile;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Each reply type the use cases read, parsed from the replacement server's seeded state through
 * the use case that reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void useCasesReadEachReplyType() throws Exception {
        // ClientCheckinResponse: an old installed version gets the data file's forced upgrade.
        LaunchUseCase launch = new LaunchUseCase();
        ClientCheckinRequest checkin = new ClientCheckinRequest();
        InstalledApp installed = new InstalledApp();
        installed.setName("android_playplus");
        installed.setInternalVersion(1);
        checkin.setInstalledApp(installed);
        checkin.setOs(new OSEntity());
        checkin.setDevice(BaseApplication.getInstance().DeviceInfo());
        driver.await(call -> launch.clientCheckin(checkin, call));
        assertEquals("force", launch.getResponse().getInstalledApp().getUpgradePolicy());
        assertTrue(launch.getResponse().getLatestApp().getDownloadUrl().startsWith("http://127.0.0.1:"));

        // CheckIfUserExistResponse and IssueCaptchaResponse.
        RegisterUseCase register = new RegisterUseCase();
        driver.await(call -> register.checkIfUserExist(StringUtils.assemblePhoneNoWithAreaCode("13800000001"), call));
        assertTrue(register.isUserIsExist());
        driver.await(call -> register.postIssueCaptcha("13800000009", call));
        assertNotNull(register.getCaptchaId());

        // LoginResponse: the user's profile, and the tokens stored by the request layer.
        LoginUseCase login = new LoginUseCase();
        User user = new User();
        user.setMobile(StringUtils.assemblePhoneNoWithAreaCode("13800000001"));
        user.setPassword("abc123");
        driver.await(call -> login.putLogin(driver.app, user, BaseApplication.getInstance().DeviceInfo(), call));
        assertEquals("u1", login.getUserId());
        assertEquals("林一", login.getUserProfile().getNickname());
        assertTrue(TokenManager.isLogin());

        // UserProfile with its stats and VIP state.
        UserCenterUseCase center = new UserCenterUseCase();
        driver.await(call -> center.getUserProfile("u1", call));
        UserProfile profile = center.getUserProfile();
        assertEquals(3, profile.getStats().getFollowersNum());
        assertFalse(profile.getVipInfo().isVip());
        assertTrue(center.getAvatarUrl().endsWith("/media/seed/pink.png"));
        assertTrue(center.getHeaderUrl().endsWith("/media/seed/navy.png"));

        // WorksResponse, newest first, and WorkDetailResponse turned into blocks (cover + shots).
        HomeUseCase home = new HomeUseCase();
        driver.await(call -> home.getLatestPgcWorks(10, call));
        WorkProfile[] works = home.getWorkProfiles();
        assertEquals(3, works.length);
        assertEquals("秋", works[0].getTitle());
        assertEquals("u3", works[0].getAuthor().getId());
        assertEquals("image", works[0].getCover().getContent().getType());
        driver.await(call -> home.getWorkDetail(works[1].getId(), call));
        assertEquals("夏", home.getWorkDetailResponse().getTitle());
        assertEquals(3, home.getBlocks().size());
        assertEquals(BlockContent.ContentType.PIC, home.getBlocks().get(0).getBlockContent().getContentType());
        assertTrue(home.getBlocks().get(0).getBlockContent().getContent().startsWith("http://127.0.0.1:"));

        // FollowersResponse and FollowingsResponse, isFollowed seen by the logged-in u1.
        FollowListUseCase follows = new FollowListUseCase();
        driver.await(call -> follows.getFollowersInit("u1", 10, call));
        assertEquals(3, follows.getFollowers().size());
        for (FollowProfile f : follows.getFollowers()) {
            assertEquals(f.getId(), "u3".equals(f.getId()), f.isFollowed());
        }
        driver.await(call -> follows.getFollowingsInit("u1", 10, call));
        assertEquals(1, follows.getFollowings().size());
        assertTrue(follows.getFollowings().get(0).isFollowed());
    }
}
