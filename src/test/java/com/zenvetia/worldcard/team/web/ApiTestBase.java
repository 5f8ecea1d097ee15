/*
 * Boots the whole application on the test profile's PostgreSQL database and gives HTTP tests
 * MockMvc plus direct access to JDBC, the account DAO and the settings services. Before each test
 * it waits for the image job, truncates every public table except the migration history, reruns
 * the global settings configuration, and seeds one company with an ADMIN account, leaving
 * companyGuid and admin for the subclass. Subclass @Before methods run after this one, so they can
 * log the seeded admin in. login and call carry the token header through requests, while the other
 * helpers seed accounts or a licence, check stored passwords and read the ports that tests listen
 * on.
 */
package com.zenvetia.worldcard.team.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;
import com.zenvetia.worldcard.team.Utils.AesUtil;
import com.zenvetia.worldcard.team.Utils.HardwareIdUtil;
import com.zenvetia.worldcard.team.config.ApplicationConfig;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.scheduler.ScheduleManager;
import com.zenvetia.worldcard.team.scheduler.job.InsertExistedImageFilesToDbJob;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.CompanyService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;

/**
 * Shared set-up of the HTTP tests: the whole application on the test database, emptied before
 * each test, with one company and its ADMIN account seeded as a set-up would leave them.
 */
@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTestBase {

    /**
     * Plain password of every seeded account; login always sends it.
     */
    protected static final String PASSWORD = "Passw0rd1";

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected AccountDao accountDao;
    @Autowired
    protected AesUtil aesUtil;
    @Autowired
    protected CompanyService companyService;
    @Autowired
    protected CompanyGlobalInfoService companyGlobalInfoService;
    @Autowired
    protected GlobalInfoService globalInfoService;
    @Autowired
    private ApplicationConfig applicationConfig;
    @Autowired
    protected Environment env;
    @Autowired
    private ScheduleManager scheduleManager;

    /**
     * A new random guid each test; seeded accounts and company settings are tied to it.
     */
    protected String companyGuid;
    protected Account admin;

    @Before
    public void emptyDatabaseAndSeedCompany() throws InterruptedException {
        // The image transfer job that starts with the application must not race the truncate.
        for (int i = 0; i < 600 && scheduleManager.jobRunning(InsertExistedImageFilesToDbJob.class); i++) {
            // Polls every 50 ms for at most 600 rounds, about 30 seconds, then goes on even if the
            // job is still running.
            Thread.sleep(50);
        }
        // Joins the table names into one comma list so a single truncate empties them together,
        // with cascade covering tables that reference them; the migration history tables are kept
        // so the schema's recorded state survives.
        String tables = jdbc.queryForObject("select string_agg(tablename, ',') from pg_tables"
                + " where schemaname = 'public' and tablename not in ('flyway_schema_history', 'schema_version')", String.class);
        jdbc.execute("truncate table " + tables + " cascade");
        // Runs after the truncate, so what it sets up is not wiped before the test starts.
        applicationConfig.reConfigureGlobalInfo();
        companyGuid = UUID.randomUUID().toString();
        companyService.createCompany(companyGuid, "Test company", "02-1234");
        admin = seedAccount("admin@test.local", "Admin", UserRole.ADMIN);
    }

    /** Seeds an ACTIVE LOCAL account of the company whose password is PASSWORD. */
    protected Account seedAccount(String email, String displayName, UserRole role) {
        Account account = new Account();
        account.setGuid(UUID.randomUUID().toString());
        account.setEmail(email);
        account.setDisplayName(displayName);
        // Stored with aesUtil.encodeBase64 rather than BCrypt, which storedPasswordIsHashOf can
        // tell apart.
        account.setPassword(aesUtil.encodeBase64(PASSWORD));
        account.setRole(role);
        account.setStatus(UserStatus.ACTIVE);
        account.setAccounttype(AccountType.LOCAL);
        account.setAccountSubscriptionStatus(AccountSubscriptionStatus.IN_SUBSCRIPTION);
        account.setLockIssue(AccountLockedIssue.NO_ISSUE);
        account.setExportAbility(true);
        account.setPrintability(true);
        account.setCompanyGuid(companyGuid);
        account.setCreateTime(DateTime.now());
        account.setLastPasswordChangeTime(DateTime.now());
        // saveAndFlush writes the row at once, so the next HTTP request sees the account.
        return accountDao.saveAndFlush(account);
    }

    /**
     * Seeds a bought licence of this machine for the given number of accounts, as a granted
     * registration leaves it: the server then counts as registered and the company as BUYOUT.
     */
    protected void seedBoughtLicence(int accountCount) {
        // The machine ID is read as for a Linux server, so the registry entry names the host the
        // tests run on.
        String machineId = HardwareIdUtil.GetMachineID(ServerType.Linux_Server);
        // REGISTRY_INFO holds a JSON array of one entry, with licenseCount set to accountCount and
        // trial false.
        globalInfoService.createNewProperties("REGISTRY_INFO", "[{\"email\":\"admin@test.local\",\"licenseCode\":\"TEST\","
                + "\"machineId\":\"" + machineId + "\",\"licenseCount\":" + accountCount + ",\"loginCode\":\"LOGIN-CODE\",\"trial\":false}]");
        companyGlobalInfoService.createNewProperties("SUBSCRIBE_LICENSE_MODE", "BUYOUT", companyGuid);
    }

    /** Whether the account's stored password is a one-way hash of the given password. */
    protected boolean storedPasswordIsHashOf(String guid, String password) {
        // BCrypt matching succeeds only when the stored value is a BCrypt hash of the password, so
        // an AES-encoded password as seeded gives false.
        return new BCryptPasswordEncoder().matches(password, accountDao.findOne(guid).getPassword());
    }

    /** Logs in through /auth/login2 and gives the login token. */
    protected String login(String email) throws Exception {
        String body = mvc.perform(post("/auth/login2").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", email).param("password", PASSWORD))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // The token sits at $.data.token.token in the login reply; a non-200 login fails the test
        // before this read.
        return JsonPath.read(body, "$.data.token.token");
    }

    /** The port of the URL a setting names (the stand-ins a test starts listen there). */
    protected int portOf(String urlSetting) {
        // getPort gives -1 when the URL names no explicit port.
        return java.net.URI.create(env.getProperty(urlSetting)).getPort();
    }

    /** The port of the subscription server that surscrpitionurl.json names. */
    protected int subscriptionServerPort() throws Exception {
        // The resource holds one URL; trim drops surrounding whitespace such as a final newline
        // before parsing.
        String url = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                getClass().getClassLoader().getResource("surscrpitionurl.json").toURI())), "UTF-8").trim();
        return java.net.URI.create(url).getPort();
    }

    /** Runs a request with the given login token. */
    protected ResultActions call(String token, MockHttpServletRequestBuilder request) throws Exception {
        // Sets the token header on the caller's builder, then performs the request.
        return mvc.perform(request.header("token", token));
    }
}
