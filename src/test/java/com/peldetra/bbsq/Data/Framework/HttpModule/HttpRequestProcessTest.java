/*
 * Checks, through the login and forgot-password use cases, how a server refusal for an
 * unregistered phone reaches callers. Each use case call is wrapped in driver.fails, whose result
 * the test reads as the failure the call reported, or null when none was reported. Login must fail
 * with an abnormal-server-response type carrying the not-exist-or-wrong-password code and leave
 * both the use case and TokenManager logged out. The existence check must report no failure and
 * only a false flag, while the reset must fail with the not-exist code.
 */
package com.peldetra.bbsq.Data.Framework.HttpModule;

import com.peldetra.bbsq.AppDriver;
import com.peldetra.bbsq.Common.StringUtils;
import com.peldetra.bbsq.Common.TokenManager;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Domain.UseCase.ForgetPasswordUseCase;
import com.peldetra.bbsq.Domain.UseCase.LoginUseCase;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The request layer's failure rule, seen through the use cases.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestProcessTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /** A non-200 {code, id} reply reaches onUseCaseNG with its code: an unknown phone. */
    @Test
    public void unknownPhoneReachesTheFailurePath() throws Exception {
        // The same assembled number is reused for all three calls, so every reply concerns one
        // phone the server does not know.
        String phone = StringUtils.assemblePhoneNoWithAreaCode("13900000000");
        LoginUseCase login = new LoginUseCase();
        RequestFailureResponse failure = driver.fails(call -> login.putLogin(driver.app, user(phone), BaseApplication.getInstance().DeviceInfo(), call));
        assertEquals(RequestFailureResponse.RequestFailureType.ABNORMAL_SERVER_RESPONSE, failure.getFailureType());
        assertEquals(HttpConstant.ERROR_CODE_USER_NOT_EXIST_OR_PWD_INCORRECT, failure.getFailureResponse().getCode());
        assertFalse(login.isLogin());
        assertFalse(TokenManager.isLogin());

        ForgetPasswordUseCase forget = new ForgetPasswordUseCase();
        // An unknown phone is no error for the existence check: no failure is expected here, and
        // the answer is read from isUserIsExist instead.
        assertNull(driver.fails(call -> forget.checkIfUserExist(phone, call)));
        assertFalse(forget.isUserIsExist());
        failure = driver.fails(call -> forget.resetPassword("new123", phone, call));
        assertEquals(HttpConstant.ERROR_CODE_USER_NOT_EXIST, failure.getFailureResponse().getCode());
    }

    /**
     * Sets only the mobile and password; the password plays no part in the outcome because the
     * phone itself is unregistered.
     */
    private static User user(String mobile) {
        User user = new User();
        user.setMobile(mobile);
        user.setPassword("abc123");
        return user;
    }
}
