/*
 * Covers login security: failure counters kept per IP, email and failure type against a company
 * limit, IP allow rules, device binding and captcha lifetime. Tests steer time by fixing the Joda
 * clock through DateTimeUtils. The @After method puts the system clock back, so a fixed clock
 * never leaks into later tests. allowIp validates and then stores an allow rule, verify runs the
 * security check for the admin on WEB, and verifyFails requires one exact exception class.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

import com.zenvetia.worldcard.team.dto.AccountSecurityInfo;
import com.zenvetia.worldcard.team.enums.FailureType;
import com.zenvetia.worldcard.team.enums.Platform;
import com.zenvetia.worldcard.team.enums.VerifySource;
import com.zenvetia.worldcard.team.exception.AccessWithUnbindingDeviceOrNotAllowedIpException;
import com.zenvetia.worldcard.team.exception.LoginWithUnbindingDeviceException;
import com.zenvetia.worldcard.team.web.ApiTestBase;
import com.zenvetia.worldcard.team.web.api.vo.IpAllowedInfoCreationVo;

/** Login-failure counting, IP rules, device binding and captchas. */
public class LoginSecurityServicesTest extends ApiTestBase {

    /**
     * EMAIL is the admin's login address; IP is the client address most failures and rules are
     * tied to.
     */
    private static final String IP = "203.0.113.7";
    private static final String EMAIL = "admin@test.local";

    @Autowired
    private LoginfailedlinfoService loginfailedlinfoService;
    @Autowired
    private IpConstraintService ipConstraintService;
    @Autowired
    private AccountSecurityService accountSecurityService;
    @Autowired
    private ForgetPasswordSessionService forgetPasswordSessionService;
    @Autowired
    private TransactionTemplate transactionTemplate;

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void failuresCountPerIpEmailAndTypeAgainstTheCompanyLimit() {
        // The company limit is 3 failures.
        companyGlobalInfoService.createNewProperties("LOGIN_FAILURE_COUNT_LIMIT", 3, companyGuid);
        // The clock is frozen, so the last failure time can equal the current millis exactly.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            // Failures are recorded with a mixed-case email, yet later lookups with lowercase
            // EMAIL hit the same counter.
            loginfailedlinfoService.increaseFailureCount(IP, "Admin@Test.local", FailureType.LOGIN);
        }
        // The result is the count minus the limit: 3 - 3 = 0 here, 0 - 3 = -3 for an unused key,
        // and 1 - 3 = -2 after one failure.
        assertEquals(0, loginfailedlinfoService.maxFailureCountexceeded(IP, EMAIL, FailureType.LOGIN, companyGuid));
        // the block period runs from the last failure
        assertEquals(DateTimeUtils.currentTimeMillis(),
                loginfailedlinfoService.getLoginfailedlinfo(IP, EMAIL, FailureType.LOGIN).getLastfailuretime().getMillis());
        // A different IP or a different failure type is a separate counter that starts at zero.
        assertEquals(-3, loginfailedlinfoService.maxFailureCountexceeded("203.0.113.8", EMAIL, FailureType.LOGIN, companyGuid));
        assertEquals(-3, loginfailedlinfoService.maxFailureCountexceeded(IP, EMAIL, FailureType.FORGET_PASSWORD, companyGuid));
        loginfailedlinfoService.increaseFailureCount("203.0.113.8", EMAIL, FailureType.LOGIN);
        // The IP reset clears only that IP's entry, so the other IP still reads -2.
        loginfailedlinfoService.resetIpAddressLimit(IP, EMAIL, FailureType.LOGIN);
        assertEquals(-3, loginfailedlinfoService.maxFailureCountexceeded(IP, EMAIL, FailureType.LOGIN, companyGuid));
        assertEquals(-2, loginfailedlinfoService.maxFailureCountexceeded("203.0.113.8", EMAIL, FailureType.LOGIN, companyGuid));
        // The account reset clears by email and type across IPs, taking the other IP back to -3.
        loginfailedlinfoService.resetAccountLimit(EMAIL, FailureType.LOGIN);
        assertEquals(-3, loginfailedlinfoService.maxFailureCountexceeded("203.0.113.8", EMAIL, FailureType.LOGIN, companyGuid));
    }

    @Test
    public void ipIsValidInTheServerLanOrInAnAllowedAddressOrRange() {
        assertTrue(ipConstraintService.isIpValid("127.0.0.9", companyGuid));
        assertFalse(ipConstraintService.isIpValid(IP, companyGuid));
        allowIp("BY_SPECIFIC", IP, null);
        allowIp("BY_RANGE", "198.51.100.10", "198.51.100.20");
        assertTrue(ipConstraintService.isIpValid(IP, companyGuid));
        assertFalse(ipConstraintService.isIpValid("203.0.113.8", companyGuid));
        assertTrue(ipConstraintService.isIpValid("198.51.100.20", companyGuid));
        assertFalse(ipConstraintService.isIpValid("198.51.100.21", companyGuid));
    }

    @Test
    public void companyIpRestrictionRefusesOtherAddresses() {
        // With the company property on and one allowed address, API access passes from that
        // address and fails from any other.
        companyGlobalInfoService.createNewProperties("IP_NEED_TO_CONSTRAINT", "true", companyGuid);
        allowIp("BY_SPECIFIC", IP, null);
        verify(VerifySource.API, IP, "dev-1");
        verifyFails(VerifySource.API, "203.0.113.8", "dev-1", AccessWithUnbindingDeviceOrNotAllowedIpException.class);
    }

    @Test
    public void boundPlatformAcceptsOnlyItsDevicesAndAddresses() {
        AccountSecurityInfo web = new AccountSecurityInfo();
        web.setPlatform(Platform.WEB);
        web.setBindingDeviceEnable(true);
        // The binding list mixes a device id and an IP, and both are honoured by the checks below.
        web.setBindingdevicesAndIpConstraint(Arrays.asList("dev-1", IP));
        transactionTemplate.execute(status -> {
            accountSecurityService.createAccountSecurityInfo(accountDao.findOne(admin.getGuid()), Arrays.asList(web));
            return null;
        });
        // Login accepts the bound device from an unlisted IP, and API accepts the listed IP with
        // an unbound device; when neither matches, each source fails with its own exception.
        verify(VerifySource.LOGIN, "203.0.113.8", "dev-1");
        verify(VerifySource.API, IP, "dev-2");
        verifyFails(VerifySource.LOGIN, "203.0.113.8", "dev-2", LoginWithUnbindingDeviceException.class);
        verifyFails(VerifySource.API, "203.0.113.8", "dev-2", AccessWithUnbindingDeviceOrNotAllowedIpException.class);
    }

    @Test
    public void captchaIsForgottenAfterItsLifetime() {
        forgetPasswordSessionService.addCaptcha("1234", "c1");
        assertEquals("1234", forgetPasswordSessionService.getCaptcha("c1"));
        // Moving the clock 11 minutes ahead makes the stored captcha unreadable.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().plusMinutes(11).getMillis());
        assertNull(forgetPasswordSessionService.getCaptcha("c1"));
    }

    /**
     * Validates the rule before storing it; a BY_SPECIFIC rule has no end address.
     */
    private void allowIp(String type, String start, String end) {
        IpAllowedInfoCreationVo vo = new IpAllowedInfoCreationVo();
        vo.setIpConstraintType(type);
        vo.setIpStart(start);
        vo.setIpEnd(end);
        ipConstraintService.verifyIpAllowedInfoVo(vo, companyGuid);
        ipConstraintService.createIpAllowedInfo(vo, companyGuid);
    }

    private void verify(VerifySource source, String ip, String deviceId) {
        // Checks the admin on WEB at the current time, with an empty string as the fifth argument.
        accountSecurityService.verifyAccountSecurity(source, admin.getGuid(), ip, deviceId, "", Platform.WEB, DateTime.now());
    }

    private void verifyFails(VerifySource source, String ip, String deviceId, Class<? extends Exception> expected) {
        try {
            verify(source, ip, deviceId);
            // fail throws AssertionError, which is not an Exception, so it escapes the catch and
            // fails the test; the class is compared exactly, so a subclass would not match.
            fail("accepted ip " + ip + " device " + deviceId);
        } catch (Exception ex) {
            assertEquals(expected, ex.getClass());
        }
    }
}
