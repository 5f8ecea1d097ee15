/*
 * Exercises the company-settings, registration, notice, session and system services on the live
 * database. It often sets up the state or checks the result with direct SQL through jdbc. Licence
 * and registration state live as a JSON string under REGISTRY_INFO in globalinfo, and
 * changeRegistration edits that string by plain text replacement. registerFails wraps a
 * registration call that must end in one exact exception class.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.zenvetia.worldcard.team.enums.NotifyCategory;
import com.zenvetia.worldcard.team.enums.NotifyType;
import com.zenvetia.worldcard.team.enums.ServerRegisterStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.exception.IncorrectRegistrationInformationException;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.web.ApiTestBase;
import com.zenvetia.worldcard.team.web.StandIn;

/** Company settings, licence count, registration, notices, sessions and the company conversion. */
public class SettingsAndRegistryServicesTest extends ApiTestBase {

    @Autowired
    private SystemSettingService systemSettingService;
    @Autowired
    private RegistryService registryService;
    @Autowired
    private NoticeService noticeService;
    @Autowired
    private SessionService sessionService;
    @Autowired
    private SystemService systemService;

    @Test
    public void newCompanyHasDefaultsAndASettingIsCreatedOrUpdated() {
        // SHARE_RULE gives BY_SETTING even with a null default, so a new company stores it.
        // SERVER_ID is stored for the company too.
        assertEquals("BY_SETTING", companyGlobalInfoService.getStringByKeyWithDefault("SHARE_RULE", null, companyGuid));
        assertNotNull(companyGlobalInfoService.getPropertiesByKey("SERVER_ID", companyGuid));
        assertEquals(5, companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_COUNT_LIMIT", 5, companyGuid));
        // Creating the same key twice updates the one row: the second value 4 wins and the row
        // count below stays 1.
        companyGlobalInfoService.createNewProperties("LOGIN_FAILURE_COUNT_LIMIT", 3, companyGuid);
        companyGlobalInfoService.createNewProperties("LOGIN_FAILURE_COUNT_LIMIT", 4, companyGuid);
        // "" stands for the only company
        assertEquals(4, companyGlobalInfoService.getValueByKeyWithDefault("LOGIN_FAILURE_COUNT_LIMIT", 5, ""));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject(
                "select count(*)::int from globalinfocompany where configkey = ?", Integer.class, "LOGIN_FAILURE_COUNT_LIMIT"));
    }

    @Test
    public void licenceCountsOnlyRegistrationsOfThisMachine() {
        // With no registration the count is 0. Seeding 3 bought licences gives 3 and the ACTIVED
        // status.
        assertEquals(0, systemSettingService.getLicenseCount(companyGuid, true));
        seedBoughtLicence(3);
        assertEquals(3, systemSettingService.getLicenseCount(companyGuid, true));
        assertEquals(ServerRegisterStatus.ACTIVED, systemSettingService.GetLicense(companyGuid).getServerRegisterStatus());
        // Turning the registration into a trial whose expiry date has passed brings the count back
        // to 0 and the status to TRIAL_EXPIRED.
        changeRegistration("\"trial\":false", "\"trial\":true,\"expireDate\":\"2000-01-01\"");
        assertEquals(0, systemSettingService.getLicenseCount(companyGuid, true));
        assertEquals(ServerRegisterStatus.TRIAL_EXPIRED, registryService.GetRegisterStatus(companyGuid));
        // Prefixing the stored machineId with other- makes it another machine's registration, so
        // the status becomes NEED_REINITIAL.
        changeRegistration("\"machineId\":\"", "\"machineId\":\"other-");
        assertEquals(ServerRegisterStatus.NEED_REINITIAL, registryService.GetRegisterStatus(companyGuid));
    }

    private void changeRegistration(String from, String to) {
        // replace works on the raw stored text. It only changes something when the JSON holds
        // exactly the given fragment, with no spaces around the colon.
        jdbc.update("update globalinfo set configvalue = replace(configvalue, ?, ?) where configkey = 'REGISTRY_INFO'", from, to);
    }

    @Test
    public void refusedOrUnreachableRegistrationStoresNothing() throws Exception {
        // With nothing answering at the registration URL the call fails with
        // ItemNotFoundException. With a StandIn named RegistrationServer on the port of
        // registry.server.url, it fails with IncorrectRegistrationInformationException instead.
        registerFails(ItemNotFoundException.class);
        try (StandIn registration = new StandIn("RegistrationServer", portOf("registry.server.url"))) {
            registerFails(IncorrectRegistrationInformationException.class);
        }
        // Neither failure leaves a REGISTRY_INFO row behind, so the company stays NOT_ACTIVED.
        assertNull(globalInfoService.getPropertiesByKey("REGISTRY_INFO"));
        assertEquals(ServerRegisterStatus.NOT_ACTIVED, registryService.GetRegisterStatus(companyGuid));
    }

    @Test
    public void noticesReachTheCompanysActiveAndInactiveUsersOrItsAdmins() {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        seedAccount("resigned@test.local", "Resigned", UserRole.ADMIN);
        seedAccount("stranger@test.local", "Stranger", UserRole.ADMIN);
        jdbc.update("update account set status = 'INACTIVE' where email = 'user@test.local'");
        jdbc.update("update account set status = 'RESIGNED' where email = 'resigned@test.local'");
        jdbc.update("update account set company_guid = 'another' where email = 'stranger@test.local'");
        // Of the four accounts, the ACTIVE admin and the INACTIVE user get the all-users notice.
        // The RESIGNED admin and the admin moved to company another get nothing, and only the
        // admin gets the admins' notice.
        noticeService.addNewNoticeToAllUsers(NotifyCategory.SYSTEM, NotifyType.GLOBAL_SHARE_RULE_CHANGE, "{}", null, companyGuid);
        noticeService.addNewNoticeToAllAdmins(NotifyCategory.SYSTEM, NotifyType.ACCOUNT_TEMPLATE_INVALIDATE, "{}", null, companyGuid);
        // Ordering by the joined email and type text fixes the row order, so the rows can be
        // compared with a plain list.
        assertEquals(Arrays.asList("admin@test.local ACCOUNT_TEMPLATE_INVALIDATE", "admin@test.local GLOBAL_SHARE_RULE_CHANGE",
                "user@test.local GLOBAL_SHARE_RULE_CHANGE"), jdbc.queryForList("select a.email || ' ' || n.notifytype"
                + " from notice n join account a on a.guid = n.account_guid order by 1", String.class));
    }

    @Test
    public void sessionIsFoundByItsKeyUntilRemoved() {
        // A null key finds nothing rather than failing.
        assertNull(sessionService.getSessionByKey(null));
        sessionService.createSession("token", "logo-guid", "logo/path.png");
        // The session is looked up by its key logo-guid and gives back the value it was created
        // with.
        assertEquals("logo/path.png", sessionService.getSessionByKey("logo-guid").getItemValue());
        sessionService.removeSessionByKey("logo-guid");
        assertNull(sessionService.getSessionByKey("logo-guid"));
    }

    @Test
    public void conversionGivesRowsWithoutCompanyToTheOnlyCompany() {
        // This clears every account, and the query below expects exactly one, the admin, so the
        // test relies on no other account existing.
        jdbc.update("update account set company_guid = null");
        jdbc.update("insert into globalinfocompany (guid, configkey, configvalue) values ('g1', 'HAVE_SET_BOSS', 'true')");
        // The conversion fills the missing company_guid of both the account and the inserted g1
        // row with the only company's guid.
        systemService.ConvertDBtoMultiCompany();
        assertEquals(companyGuid, jdbc.queryForObject("select company_guid from account", String.class));
        assertEquals(companyGuid, jdbc.queryForObject("select company_guid from globalinfocompany where guid = 'g1'", String.class));
    }

    @Test
    public void deletedCompanyLeavesNoSettings() {
        // All accounts are deleted before the company itself.
        jdbc.update("delete from account");
        companyService.DeleteCompany(companyGuid);
        // Both counts are added in one query and cast to int, so a single Integer 0 shows that
        // neither table kept a row.
        assertEquals(Integer.valueOf(0), jdbc.queryForObject(
                "select ((select count(*) from company) + (select count(*) from globalinfocompany))::int", Integer.class));
    }

    private void registerFails(Class<? extends Exception> expected) {
        try {
            // fail sits inside the try, but its AssertionError is an Error, not an Exception, so
            // the catch below does not swallow it.
            registryService.register("admin@test.local", "LICENCE-CODE", "Test company", "02-1234", false, "TAIWAN");
            fail("registration passed");
        } catch (Exception ex) {
            // The class must match exactly, so a subclass of the expected exception fails here.
            assertEquals(expected, ex.getClass());
        }
    }
}
