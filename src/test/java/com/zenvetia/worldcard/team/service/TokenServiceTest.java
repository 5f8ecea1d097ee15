/*
 * Tests token lifetimes and forced logout by moving Joda's clock. passMinutes fixes the current
 * time a number of minutes ahead of its last value. resetClock returns to the system clock after
 * every test so later tests see real time. Tokens are made with createNewToken and checked with
 * getTokenStatus.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.exception.TokenNotFoundException;
import com.zenvetia.worldcard.team.web.ApiTestBase;

/** Token lifetimes (token.expired-minutes=60, token.invalid-minutes=10080) and forced logout. */
public class TokenServiceTest extends ApiTestBase {

    @Autowired
    private TokenService tokenService;

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void passMinutes(int minutes) {
        // The multiplication is done in long, so large minute counts cannot overflow int. Steps
        // add up, since each one starts from the time the previous one fixed.
        DateTimeUtils.setCurrentMillisFixed(DateTimeUtils.currentTimeMillis() + minutes * 60000L);
    }

    @Test
    public void tokenExpiresIsRefreshedAndFinallyTurnsInvalid() {
        // Zero minutes freezes the clock at now, so token creation and every check below use
        // controlled time.
        passMinutes(0);
        String token = tokenService.createNewToken(admin.getGuid(), "127.0.0.1").getToken();
        // 61 minutes is past the 60-minute expiry, so the token is EXPIRED but can still be
        // refreshed.
        passMinutes(61);
        assertEquals(TokenStatus.EXPIRED, tokenService.getTokenStatus(token));
        tokenService.refreshTokenWithIpAndDeviceId(token, admin.getGuid(), null);
        // After the refresh, 59 minutes keep it VALID. 10080 more minutes make it INVALID, and an
        // invalid token can no longer be refreshed.
        passMinutes(59);
        assertEquals(TokenStatus.VALID, tokenService.getTokenStatus(token));
        passMinutes(10080);
        assertEquals(TokenStatus.INVALID, tokenService.getTokenStatus(token));
        try {
            tokenService.refreshTokenWithIpAndDeviceId(token, admin.getGuid(), null);
            fail("an invalid token was refreshed");
        } catch (TokenNotFoundException expected) {
            // refreshToken answers 401
        }
    }

    @Test
    public void forcedLogoutInvalidatesOnlyThatAccountsTokens() {
        Account user = seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        String adminToken = tokenService.createNewToken(admin.getGuid(), "127.0.0.1").getToken();
        String userToken = tokenService.createNewToken(user.getGuid(), "127.0.0.1").getToken();
        // Only the admin's token turns INVALID, and the admin's token list becomes empty; the
        // user's token stays VALID.
        tokenService.setTokensInvalid(admin.getGuid());
        assertEquals(TokenStatus.INVALID, tokenService.getTokenStatus(adminToken));
        assertEquals(TokenStatus.VALID, tokenService.getTokenStatus(userToken));
        assertEquals(0, tokenService.getAllTokenInfoByUserGuid(admin.getGuid()).size());
    }
}
