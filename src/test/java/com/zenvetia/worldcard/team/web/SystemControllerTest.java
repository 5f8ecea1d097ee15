package com.zenvetia.worldcard.team.web;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;
import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.SubscriberCreateType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.scheduler.JobIdentify;
import com.zenvetia.worldcard.team.scheduler.ScheduleManager;
import com.zenvetia.worldcard.team.scheduler.job.SendMailJob;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.TokenService;

/**
 * Jobs of SystemController through HTTP, with the registration stand-in (refuses everything) and
 * the subscription stand-in (unpaid unless a test pays). Jobs only cloud or automation servers
 * offer are run with the server type of the running beans switched for the test.
 */
public class SystemControllerTest extends ApiTestBase {

    /**
     * Static so both processes start once per class; registration doubles as the flag that they
     * are running.
     */
    private static StandIn registration;
    private static StandIn subscription;

    @Autowired
    private RegistryService registryService;
    @Autowired
    private SubscriptionService subscriptionService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private ScheduleManager scheduleManager;

    /**
     * Starts both on the first test only; the registration port comes from the registry.server.url
     * property, and the subscription port from the base class.
     */
    @Before
    public void startStandIns() throws Exception {
        if (registration == null) {
            registration = new StandIn("RegistrationServer", portOf("registry.server.url"));
            subscription = new StandIn("SubscriptionServer", subscriptionServerPort());
        }
    }

    /**
     * Only registration is null-checked because both are always started together; resetting it
     * lets a later start in the same JVM launch them again.
     */
    @AfterClass
    public static void stopStandIns() {
        if (registration != null) {
            registration.close();
            subscription.close();
            registration = null;
        }
    }

    /**
     * Runs after every test, even a failed one, so a switched type never carries into the next
     * test.
     */
    @After
    public void backToConfiguredType() {
        serverType(ServerType.Linux_Server);
    }

    /**
     * AopTestUtils unwraps any proxy so the field is set on the bean object itself rather than on
     * a wrapper. Both services get the same type name as a string.
     */
    private void serverType(ServerType type) {
        for (Object bean : new Object[] {registryService, subscriptionService}) {
            Object target = AopTestUtils.getUltimateTargetObject(bean);
            ReflectionTestUtils.setField(target, "serverType", type.name());
        }
    }

    private void stubPaid(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + subscriptionServerPort() + "/stub/paid?" + query).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    private static String initialBody(String email, String password, String licence, boolean trial, String extra) {
        return "{\"email\":\"" + email + "\",\"companyName\":\"New co\",\"companyTel\":\"02-9\",\"country\":\"Taiwan\","
                + "\"adminAcountName\":\"New admin\",\"adminPassword\":\"" + password + "\",\"licenseCode\":"
                + (licence == null ? null : "\"" + licence + "\"") + ",\"isTrial\":" + trial + extra + "}";
    }

    private ResultActions postJson(String path, String json) throws Exception {
        // No token is attached; /system endpoints are called anonymously unless a test passes one
        // through call.
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request);
    }

    /**
     * A count(*) query always returns one row, so queryForObject yields an Integer.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private String paidSerial() throws Exception {
        // A random UUID keeps serials unique across tests and paths, and the serial is marked paid
        // before it is returned.
        String serial = "SERIAL-" + UUID.randomUUID();
        stubPaid("serial=" + serial);
        return serial;
    }

    // --- server type flags and subscription support

    @Test
    public void multiCompanyAndSimplifiedUiOnlyOnCloudServers() throws Exception {
        // On Linux_Server both flags are false; switching to Linux_Server_Cloud turns both on
        // without a restart.
        perform(get("/system/getIsMultiCompanyFrame")).andExpect(jsonPath("$.data").value(false));
        perform(get("/system/getIsSimplifyUI")).andExpect(jsonPath("$.data").value(false));
        serverType(ServerType.Linux_Server_Cloud);
        perform(get("/system/getIsMultiCompanyFrame")).andExpect(jsonPath("$.data").value(true));
        perform(get("/system/getIsSimplifyUI")).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void linuxServerSupportsSubscriptionThroughThePrs() throws Exception {
        perform(post("/system/IsSupportSubscription")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(true)).andExpect(jsonPath("$.message").value("supported subscription by PRS"));
    }

    // --- /Initial and /ReInitial on the configured Linux_Server

    @Test
    public void initialTrialIsRefusedWhileTheSubscriptionServerGrantsNoPeriod() throws Exception {
        postJson("/system/Initial?languageCode=en_US", initialBody("new@test.local", PASSWORD, "TRIAL", true, ""))
                .andExpect(status().is(405));
        assertEquals(0, count("select count(*) from account where email = 'new@test.local'"));
        assertEquals(0, count("select count(*) from globalinfocompany where configkey = 'SUBSCRIBE_LICENSE_MODE'"));
    }

    @Test
    public void initialWithALicenceCodeIsRefusedByTheRegistrationServer() throws Exception {
        postJson("/system/Initial?languageCode=en_US", initialBody("new@test.local", PASSWORD, "BOUGHT-1", false, ""))
                .andExpect(status().is(405)).andExpect(jsonPath("$.message").value(startsWith("Registration server refused /register")));
        assertEquals(0, count("select count(*) from account where email = 'new@test.local'"));
        assertEquals(0, count("select count(*) from globalinfo where configkey = 'REGISTRY_INFO'"));
    }

    @Test
    public void initialRefusesBadRequestsWrongTypeAndASecondSetUp() throws Exception {
        String url = "/system/Initial?languageCode=en_US";
        // Each request changes one thing in an otherwise valid body: an empty email gives 422, a
        // short password 462, the trial code without isTrial 405, and a missing languageCode 422.
        postJson(url, initialBody("", PASSWORD, "BOUGHT-1", false, "")).andExpect(status().is(422));
        postJson(url, initialBody("new@test.local", "short", "BOUGHT-1", false, "")).andExpect(status().is(462));
        postJson(url, initialBody("new@test.local", PASSWORD, "TRIAL_LICENSE_CODE_PLACEHOLDER", false, ""))
                .andExpect(status().is(405)).andExpect(jsonPath("$.message").value("License code is not validate"));
        postJson("/system/Initial", initialBody("new@test.local", PASSWORD, "BOUGHT-1", false, "")).andExpect(status().is(422));
        // The same valid body on Google_Linux_Server_Cloud is refused with 403.
        serverType(ServerType.Google_Linux_Server_Cloud);
        postJson(url, initialBody("new@test.local", PASSWORD, "BOUGHT-1", false, "")).andExpect(status().isForbidden());
        serverType(ServerType.Linux_Server);
        // The licence is seeded last, so every earlier request met an uninitialised system; after
        // seeding, a second set-up is refused as SystemIsInitialed.
        seedBoughtLicence(5);
        postJson(url, initialBody("new@test.local", PASSWORD, "BOUGHT-1", false, ""))
                .andExpect(status().isForbidden()).andExpect(jsonPath("$.message").value("SystemIsInitialed"));
    }

    @Test
    public void reInitialChecksTheAdminAndAsksTheRegistrationServer() throws Exception {
        seedBoughtLicence(5);
        String before = globalInfoService.getPropertiesByKey("REGISTRY_INFO").getConfigValue();
        postJson("/system/ReInitial", "{\"email\":\"admin@test.local\",\"adminPassword\":\"" + PASSWORD + "\",\"licenseCode\":\"TEST\"}")
                .andExpect(status().is(405)).andExpect(jsonPath("$.message").value(startsWith("Registration server refused /register")));
        assertEquals(before, globalInfoService.getPropertiesByKey("REGISTRY_INFO").getConfigValue());
    }

    @Test
    public void reInitialRefusesUnknownWrongPasswordAndNonAdmin() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        // An unknown email and a wrong password both give 401; the correct password for a
        // NORMAL_USER gives 403.
        postJson("/system/ReInitial", "{\"email\":\"nobody@test.local\",\"adminPassword\":\"" + PASSWORD + "\"}").andExpect(status().isUnauthorized());
        postJson("/system/ReInitial", "{\"email\":\"admin@test.local\",\"adminPassword\":\"Wrong-pass1\"}").andExpect(status().isUnauthorized());
        postJson("/system/ReInitial", "{\"email\":\"user@test.local\",\"adminPassword\":\"" + PASSWORD + "\"}").andExpect(status().isForbidden());
    }

    // --- cloud, demo and automation initialisers

    @Test
    public void initialCloudByWebCreatesAnInactiveAdminOnAPaidSerial() throws Exception {
        serverType(ServerType.Google_Linux_Server_Cloud);
        String body = postJson("/system/InitialCloudbyWeb", initialBody("web@test.local", PASSWORD, paidSerial(), false, ""))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.databaseName").value(env.getProperty("spring.datasource.url").replaceAll(".*/", "")))
                .andReturn().getResponse().getContentAsString();
        // The serviceID in the response leads back to the new company. Its admin must be ADMIN,
        // INACTIVE and not a secretary, and its license mode must be SUBSCRIPTION.
        String company = subscriptionService.getCompanyIDByServiceID(JsonPath.read(body, "$.data.serviceID"));
        assertEquals(1, count("select count(*) from account where email = 'web@test.local' and role = 'ADMIN' and status = 'INACTIVE'"
                + " and secretary = 0 and company_guid = ?", company));
        assertEquals("SUBSCRIPTION", subscriptionService.getLicenseMode(company).name());
    }

    @Test
    public void initialByCloudSingleAccountCreatesASecretaryAdmin() throws Exception {
        // The same flow on Linux_Server_Cloud, except that the single account is created with
        // secretary = 1.
        serverType(ServerType.Linux_Server_Cloud);
        postJson("/system/InitialbyCloudSingleAccount", initialBody("single@test.local", PASSWORD, paidSerial(), false, ""))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.serviceID").isNotEmpty());
        assertEquals(1, count("select count(*) from account where email = 'single@test.local' and role = 'ADMIN'"
                + " and status = 'INACTIVE' and secretary = 1"));
    }

    @Test
    public void initialByCloudMakesTheSecondAccountTheAdminsBoss() throws Exception {
        serverType(ServerType.Google_Linux_Server_Cloud);
        // extra adds a second account with role BOSS. The join below checks that it becomes an
        // INACTIVE NORMAL_USER whose guid is stored in the admin's boss column.
        postJson("/system/InitialbyCloud", initialBody("two@test.local", PASSWORD, paidSerial(), false,
                ",\"secondAccountEmail\":\"boss@test.local\",\"secondAccountName\":\"Boss\",\"secondAccountPassword\":\""
                        + PASSWORD + "\",\"secondCreateAccountRole\":\"BOSS\"")).andExpect(status().isOk());
        assertEquals(1, count("select count(*) from account a join account b on a.boss = b.guid where a.email = 'two@test.local'"
                + " and a.role = 'ADMIN' and b.email = 'boss@test.local' and b.role = 'NORMAL_USER' and b.status = 'INACTIVE'"));
    }

    @Test
    public void cloudInitialisersReportAFailedAccountCreation() throws Exception {
        serverType(ServerType.Google_Linux_Server_Cloud);
        // 300 NUL characters, each replaced by 'n', give a 300-character name that replaces the
        // admin name, so account creation fails while the rest of the body is valid.
        String tooLong = new String(new char[300]).replace('\0', 'n');
        // Each path gets its own paid serial; all three must answer 422, and no
        // SUBSCRIBE_LICENSE_MODE row may be left by any of them.
        for (String path : new String[] {"/system/InitialCloudbyWeb", "/system/InitialbyCloudSingleAccount", "/system/InitialbyCloud"}) {
            postJson(path, initialBody("long@test.local", PASSWORD, paidSerial(), false, ",\"secondAccountEmail\":\"b@test.local\","
                    + "\"secondAccountPassword\":\"" + PASSWORD + "\"").replace("New admin", tooLong)).andExpect(status().is(422));
        }
        assertEquals(0, count("select count(*) from globalinfocompany where configkey = 'SUBSCRIBE_LICENSE_MODE'"));
    }

    @Test
    public void cloudInitialisersRefuseUnpaidSerialsFullServersAndOtherTypes() throws Exception {
        // On Linux_Server the cloud set-up is refused with 403 even with a paid serial.
        postJson("/system/InitialCloudbyWeb", initialBody("web@test.local", PASSWORD, paidSerial(), false, "")).andExpect(status().isForbidden());
        serverType(ServerType.Google_Linux_Server_Cloud);
        postJson("/system/InitialCloudbyWeb", initialBody("web@test.local", PASSWORD, "UNPAID", false, "")).andExpect(status().is(405));
        postJson("/system/InitialbyCloudSingleAccount", initialBody("web@test.local", PASSWORD, null, false, "")).andExpect(status().is(405));
        // With the limit at 2 and a second company created, another set-up is refused with exceed
        // max Company Count, and no account is made.
        globalInfoService.createNewProperties("MAX_COMPANY_COUNT", "2");
        companyService.createCompany(UUID.randomUUID().toString(), "Second", "02");
        postJson("/system/InitialbyCloud", initialBody("web@test.local", PASSWORD, paidSerial(), false, ""))
                .andExpect(status().isForbidden()).andExpect(jsonPath("$.message").value("exceed max Company Count"));
        assertEquals(0, count("select count(*) from account where email = 'web@test.local'"));
    }

    @Test
    public void demoAndAutomationSetUpsAreRefusedWithoutAPaidPeriod() throws Exception {
        // The same demo body is sent under several types; extra adds an account number and a
        // validity date.
        String demo = initialBody("demo@test.local", PASSWORD, null, false, ",\"accountNum\":5,\"validateDate\":\"2099-01-01T00:00:00.000Z\"");
        // Linux_Server refuses both with 403. On the NAS cloud and automation types the calls pass
        // the type check and fail with 405, since no period is paid.
        postJson("/system/InitialbyDemo", demo).andExpect(status().isForbidden());
        postJson("/system/InitialbyAuto", demo).andExpect(status().isForbidden());
        serverType(ServerType.ASUSTOR_NAS_Cloud);
        postJson("/system/InitialbyDemo", demo).andExpect(status().is(405));
        serverType(ServerType.ASUSTOR_NAS_AUTOMATION);
        postJson("/system/InitialbyAuto", initialBody("demo@test.local", PASSWORD, null, false, "")).andExpect(status().is(405));
        assertEquals(0, count("select count(*) from account where email = 'demo@test.local'"));
    }

    @Test
    public void automationServerWithRoomForAnotherCompanySetsItUp() throws Exception {
        // A bought licence and a limit of 2 leave room for a second company on the automation
        // type.
        seedBoughtLicence(5);
        globalInfoService.createNewProperties("MAX_COMPANY_COUNT", "2");
        serverType(ServerType.ASUSTOR_NAS_AUTOMATION);
        // past the company count, the second company reaches the subscription server (unpaid here)
        postJson("/system/InitialbyAuto", initialBody("auto@test.local", PASSWORD, null, false, ""))
                .andExpect(status().is(405)).andExpect(jsonPath("$.message").value("no subscirption info or invalidate"));
    }

    // --- product, version and licence

    @Test
    public void productInfoIsAnEncodedFingerprintWithTheAccount() throws Exception {
        // The endpoint answers even for an unknown account; passing a real account makes the
        // result longer.
        String anonymous = JsonPath.read(perform(get("/system/GetProductInfo").param("currentAcntID", "unknown"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.data");
        String withAccount = JsonPath.read(perform(get("/system/GetProductInfo").param("currentAcntID", admin.getGuid()))
                .andReturn().getResponse().getContentAsString(), "$.data");
        // The whole value must consist of %xx groups in lowercase hex, and the version with the
        // account must be longer than the anonymous one.
        assertTrue(withAccount.matches("(%[0-9a-f]{2})+") && withAccount.length() > anonymous.length());
        // Omitting currentAcntID gives 422.
        perform(get("/system/GetProductInfo")).andExpect(status().is(422));
    }

    @Test
    public void versionInfoGivesApiVersionAndServerType() throws Exception {
        // serverType reports Linux_Server, the type the @After hook restores.
        perform(get("/system/GetVersionInfo")).andExpect(jsonPath("$.data.version").value("6.0.0.39"))
                .andExpect(jsonPath("$.data.serverType").value("Linux_Server"));
    }

    @Test
    public void productVersionInfoGivesTheProductVersion() throws Exception {
        perform(get("/system/GetProductVersionInfo")).andExpect(jsonPath("$.data").value("V1.6.14"));
    }

    @Test
    public void licenseOfABoughtServerAndRefusedOnCloud() throws Exception {
        // With a bought licence the status is ACTIVED and both the mode and the subscription
        // status are BUYOUT; the NAS cloud type refuses the same call with 403.
        seedBoughtLicence(5);
        perform(get("/system/GetLicense")).andExpect(jsonPath("$.data.serverRegisterStatus").value("ACTIVED"))
                .andExpect(jsonPath("$.data.licenseMode").value("BUYOUT")).andExpect(jsonPath("$.data.subscriptionStatus").value("BUYOUT"));
        serverType(ServerType.ASUSTOR_NAS_Cloud);
        perform(get("/system/GetLicense")).andExpect(status().isForbidden());
    }

    // --- dispatch server listings (Google cloud / automation only)

    @Test
    public void deleteCompanyMarksItsAccountsDeleted() throws Exception {
        // Links the test company to SERVICE-1 so DeleteCompany can find it by service ID.
        subscriptionService.SetServiceID("SERVICE-1", companyGuid);
        // Refused on Linux_Server. On the automation type an unknown service ID gives 404, and the
        // linked one deletes the company.
        perform(post("/system/DeleteCompany").param("serviceID", "SERVICE-1")).andExpect(status().isForbidden());
        serverType(ServerType.ASUSTOR_NAS_AUTOMATION);
        perform(post("/system/DeleteCompany").param("serviceID", "OTHER")).andExpect(status().isNotFound());
        perform(post("/system/DeleteCompany").param("serviceID", "SERVICE-1")).andExpect(status().isOk());
        // The company row is gone, while its account remains with status DELETED.
        assertEquals(0, count("select count(*) from company"));
        assertEquals(1, count("select count(*) from account where status = 'DELETED'"));
    }

    @Test
    public void accountsAreListedForTheDispatchServer() throws Exception {
        // Linux_Server refuses the listing; the Google cloud type lists every account, including
        // the base admin.
        perform(get("/system/GetAccounts")).andExpect(status().isForbidden());
        serverType(ServerType.Google_Linux_Server_Cloud);
        perform(get("/system/GetAccounts")).andExpect(jsonPath("$.data[*].email", hasItem("admin@test.local")));
    }

    @Test
    public void tokensAreListedForTheDispatchServer() throws Exception {
        // The login creates a token, which the listing must include once the type allows the call.
        String token = login("admin@test.local");
        perform(get("/system/GetTokens")).andExpect(status().isForbidden());
        serverType(ServerType.ASUSTOR_NAS_AUTOMATION);
        perform(get("/system/GetTokens")).andExpect(jsonPath("$.data", hasItem(token)));
    }

    @Test
    public void availableCompanyCountIsTheMaximumLessTheCompanies() throws Exception {
        // Worked example: the limit is 3 and the answer must be 2, so one company exists at this
        // point (3 − 1 = 2).
        globalInfoService.createNewProperties("MAX_COMPANY_COUNT", "3");
        perform(get("/system/getAvailableCompanyCount")).andExpect(status().isForbidden());
        serverType(ServerType.Google_Linux_Server_Cloud);
        perform(get("/system/getAvailableCompanyCount")).andExpect(jsonPath("$.data").value(2));
    }

    // --- subscription and registration status

    @Test
    public void subscriptionStatusOfTheUsersCompanyNeedsALogin() throws Exception {
        // Starts a trial subscription for the test company, which stores its SUBSCRIBE_SERVICEID
        // property read below.
        subscriptionService.Initial("admin@test.local", "Test company", "02", null, "Admin", 0, null,
                SubscriberCreateType.SUBSCRIPTION_TRIAL_NEW, "", companyGuid);
        stubPaid("service=" + companyGlobalInfoService.getPropertiesByKey("SUBSCRIBE_SERVICEID", companyGuid).getConfigValue());
        subscriptionService.DownloadSubscriptionInfo(companyGuid);
        // The status belongs to the caller's company, so this call carries an admin token.
        call(login("admin@test.local"), get("/system/GetSubscriptionStatus")).andExpect(jsonPath("$.data").value("SUBSCRIPTION"));
    }

    private void seedRegistrationOfAnotherMachine() {
        // Stores a bought registration whose machineId is not this host's, so it counts as another
        // machine's.
        globalInfoService.createNewProperties("REGISTRY_INFO", "[{\"licenseCode\":\"OLD\",\"machineId\":\"other-machine\",\"licenseCount\":5,\"trial\":false}]");
    }

    @Test
    public void registerStatusFollowsTheStoredRegistration() throws Exception {
        // With no REGISTRY_INFO the status is NOT_ACTIVED; a bought licence makes it ACTIVED.
        perform(get("/system/GetRegisterStatus")).andExpect(jsonPath("$.data").value("NOT_ACTIVED"));
        seedBoughtLicence(5);
        perform(get("/system/GetRegisterStatus")).andExpect(jsonPath("$.data").value("ACTIVED"));
    }

    @Test
    public void serverNeedsReActivationOnlyWhenRegisteredForAnotherMachine() throws Exception {
        // Without any registration no re-activation is needed; only a registration for another
        // machine needs it.
        perform(get("/system/IsServerNeedReActived")).andExpect(jsonPath("$.data").value(false));
        seedRegistrationOfAnotherMachine();
        perform(get("/system/IsServerNeedReActived")).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void serverIsActivedOnlyWithARegistrationOfThisMachine() throws Exception {
        seedRegistrationOfAnotherMachine();
        perform(get("/system/IsServerActived")).andExpect(jsonPath("$.data").value(false));
        // The other machine's entry is deleted first, so the bought licence seeded next is the
        // only registration.
        jdbc.update("delete from globalinfo where configkey = 'REGISTRY_INFO'");
        seedBoughtLicence(5);
        perform(get("/system/IsServerActived")).andExpect(jsonPath("$.data").value(true));
    }

    // --- settings and health

    @Test
    public void dbBuildTimeIsGivenOr404() throws Exception {
        // The expected value is read from globalinfo, so it matches whatever the database was
        // built with; deleting that row makes the endpoint answer 404.
        String built = globalInfoService.getPropertiesByKey("DB_BUILD_TIME").getConfigValue();
        perform(get("/system/GetDBBuildTime")).andExpect(jsonPath("$.data").value(built));
        jdbc.update("delete from globalinfo where configkey = 'DB_BUILD_TIME'");
        perform(get("/system/GetDBBuildTime")).andExpect(status().isNotFound());
    }

    @Test
    public void ddnsNameIsEmptyWithoutTheNasConfiguration() throws Exception {
        perform(get("/system/GetASUSDDNSName")).andExpect(status().isOk()).andExpect(jsonPath("$.data").value(""));
    }

    @Test
    public void serviceStatusReportsTheCertificateAndTheImageTransfer() throws Exception {
        // Creates a self-signed PKCS12 key store in the configured ssl.folder for the status
        // check, using the keytool of the running Java; a non-zero exit fails the test.
        java.io.File store = new java.io.File(env.getProperty("ssl.folder"), "keystore.p12");
        store.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder(new java.io.File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keyalg", "RSA",
                "-dname", "CN=status.test.local", "-validity", "30").inheritIO().start().waitFor());
        // The store is deleted in finally, so a failed assertion does not leave it behind.
        try {
            jdbc.update("update globalinfo set configvalue = 'TRANSFER_SUCCESS' where configkey = 'CONTACT_IMAGE_TRANSFER_STATUS'");
            perform(get("/system/CheckServiceStatus")).andExpect(jsonPath("$.data.contactImageTransferStatus").value("TRANSFER_SUCCESS"))
                    .andExpect(jsonPath("$.data.openPortList").isArray());
        } finally {
            store.delete();
        }
        // On the Google cloud type, the open-port list must include 443.
        serverType(ServerType.Google_Linux_Server_Cloud);
        perform(get("/system/CheckServiceStatus")).andExpect(jsonPath("$.data.openPortList[*].openPortNum", hasItem(443)));
    }

    @Test
    public void isAliveIsTrue() throws Exception {
        perform(post("/system/IsAlive")).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void isFineWhenTheMemoryIsLargerThan4G() throws Exception {
        // The expected status is computed with HardwareIdUtil on the same machine, so the test
        // holds on hosts of either size: 200 above 4 GB, 423 otherwise.
        perform(post("/system/IsFine")).andExpect(status().is(HardwareIdUtil.systeminstalledMemoryLargerThan4G() ? 200 : 423));
    }

    @Test
    public void isReadOnfyIsFalse() throws Exception {
        perform(post("/system/IsReadOnfy")).andExpect(jsonPath("$.data").value(false));
    }

    @Test
    public void logLevelChangesOnlyWithTheKey() throws Exception {
        // The level of this class's logger is saved first and restored in finally, so the change
        // does not outlast the test. A null level means inherited, and setLevel(null) restores
        // that inheritance.
        ch.qos.logback.classic.Logger logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(getClass());
        ch.qos.logback.classic.Level level = logger.getLevel();
        try {
            // A wrong key gives 401, and an unknown level gives 422 even with the right key. A
            // valid change must then show as ERROR on this class's logger.
            changeLogLevel("ERROR", "wrong").andExpect(status().isUnauthorized());
            changeLogLevel("LOUD", "LOG_SECURITY_KEY_PLACEHOLDER").andExpect(status().is(422));
            changeLogLevel("ERROR", "LOG_SECURITY_KEY_PLACEHOLDER").andExpect(status().isOk());
            assertEquals(ch.qos.logback.classic.Level.ERROR, logger.getLevel());
        } finally {
            logger.setLevel(level);
        }
    }

    /**
     * Posts the level and key as form fields.
     */
    private ResultActions changeLogLevel(String level, String key) throws Exception {
        return perform(post("/system/change_system_log_level").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("logLevel", level).param("securityKey", key));
    }

    @Test
    public void adminCanViewAllWhenTheSettingIsEmpty() throws Exception {
        // With no stored setting, the endpoint answers true.
        perform(get("/system/IsAdminCanViewAll")).andExpect(jsonPath("$.data").value(true));
    }

    // --- factory reset and schedulers (same-IP calls on cloud / automation servers)

    @Test
    public void removeServerRecreatesTheDatabase() throws Exception {
        // Logs in first so there is a token for the reset to clear.
        login("admin@test.local");
        serverType(ServerType.Google_Linux_Server_Cloud);
        // The reset must leave no company, exactly one DB_BUILD_TIME row, no tokens and no paused
        // trigger group.
        perform(post("/system/RemoveServer")).andExpect(status().isOk());
        assertEquals(0, count("select count(*) from company"));
        assertEquals(1, count("select count(*) from globalinfo where configkey = 'DB_BUILD_TIME'"));
        assertTrue(tokenService.GetAllTokenGuids().isEmpty());
        assertTrue(scheduleManager.getScheduler().getPausedTriggerGroups().isEmpty());
    }

    @Test
    public void factoryResetAndSchedulerCallsAreRefusedFromOutsideOrOnOtherTypes() throws Exception {
        // On Linux_Server all three calls are refused because of the server type.
        for (String path : new String[] {"/system/RemoveServer", "/system/pause_all_scheduler", "/system/resume_all_scheduler"}) {
            perform(post(path)).andExpect(status().isForbidden()).andExpect(jsonPath("$.message").value("ServerType not allowed"));
        }
        serverType(ServerType.ASUSTOR_NAS_Cloud);
        // X-Forwarded-For makes the call look remote, while MockMvc requests otherwise come from
        // 127.0.0.1. On an allowed type the refusal now cites permission, and the single company
        // shows nothing was reset.
        for (String path : new String[] {"/system/RemoveServer", "/system/pause_all_scheduler", "/system/resume_all_scheduler"}) {
            perform(post(path).header("X-Forwarded-For", "203.0.113.7")).andExpect(status().isForbidden())
                    .andExpect(jsonPath("$.message").value("Permission denied"));
        }
        assertEquals(1, count("select count(*) from company"));
    }

    @Test
    public void pauseAndResumeAllSchedulers() throws Exception {
        login("admin@test.local");
        Scheduler scheduler = scheduleManager.getScheduler();
        // A unique job name is scheduled an hour ahead so it cannot fire during the test.
        String job = "LATER-" + UUID.randomUUID();
        scheduleManager.startScheduleOnce(new JobIdentify(job, SendMailJob.class), new Date(System.currentTimeMillis() + 3600000), null);
        // The test looks the trigger up by the job name, in a group named after SendMailJob.
        TriggerKey key = new TriggerKey(job, SendMailJob.class.getSimpleName());
        serverType(ServerType.ASUSTOR_NAS_AUTOMATION);
        try {
            // Pausing must set the waiting trigger to PAUSED and also clear all tokens.
            perform(post("/system/pause_all_scheduler")).andExpect(status().isOk());
            assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(key));
            assertTrue(tokenService.GetAllTokenGuids().isEmpty());
        } finally {
            // Resume runs in finally, so a failed assertion never leaves the shared scheduler
            // paused for later tests.
            perform(post("/system/resume_all_scheduler")).andExpect(status().isOk());
        }
        // After resuming, the trigger is NORMAL again; it is then unscheduled so it does not stay
        // in the shared scheduler.
        assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(key));
        scheduler.unscheduleJob(key);
    }
}
