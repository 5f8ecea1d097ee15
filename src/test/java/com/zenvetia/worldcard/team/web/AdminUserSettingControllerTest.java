/*
 * Drives the admin setting endpoints under /api/account/admin/setting through MockMvc as the
 * seeded ADMIN. It covers custom fields, the share rule, company security policies, the CRM
 * choice, SSL key stores, the licence purchase mail, one system property and the IP allow list.
 * JUnit runs the base class's @Before first, so logIn finds the emptied database and seeded admin,
 * clears the SSL directory and stores the admin token every helper sends. Helpers build requests
 * (form sends url-encoded pairs, json sends a body written with single quotes, data asserts 200
 * and returns $.data), and results are checked through responses, direct SQL or the settings
 * services. Outgoing effects are caught on the configured ports: a JDK HttpServer catches the
 * search mapping call, GreenMail catches mail, and a proxy WebSocketSession catches pushed events.
 */
package com.zenvetia.worldcard.team.web;

import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.StreamUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.websokcet.NoticeWebSocketHandler;

/**
 * Jobs of AdminUserSettingController (/api/account/admin/setting) through HTTP.
 */
public class AdminUserSettingControllerTest extends ApiTestBase {

    /**
     * Every endpoint path is appended to this, so paths given to the helpers carry no leading
     * slash.
     */
    private static final String BASE = "/api/account/admin/setting/";
    /**
     * Directory whose keystore.p12 the current-detail endpoint reads in these tests;
     * installDefault fills it and logIn deletes it.
     */
    private static final File SSL = new File("target/test-files/ssl");

    /**
     * The application's own handler bean, so a session registered with it receives what the
     * controller pushes.
     */
    @Autowired
    private NoticeWebSocketHandler webSocketHandler;

    /**
     * Login token of the seeded admin, renewed before each test; tests of other users log in
     * separately instead of using it.
     */
    private String token;

    @Before
    public void logIn() throws Exception {
        // Deleted before every test so a store left by an earlier SSL test is never read as the
        // current one, and so installDefault's copy does not meet an existing file.
        FileSystemUtils.deleteRecursively(SSL);
        token = login("admin@test.local");
    }

    /**
     * params must come as name, value pairs; for example form("x", "a", "1", "b", "2") posts
     * a=1&b=2 to BASE + x. The builder comes back unsent so a caller can add headers before
     * passing it to call.
     */
    private MockHttpServletRequestBuilder form(String path, String... params) {
        MockHttpServletRequestBuilder request = post(BASE + path).contentType(MediaType.APPLICATION_FORM_URLENCODED);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    /** A JSON body written with ' for ". */
    private ResultActions json(String path, String body) throws Exception {
        // Every ' becomes ", so a value containing an apostrophe cannot be sent through this
        // helper; the admin token is always used.
        return call(token, post(BASE + path).contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"')));
    }

    private String data(ResultActions result) throws Exception {
        // Asserts 200 before reading, so a refused request fails here rather than as a missing
        // path; $.data is read as a String, which suits endpoints that answer with a guid or text.
        return JsonPath.read(result.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.data");
    }

    private String field(String name, String category) throws Exception {
        // Creates a PICKLIST field with items a and b and returns its guid; name and category are
        // pasted into the JSON unescaped.
        return data(json("create_custom_field", "{'customFieldCategory':'" + category + "','customFieldName':'" + name
                + "','customFieldContactAttribute':'PICKLIST','customFieldContents':['a','b']}"));
    }

    private String companySetting(String key) {
        // Reads the seeded company's value with null as default, so an unset key gives null, which
        // the range test relies on.
        return companyGlobalInfoService.getStringByKeyWithDefault(key, null, companyGuid);
    }

    private int notices(String type, String content) {
        // The % on both sides make this a substring match on content, and every stored notice of
        // the type counts, so notices written once per user add up per recipient.
        return jdbc.queryForObject("select count(*) from notice where notifytype = ? and content like ?", Integer.class, type,
                "%" + content + "%");
    }

    @Test
    public void createCustomFieldStoresItAndAddsItsSearchMapping() throws Exception {
        List<String> requests = new ArrayList<>();
        // Listens on the port of elasticsearch.url so the application's mapping call lands here;
        // each request is recorded as method, URI and body, then answered 200 with no body (length
        // -1).
        HttpServer search = HttpServer.create(new InetSocketAddress("127.0.0.1", portOf("elasticsearch.url")), 0);
        search.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(StreamUtils.copyToByteArray(exchange.getRequestBody()), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        search.start();
        try {
            String guid = field("Region", "CONTACT");
            assertEquals("Region", jdbc.queryForObject("select customfieldname from customfield where guid = ?", String.class, guid));
            // Exactly one request must arrive: a PUT of a keyword mapping for a property named
            // customfield_ followed by the guid; a second call or a different body fails.
            assertEquals(Collections.singletonList("PUT /" + env.getProperty("elasticsearch.index") + "/_mapping "
                    + "{\"properties\":{\"customfield_" + guid + "\":{\"type\":\"keyword\"}}}"), requests);
        } finally {
            // Stopped in finally so the port is free for later tests even when an assertion fails.
            search.stop(0);
        }
    }

    @Test
    public void getCustomFieldReadsOneCreatedWhileTheSearchServerIsDown() throws Exception {
        // This test starts no server on the search port, so creating and reading the field must
        // succeed without any mapping reply.
        String guid = field("Region", "CONTACT");
        // Picklist items come back as objects with a content field, in the order given at
        // creation.
        call(token, form("get_custom_field", "customFieldGuid", guid)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.customFieldName").value("Region"))
                .andExpect(jsonPath("$.data.customFieldContactAttribute").value("PICKLIST"))
                .andExpect(jsonPath("$.data.customFieldContents[*].content", contains("a", "b")));
    }

    @Test
    public void getAllCustomFieldsByCategoryGivesOnlyThatCategory() throws Exception {
        field("Region", "CONTACT");
        field("Step", "TASK");
        // contains matches the whole list in order, so the CONTACT field showing up as well would
        // fail.
        call(token, form("get_all_custom_fields_by_category", "customFieldCategory", "TASK"))
                .andExpect(jsonPath("$.data[*].customFieldName", contains("Step")));
    }

    @Test
    public void updateCustomFieldRenamesIt() throws Exception {
        String guid = field("Region", "TASK");
        // Only guid, name and category are sent; the result is checked in the customfield table
        // rather than through the API.
        json("update_custom_field", "{'guid':'" + guid + "','customFieldName':'Area','customFieldCategory':'TASK'}")
                .andExpect(status().isOk());
        assertEquals("Area", jdbc.queryForObject("select customfieldname from customfield where guid = ?", String.class, guid));
    }

    @Test
    public void updateCustomFieldsOrderStoresTheGivenOrder() throws Exception {
        String first = field("First", "TASK");
        String second = field("Second", "TASK");
        // The list carries guids in the wanted order, second before first; reading back by
        // category must then give the names in that order.
        json("update_custom_fields_order", "{'list':['" + second + "','" + first + "']}").andExpect(status().isOk());
        call(token, form("get_all_custom_fields_by_category", "customFieldCategory", "TASK"))
                .andExpect(jsonPath("$.data[*].customFieldName", contains("Second", "First")));
    }

    @Test
    public void aNewCustomFieldComesAfterTheLastOneOfItsCategoryAfterADelete() throws Exception {
        String first = field("First", "TASK");
        field("Second", "TASK");
        String third = field("Third", "TASK");
        // After the delete only Second and Third remain, yet Fourth's fieldorder must still be
        // greater than Third's, the last one created.
        call(token, form("delete_custom_field", "customFieldGuid", first)).andExpect(status().isOk());
        String fourth = field("Fourth", "TASK");
        String order = "select fieldorder from customfield where guid = ?";
        assertTrue(jdbc.queryForObject(order, Integer.class, fourth) > jdbc.queryForObject(order, Integer.class, third));
    }

    @Test
    public void deleteCustomFieldRemovesItAndItsPicklist() throws Exception {
        String guid = field("Region", "CONTACT");
        call(token, form("delete_custom_field", "customFieldGuid", guid)).andExpect(status().isOk());
        // Once deleted, the same guid reads as 404.
        call(token, form("get_custom_field", "customFieldGuid", guid)).andExpect(status().isNotFound());
        // Counts picklist_content over the whole table, which works only because the database
        // starts empty and Region is the sole picklist field.
        assertEquals(0, jdbc.queryForObject("select count(*) from picklist_content", Integer.class).intValue());
    }

    @Test
    public void customFieldsAreAtMost16WithUniqueNamesAndPicklistItems() throws Exception {
        // Sixteen TASK fields reach the limit.
        for (int i = 1; i <= 16; i++) {
            field("F" + i, "TASK");
        }
        // A seventeenth TASK field is refused with 402.
        json("create_custom_field", "{'customFieldCategory':'TASK','customFieldName':'F17'}").andExpect(status().is(402));
        // F1 exists in TASK, and a CONTACT field of that name is still refused with 433, so names
        // are unique across categories.
        json("create_custom_field", "{'customFieldCategory':'CONTACT','customFieldName':'F1'}").andExpect(status().is(433));
        // A repeated picklist item, a twice, is refused with 430.
        json("create_custom_field", "{'customFieldCategory':'CONTACT','customFieldName':'P','customFieldContents':['a','a']}")
                .andExpect(status().is(430));
        // Other is accepted in CONTACT while TASK holds 16, so the limit is counted per category.
        String other = field("Other", "CONTACT");
        // Renaming onto an existing name is refused with the same 433 as creating one.
        json("update_custom_field", "{'guid':'" + other + "','customFieldName':'F2'}").andExpect(status().is(433));
        // Sixteen TASK fields plus Other: none of the refused requests stored a row.
        assertEquals(17, jdbc.queryForObject("select count(*) from customfield", Integer.class).intValue());
    }

    @Test
    public void updateShareRuleIsReadBackAndNoticedToAllUsers() throws Exception {
        // A second user makes two accounts, so the expected count of 2 is one notice per user of
        // the company.
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        call(token, form("update_share_rule", "shareRule", "ALL")).andExpect(status().isOk());
        call(token, post(BASE + "get_share_rule")).andExpect(jsonPath("$.data").value("ALL"));
        // Content is matched on the JSON fragment "shareRule":"ALL".
        assertEquals(2, notices("GLOBAL_SHARE_RULE_CHANGE", "\"shareRule\":\"ALL\""));
    }

    /**
     * Posts one form parameter and expects the company setting under key to hold exactly the sent
     * string, so values are stored as text unchanged.
     */
    private void assertSetting(String path, String param, String value, String key) throws Exception {
        call(token, form(path, param, value)).andExpect(status().isOk());
        assertEquals(value, companySetting(key));
    }

    @Test
    public void updateIsAutoLockUnactive() throws Exception {
        assertSetting("update_is_auto_lock_unactive", "AutoLockUnactive", "true", "AUTO_LOCK_UNACTIVE");
    }

    @Test
    public void updateAutoLockUnactiveDays() throws Exception {
        // 100 is accepted here, while the range test shows 101 refused.
        assertSetting("update_autoLock_unactive_days", "strAutoLockUnactiveDays", "100", "AUTO_LOCK_UNACTIVE_DAYS");
    }

    @Test
    public void updateIsRejectLockedAccountLogin() throws Exception {
        assertSetting("update_is_reject_locked_account_login", "rejectLockedAccountLogin", "true", "REJECT_LOCKED_ACCOUNT_LOGIN");
    }

    @Test
    public void updateIsForceChangePassword() throws Exception {
        assertSetting("update_is_force_change_password", "forceChangePassword", "true", "FORCE_CHANGE_PASSWORD");
    }

    @Test
    public void updateChangePasswordPeriod() throws Exception {
        // 30 is accepted here, while the range test shows 29 refused.
        assertSetting("update_change_password_period", "strChangePasswordPeriod", "30", "CHANGE_PASSWORD_PERIOD");
    }

    @Test
    public void updateLoginFailureCountLimit() throws Exception {
        // 10 is accepted here, while the range test shows 11 refused.
        assertSetting("update_login_failure_count_limit", "strLoginFailureCountLimit", "10", "LOGIN_FAILURE_COUNT_LIMIT");
    }

    @Test
    public void updateLoginFailureBlockPeriod() throws Exception {
        // 5 is accepted here, while the range test shows 4 refused; the capital P in the path is
        // as the endpoint spells it.
        assertSetting("update_login_failure_block_Period", "strLoginFailureBlockPeriod", "5", "LOGIN_FAILURE_BLOCK_PERIOD");
    }

    @Test
    public void updateLoginFailureOption() throws Exception {
        assertSetting("update_login_failure_option", "loginFailureOption", "AUTO_LOCK_ACCOUNT", "LOGIN_FAILURE_OPTION");
    }

    @Test
    public void policyValuesOutOfTheirRangeAre462AndNotStored() throws Exception {
        // Each row holds path, parameter, a value below the accepted range, one above it, and the
        // setting key; for example the auto-lock days row tries 2 and 101, while 100 passes in
        // updateAutoLockUnactiveDays.
        String[][] cases = {{"update_change_password_period", "strChangePasswordPeriod", "29", "366", "CHANGE_PASSWORD_PERIOD"},
            {"update_autoLock_unactive_days", "strAutoLockUnactiveDays", "2", "101", "AUTO_LOCK_UNACTIVE_DAYS"},
            {"update_login_failure_count_limit", "strLoginFailureCountLimit", "2", "11", "LOGIN_FAILURE_COUNT_LIMIT"},
            {"update_login_failure_block_Period", "strLoginFailureBlockPeriod", "4", "61", "LOGIN_FAILURE_BLOCK_PERIOD"}};
        for (String[] c : cases) {
            // The non-number ten must get the same 462 as the out-of-range numbers.
            for (String value : new String[] {c[2], c[3], "ten"}) {
                call(token, form(c[0], c[1], value)).andExpect(status().is(462));
            }
            // Nothing was stored, so the key still reads as the null default of companySetting.
            assertEquals(null, companySetting(c[4]));
        }
    }

    @Test
    public void setCrmSystemIsReadBackNoticedAndPushedOverWebSocket() throws Exception {
        List<String> pushed = new ArrayList<>();
        // A dynamic proxy answers only a few WebSocketSession methods: attributes carrying the
        // admin's account guid, an open state, and sendMessage capturing the text payload. equals
        // and hashCode go by identity so the session can be stored and found again in collections;
        // every other method returns null.
        WebSocketSession session = (WebSocketSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebSocketSession.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAttributes": return Collections.singletonMap("accountGuid", admin.getGuid());
                        case "isOpen": return true;
                        case "sendMessage": pushed.add(((TextMessage) args[0]).getPayload()); return null;
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        default: return null;
                    }
                });
        // Registered before the call so the handler can push to the admin, and closed in finally
        // so later tests push to nothing left over from here.
        webSocketHandler.afterConnectionEstablished(session);
        try {
            call(token, form("set_CRM_system", "supportCRM", "SALESFORCE")).andExpect(status().isOk());
        } finally {
            webSocketHandler.afterConnectionClosed(session, null);
        }
        call(token, post(BASE + "get_CRM_system")).andExpect(jsonPath("$.data").value("SALESFORCE"));
        // Only the admin account exists in this test, and exactly one notice naming SALESFORCE is
        // expected.
        assertEquals(1, notices("SYSTEM_CRM_SETTINGS_CHANGED", "SALESFORCE"));
        // The push is exactly this event object, sent once, with no CRM name in it.
        assertEquals(Collections.singletonList("{\"event\":\"SYSTEM_CRM_SETTINGS_CHANGED\"}"), pushed);
    }

    @Test
    public void removeCrmSystemForgetsItAndNoticesAllUsers() throws Exception {
        call(token, form("set_CRM_system", "supportCRM", "SALESFORCE")).andExpect(status().isOk());
        call(token, post(BASE + "remove_CRM_system")).andExpect(status().isOk());
        // After removal the CRM setting reads as 404.
        call(token, post(BASE + "get_CRM_system")).andExpect(status().isNotFound());
        // The removal notice carries the removed name SALESFORCE.
        assertEquals(1, notices("SYSTEM_CRM_SETTINGS_REMOVED", "SALESFORCE"));
    }

    /** A PKCS12 store with one self-signed key of CN=name. */
    private File keyStore(String name, String password) throws Exception {
        // createTempFile reserves a unique name under target, and the file is deleted at once so
        // that keytool creates the store itself rather than meeting an empty file.
        File file = File.createTempFile("store", ".p12", new File("target"));
        file.delete();
        // Runs the JDK's own keytool to make a self-signed RSA pair with alias server, valid 30
        // days, using one password for store and key.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=" + name, "-validity", "30", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", password, "-keypass", password).start();
        // A non-zero exit fails the test, so the returned file is a finished store.
        assertEquals(0, keytool.waitFor());
        return file;
    }

    private String upload(String name) throws Exception {
        // Sends a fresh store of CN=name, password secret, as multipart part sslfile and returns
        // the guid that later calls pass with that password.
        return data(call(token, fileUpload(BASE + "upload_SSL").file(
                new MockMultipartFile("sslfile", "server.p12", null, Files.readAllBytes(keyStore(name, "secret").toPath())))));
    }

    private void currentIs(String name) throws Exception {
        // Asserts the issuedTo name of the store in use.
        call(token, post(BASE + "get_current_SSL_detail")).andExpect(jsonPath("$.data.issuedTo").value(name));
    }

    /** Installs a store of CN=Default, password "changeit", as the store in use. */
    private void installDefault() throws Exception {
        // mkdirs is needed because logIn removed the directory; Files.copy would fail on an
        // existing target, which that delete also prevents.
        SSL.mkdirs();
        Files.copy(keyStore("Default", "changeit").toPath(), new File(SSL, "keystore.p12").toPath());
    }

    @Test
    public void uploadSslAndReadTheUploadedDetail() throws Exception {
        // A self-signed key is issued to and by the same CN.
        String guid = upload("upload.test");
        json("get_uploaded_SSL_detail", "{'guid':'" + guid + "','password':'secret'}")
                .andExpect(jsonPath("$.data.issuedTo").value("upload.test")).andExpect(jsonPath("$.data.issuedBy").value("upload.test"));
    }

    @Test
    public void getCurrentSslDetailReadsTheStoreInUse() throws Exception {
        // With no keystore.p12 in SSL yet, the current detail is 404.
        call(token, post(BASE + "get_current_SSL_detail")).andExpect(status().isNotFound());
        installDefault();
        currentIs("Default");
    }

    @Test
    public void replaceSslInstallsTheUploadAndFlagsARestart() throws Exception {
        installDefault();
        // The upload's guid and password select the store to install.
        json("replace_SSL", "{'guid':'" + upload("new.test") + "','password':'secret'}").andExpect(status().isOk());
        currentIs("new.test");
        // The restart flag is kept in the global settings, not the company ones.
        assertEquals("true", globalInfoService.getPropertiesByKey("SERVER_NEED_TO_RESTART").getConfigValue());
    }

    @Test
    public void resetDefaultSslBringsBackTheFirstStore() throws Exception {
        installDefault();
        json("replace_SSL", "{'guid':'" + upload("new.test") + "','password':'secret'}").andExpect(status().isOk());
        call(token, post(BASE + "reset_default_SSL")).andExpect(status().isOk());
        // Reset brings back Default, the store installed before the replace.
        currentIs("Default");
    }

    @Test
    public void purchaseLicenseMailsTheRequest() throws Exception {
        String body = "{'senderName':'Ann','senderMail':'ann@test.local','senderPhone':'02-1','senderRequirement':'10 more',"
                + "'languageCode':'en_US','receiverMail':'sales@test.local'}";
        // Nothing listens on the mail port yet, and this first attempt must be refused with 436.
        json("purchase_license", body).andExpect(status().is(436));
        // GreenMail listens on spring.mail.port so the second attempt is delivered here.
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(env.getProperty("spring.mail.port")), "127.0.0.1", "smtp"));
        mail.start();
        try {
            json("purchase_license", body).andExpect(status().isOk());
            MimeMessage sent = mail.getReceivedMessages()[0];
            assertEquals(1, mail.getReceivedMessages().length);
            // receiverMail becomes the recipient and senderMail the From address.
            assertEquals("sales@test.local", sent.getAllRecipients()[0].toString());
            assertEquals("ann@test.local", sent.getFrom()[0].toString());
            // The content is turned to text with String.valueOf and only needs to contain the
            // requirement text.
            assertTrue(String.valueOf(sent.getContent()).contains("10 more"));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void setPropertyChangesMaxPrivateContactsWithinItsRange() throws Exception {
        // 100000 is accepted, answered with data true.
        call(token, form("SetProperty", "systemProperty", "MAX_CONTACT_COUNT_IN_PRIVATE", "valueString", "100000"))
                .andExpect(jsonPath("$.data").value(true));
        // 4999 is answered with data false, and the check below shows 100000 still stored.
        call(token, form("SetProperty", "systemProperty", "MAX_CONTACT_COUNT_IN_PRIVATE", "valueString", "4999"))
                .andExpect(jsonPath("$.data").value(false));
        assertEquals("100000", globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE").getConfigValue());
    }

    private String ipEntry(String type, String start, String end) throws Exception {
        String message = JsonPath.read(json("create_ip_allowed_info", "{'ipConstraintType':'" + type + "','ipStart':'" + start
                + "','ipEnd':'" + end + "'}").andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.message");
        // The guid is cut from $.message as the text after guid= up to the next ]; for example
        // "...guid=abc]..." gives abc, while a message without that pattern comes back whole.
        return message.replaceAll(".*guid=([^\\]]+)].*", "$1");
    }

    @Test
    public void createIpAllowedInfoRefusesInvalidAndDuplicateEntries() throws Exception {
        ipEntry("BY_RANGE", "10.0.0.1", "10.0.0.9");
        // The same range a second time is refused with 460.
        json("create_ip_allowed_info", "{'ipConstraintType':'BY_RANGE','ipStart':'10.0.0.1','ipEnd':'10.0.0.9'}").andExpect(status().is(460));
        // 300 is not a valid octet, so the entry is refused with 422.
        json("create_ip_allowed_info", "{'ipConstraintType':'BY_SPECIFIC','ipStart':'10.0.0.300'}").andExpect(status().is(422));
        // A range whose start lies after its end is also refused with 422.
        json("create_ip_allowed_info", "{'ipConstraintType':'BY_RANGE','ipStart':'10.0.0.9','ipEnd':'10.0.0.1'}").andExpect(status().is(422));
        // Only the first entry was stored for the company.
        assertEquals(1, jdbc.queryForObject("select count(*) from ipallowedinfo where company_guid = ?", Integer.class, companyGuid).intValue());
    }

    @Test
    public void getIpAllowedInfosListsTheCompanysEntries() throws Exception {
        // A specific-address entry sends an empty ipEnd.
        ipEntry("BY_SPECIFIC", "10.0.0.5", "");
        call(token, post(BASE + "get_ip_allowed_infos")).andExpect(jsonPath("$.data[*].ipStart", contains("10.0.0.5")));
    }

    @Test
    public void getIpAllowedInfoReadsOne() throws Exception {
        String guid = ipEntry("BY_RANGE", "10.0.0.1", "10.0.0.9");
        call(token, form("get_ip_allowed_info", "guid", guid)).andExpect(jsonPath("$.data.ipEnd").value("10.0.0.9"));
        // An unknown guid gives 404.
        call(token, form("get_ip_allowed_info", "guid", "missing")).andExpect(status().isNotFound());
    }

    @Test
    public void updateIpAllowedInfoChangesTheEntry() throws Exception {
        String guid = ipEntry("BY_RANGE", "10.0.0.1", "10.0.0.9");
        // Switching to BY_SPECIFIC sends no ipEnd.
        json("update_ip_allowed_info", "{'guid':'" + guid + "','ipConstraintType':'BY_SPECIFIC','ipStart':'10.0.0.7'}")
                .andExpect(status().isOk());
        call(token, form("get_ip_allowed_info", "guid", guid)).andExpect(jsonPath("$.data.ipConstraintType").value("BY_SPECIFIC"))
                .andExpect(jsonPath("$.data.ipStart").value("10.0.0.7"));
    }

    @Test
    public void deleteIpAllowedInfoRemovesTheEntry() throws Exception {
        String guid = ipEntry("BY_SPECIFIC", "10.0.0.5", "");
        call(token, form("delete_ip_allowed_info", "guid", guid)).andExpect(status().isOk());
        // Deleting the same guid a second time gives 404.
        call(token, form("delete_ip_allowed_info", "guid", guid)).andExpect(status().isNotFound());
    }

    @Test
    public void updateIpNeedToConstraintIsReadBack() throws Exception {
        // Reads false on the freshly emptied and seeded database.
        call(token, post(BASE + "get_ip_need_to_constraint")).andExpect(jsonPath("$.data").value(false));
        call(token, form("update_ip_need_to_constraint", "ipNeedToConstraint", "true")).andExpect(status().isOk());
        call(token, post(BASE + "get_ip_need_to_constraint")).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void isIpFitRuleAcceptsTheServerLanAndListedAddressesOnly() throws Exception {
        String outside = "203.0.113.5";
        call(token, form("is_ip_fit_rule")).andExpect(jsonPath("$.data").value(true));
        // With the header set, the outside address is checked instead and refused while the list
        // is empty.
        call(token, form("is_ip_fit_rule").header("X-Forwarded-For", outside)).andExpect(jsonPath("$.data").value(false));
        ipEntry("BY_SPECIFIC", outside, "");
        // Listing exactly that address as BY_SPECIFIC makes it pass.
        call(token, form("is_ip_fit_rule").header("X-Forwarded-For", outside)).andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void aNormalUserIsRefused403() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        // Both reading and writing the share rule are 403 for a NORMAL_USER token.
        call(login("user@test.local"), post(BASE + "get_share_rule")).andExpect(status().isForbidden());
        call(login("user@test.local"), form("update_share_rule", "shareRule", "ALL")).andExpect(status().isForbidden());
        // The refused write left the share rule at BY_SETTING, its value after set-up.
        assertEquals("BY_SETTING", companySetting("SHARE_RULE"));
    }
}
