package com.zenvetia.worldcard.team.web;

import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.enums.CustomFieldCategory;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.service.CustomFieldService;
import com.zenvetia.worldcard.team.web.api.vo.CustomFieldCreationVo;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Jobs of NormalUserSettingController through HTTP, as an ACTIVE NORMAL_USER.
 */
public class NormalUserSettingControllerTest extends ApiTestBase {

    /**
     * Every endpoint path is appended to this prefix, so "get_CRM_settings" becomes
     * /api/account/normal/setting/get_CRM_settings.
     */
    private static final String BASE = "/api/account/normal/setting/";
    private static final String CRM_USER = "crm@corp.test";
    private static final String CRM_PASSWORD = "crmSecret1";
    private static StandIn crm;

    @Autowired
    private CustomFieldService customFieldService;

    /**
     * user is the logged-in account whose settings and share targets are checked; colleague exists
     * only to be chosen as a share target.
     */
    private Account user;
    private Account colleague;
    private String token;

    /**
     * Runs before every test, so each test has its own two accounts and a token for user; the guid
     * of user is what the jdbc helpers filter on.
     */
    @Before
    public void logInNormalUser() throws Exception {
        user = seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        colleague = seedAccount("mate@test.local", "Mate", UserRole.NORMAL_USER);
        token = login("user@test.local");
    }

    @AfterClass
    public static void stopCrm() {
        if (crm != null) {
            crm.close();
        }
    }

    @Test
    public void supportMapEnginesListsAll() throws Exception {
        // contains is an ordered, exact match, so the list must be GOOGLE then BAIDU with nothing
        // else.
        form("get_support_map_engines").andExpect(jsonPath("$.data", contains("GOOGLE", "BAIDU")));
    }

    @Test
    public void mapEngineIsSetAndRead() throws Exception {
        // Posts set_map_engine_setting with mapEngine=BAIDU, then expects get_map_engine_setting
        // to return BAIDU.
        setAndRead("map_engine_setting", "mapEngine", "BAIDU");
    }

    @Test
    public void westernSurnameOrderIsSetAndRead() throws Exception {
        setAndRead("western_surname_order_setting", "nameOrder", "LAST_NAME_FIRST");
    }

    @Test
    public void asianSurnameOrderIsSetAndRead() throws Exception {
        setAndRead("asian_surname_order_setting", "nameOrder", "FIRST_NAME_FIRST");
    }

    @Test
    public void sortingOrderIsSetAndRead() throws Exception {
        setAndRead("sorting_order_setting", "sortingOrder", "COMPANY");
    }

    @Test
    public void identificationResultIsSetAndRead() throws Exception {
        setAndRead("identification_result_setting", "identificationResult", "BIG5");
    }

    @Test
    public void autoShareIsSetAndRead() throws Exception {
        form("set_auto_share_setting", "enable", "true").andExpect(status().isOk());
        form("get_auto_share_setting").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    public void allUserSettingsGiveTheStoredOnes() throws Exception {
        // These two writes are not checked themselves; the assertions below prove them.
        // sortingOrder was never set here, so NAME is what a user gets without a stored choice.
        form("set_map_engine_setting", "mapEngine", "BAIDU");
        form("set_auto_share_setting", "enable", "true");
        form("get_all_user_settings").andExpect(jsonPath("$.data.mapEngine").value("BAIDU"))
                .andExpect(jsonPath("$.data.autoShare").value(true))
                .andExpect(jsonPath("$.data.sortingOrder").value("NAME"));
    }

    @Test
    public void shareTargetIsAddedOnceAndListed() throws Exception {
        // The same body is sent twice: the first add succeeds and the repeat must be turned down
        // with status 460, so a target is stored at most once per share item.
        String target = target(colleague.getGuid());
        json("add_account_share_target", target).andExpect(status().isOk());
        // The listing pairs the stored guid with the account's name, Mate, as given to
        // seedAccount.
        form("get_account_share_targets", "shareItem", "CONTACT")
                .andExpect(jsonPath("$.data[0].accountGuid").value(colleague.getGuid()))
                .andExpect(jsonPath("$.data[0].accountName").value("Mate"));
        json("add_account_share_target", target).andExpect(status().is(460));
    }

    @Test
    public void shareTargetsAreAddedTogether() throws Exception {
        // admin comes from the base class; both targets go in one list, and the row count proves
        // both were stored.
        json("add_account_share_targets", "{\"list\":[" + target(colleague.getGuid()) + ","
                + target(admin.getGuid()) + "]}").andExpect(status().isOk());
        assertEquals(2, shareTargetCount());
    }

    @Test
    public void shareTargetListIsReplaced() throws Exception {
        // Seeds one target first so the replace call has something to drop; afterwards the list
        // holds only admin, with length 1.
        json("add_account_share_target", target(colleague.getGuid()));
        json("update_account_share_target_list", "{\"shareItem\":\"CONTACT\",\"accountGuids\":[\""
                + admin.getGuid() + "\"]}").andExpect(status().isOk());
        form("get_account_share_targets", "shareItem", "CONTACT")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].accountGuid").value(admin.getGuid()));
    }

    @Test
    public void shareTargetIsRemoved() throws Exception {
        json("add_account_share_target", target(colleague.getGuid()));
        // Removal is checked in the table rather than through the listing, so the row itself must
        // be gone.
        json("remove_account_share_target", target(colleague.getGuid())).andExpect(status().isOk());
        assertEquals(0, shareTargetCount());
    }

    @Test
    public void globalShareRuleIsTheCompanys() throws Exception {
        // The rule is stored as a property of companyGuid, and the user reads it back as the
        // company's value, not as a setting of their own.
        companyGlobalInfoService.createNewProperties("SHARE_RULE", "ALL", companyGuid);
        form("get_global_share_rule").andExpect(jsonPath("$.data").value("ALL"));
    }

    @Test
    public void systemCrmIsTheCompanys() throws Exception {
        // Before the property exists, the endpoint answers 404 rather than an empty value.
        form("get_CRM_system").andExpect(status().isNotFound());
        companyGlobalInfoService.createNewProperties("SYSTEM_CRM", "SALESFORCE", companyGuid);
        form("get_CRM_system").andExpect(jsonPath("$.data").value("SALESFORCE"));
    }

    @Test
    public void customFieldsAndPicklistAreListed() throws Exception {
        // A picklist field is created through the service for the user's company, with its
        // contents given North first.
        CustomFieldCreationVo vo = new CustomFieldCreationVo();
        vo.setCustomFieldCategory(CustomFieldCategory.CONTACT);
        vo.setCustomFieldName("Region");
        vo.setCustomFieldContactAttribute(CustomFieldContactAttribute.PICKLIST);
        vo.setCustomFieldContents(Arrays.asList("North", "East"));
        String guid = customFieldService.createNewCustomField(vo, companyGuid);
        form("get_all_custom_fields_by_category", "customFieldCategory", "CONTACT")
                .andExpect(jsonPath("$.data[0].customFieldName").value("Region"));
        // contains is ordered, so the endpoint must return East before North, not the order the
        // contents were given in.
        form("get_custom_field_picklist_content", "customFieldGuid", guid)
                .andExpect(jsonPath("$.data[*].content", contains("East", "North")));
        // An unknown field guid gives 404.
        form("get_custom_field_picklist_content", "customFieldGuid", "no-such-field").andExpect(status().isNotFound());
    }

    @Test
    public void crmSettingsAreSetByLogInAndRead() throws Exception {
        crm();
        json("set_CRM_settings", crmSettings("crmSecret", "1")).andExpect(status().isOk());
        form("get_CRM_settings").andExpect(jsonPath("$.data.userCRMAccount").value(CRM_USER))
                .andExpect(jsonPath("$.data.userCRMExportMode").value("AUTO_EXPORT_CONTACT"));
        assertEquals(200, crmUserInfo(storedCrmAccessToken()));
        // A successful CRM login also sets the company property HAVE_SET_SALSEFORCE to "true".
        assertEquals("true", companyFlag());
    }

    @Test
    public void crmSettingsAreRefusedWithAWrongPassword() throws Exception {
        crm();
        // With a wrong password the call answers 400 and nothing is kept: there are no settings
        // (404) and no company flag.
        json("set_CRM_settings", crmSettings("wrong", "")).andExpect(status().isBadRequest());
        form("get_CRM_settings").andExpect(status().isNotFound());
        assertNull(companyFlag());
    }

    @Test
    public void crmExportModeIsSet() throws Exception {
        // Two form pairs go in one call, the CRM and the export mode; the mode then shows up among
        // all user settings.
        form("set_CRM_export_mode", "supportCRM", "SALESFORCE", "CRMExportMode", "AUTO_EXPORT_OPPORTUNITY")
                .andExpect(status().isOk());
        form("get_all_user_settings").andExpect(jsonPath("$.data.userCRMExportMode").value("AUTO_EXPORT_OPPORTUNITY"));
    }

    @Test
    public void lastCrmExportInfoIsGiven() throws Exception {
        // A user who never exported still gets 200 with lastexportcount 0.
        form("get_user_CRM_last_export_info").andExpect(status().isOk())
                .andExpect(jsonPath("$.data.lastexportcount").value(0));
    }

    @Test
    public void crmAccessTokenIsUpdatedWhenTheCrmAcceptsIt() throws Exception {
        crm();
        String issued = crmTokenJson();
        // The issued token JSON becomes the value of salesforceUserAgentAuthToken, and each call
        // appends its own closing brace.
        String body = "{\"userCRMAccount\":\"" + CRM_USER + "\",\"CRMExportMode\":\"AUTO_EXPORT_CONTACT\","
                + "\"salesforceUserAgentAuthToken\":";
        json("update_CRM_access_token", body + issued + "}").andExpect(status().isOk());
        assertEquals("USER_AGENT", jdbc.queryForObject("select crmtokentype from account_private_setting"
                + " where account_guid = ?", String.class, user.getGuid()));
        assertEquals(JsonPath.read(issued, "$.access_token"), storedCrmAccessToken());
        json("update_CRM_access_token", body + "{\"access_token\":\"forged\"}}").andExpect(status().is(409));
    }

    @Test
    public void crmLogoutRevokesTheTokenAndForgetsTheSettings() throws Exception {
        crm();
        json("set_CRM_settings", crmSettings("crmSecret", "1")).andExpect(status().isOk());
        String accessToken = storedCrmAccessToken();
        form("logout_CRM", "supportCRM", "SALESFORCE").andExpect(status().isOk());
        assertEquals(401, crmUserInfo(accessToken));
        assertNull(storedCrmAccessToken());
        form("get_CRM_settings").andExpect(status().isNotFound());
    }

    @Test
    public void propertyGivesTheLimits() throws Exception {
        // The private limit is changed first; the request then reads the public one and expects
        // 1200.
        globalInfoService.updatePropertyValue(globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE").getGuid(), "1000");
        // Uses GET with a query parameter, unlike the form helper, which always posts.
        call(token, get(BASE + "GetProperty").param("systemProperty", "MAX_CONTACT_COUNT_IN_PUBLIC"))
                .andExpect(jsonPath("$.data").value("1200"));
    }

    @Test
    public void loginFailureOptionIsRead() throws Exception {
        // Each policy test stores one company property and reads it back through its own GET
        // endpoint.
        policy("LOGIN_FAILURE_OPTION", "AUTO_LOCK_ACCOUNT", "get_login_failure_option", "AUTO_LOCK_ACCOUNT");
    }

    @Test
    public void loginFailureCountLimitIsRead() throws Exception {
        // The property is stored as the text "7", but the response must carry the number 7, so the
        // endpoint returns it as a number.
        policy("LOGIN_FAILURE_COUNT_LIMIT", "7", "get_login_failure_count_limit", 7);
    }

    @Test
    public void loginFailureBlockPeriodIsRead() throws Exception {
        policy("LOGIN_FAILURE_BLOCK_PERIOD", "30", "get_login_failure_block_Period", 30);
    }

    @Test
    public void forceChangePasswordIsRead() throws Exception {
        policy("FORCE_CHANGE_PASSWORD", "true", "get_is_force_change_password", true);
    }

    @Test
    public void autoLockUnactiveDaysIsRead() throws Exception {
        policy("AUTO_LOCK_UNACTIVE_DAYS", "21", "get_autoLock_unactive_days", 21);
    }

    @Test
    public void changePasswordPeriodIsRead() throws Exception {
        policy("CHANGE_PASSWORD_PERIOD", "45", "get_change_password_period", 45);
    }

    @Test
    public void rejectLockedAccountLoginIsRead() throws Exception {
        policy("REJECT_LOCKED_ACCOUNT_LOGIN", "true", "get_is_reject_locked_account_login", true);
    }

    @Test
    public void autoLockUnactiveIsRead() throws Exception {
        policy("AUTO_LOCK_UNACTIVE", "true", "get_is_auto_lock_unactive", true);
    }

    @Test
    public void invalidValuesAreRefusedWith422() throws Exception {
        // BING is not among the engines the list endpoint reports, so it is refused with 422. The
        // following lines send a missing parameter, an empty guid and an unknown property key,
        // each also refused with 422.
        form("set_map_engine_setting", "mapEngine", "BING").andExpect(status().is(422));
        form("set_sorting_order_setting").andExpect(status().is(422));
        json("add_account_share_target", "{\"accountGuid\":\"\",\"shareItem\":\"CONTACT\"}").andExpect(status().is(422));
        call(token, get(BASE + "GetProperty").param("systemProperty", "MAX_ANYTHING")).andExpect(status().is(422));
    }

    @Test
    public void withoutTokenIs401AndForAnInactiveAccount403() throws Exception {
        // Calls mvc directly so no token is attached, which gives 401.
        mvc.perform(post(BASE + "get_all_user_settings")).andExpect(status().isUnauthorized());
        // The account is made INACTIVE in the table after login; the token still exists, yet the
        // request is refused with 403.
        jdbc.update("update account set status = 'INACTIVE' where guid = ?", user.getGuid());
        form("get_all_user_settings").andExpect(status().isForbidden());
    }

    /**
     * Builds both endpoint names from one setting name. For example, "sorting_order_setting" with
     * sortingOrder=COMPANY posts set_sorting_order_setting, then expects get_sorting_order_setting
     * to return COMPANY as $.data.
     */
    private void setAndRead(String setting, String param, String value) throws Exception {
        form("set_" + setting, param, value).andExpect(status().isOk());
        form("get_" + setting).andExpect(jsonPath("$.data").value(value));
    }

    /**
     * expected keeps its Java type, so a string, number or boolean must match the JSON value of
     * $.data; path is called with GET.
     */
    private void policy(String key, String value, String path, Object expected) throws Exception {
        companyGlobalInfoService.createNewProperties(key, value, companyGuid);
        call(token, get(BASE + path)).andExpect(status().isOk()).andExpect(jsonPath("$.data").value(expected));
    }

    /**
     * params are name/value pairs in order: ("a","1","b","2") sets a=1 and b=2. An odd count makes
     * params[i + 1] throw ArrayIndexOutOfBoundsException, and no params sends an empty form.
     */
    private ResultActions form(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(BASE + path).contentType(MediaType.APPLICATION_FORM_URLENCODED);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(token, request);
    }

    /**
     * body is sent as given, without escaping, so callers must pass complete JSON.
     */
    private ResultActions json(String path, String body) throws Exception {
        return call(token, post(BASE + path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Builds the body for one share target; the guid is inserted without escaping, and shareItem
     * is always CONTACT.
     */
    private static String target(String accountGuid) {
        return "{\"accountGuid\":\"" + accountGuid + "\",\"shareItem\":\"CONTACT\"}";
    }

    /**
     * Counts only the CONTACT targets owned by user; a count(*) query always yields one row.
     */
    private int shareTargetCount() {
        return jdbc.queryForObject("select count(*) from accountsharetargetsetting where account_guid = ?"
                + " and shareitem = 'CONTACT'", Integer.class, user.getGuid());
    }

    /** The CRM password is split into password and secret token, which the login joins. */
    private static String crmSettings(String password, String secretToken) {
        // Builds the set_CRM_settings body around CRM_USER, with the export mode fixed to
        // AUTO_EXPORT_CONTACT.
        return "{\"userCRMAccount\":\"" + CRM_USER + "\",\"userCRMPassword\":\"" + password + "\",\"userCRMSecretToken\":\""
                + secretToken + "\",\"userCRMExportMode\":\"AUTO_EXPORT_CONTACT\"}";
    }

    private void crm() throws Exception {
        if (crm == null) {
            crm = new StandIn("CrmSignInServer", portOf("crm.salesforce.login-url"), CRM_USER, CRM_PASSWORD);
        }
    }

    /**
     * Returns null when the company has no such property, which is how the refused-login test sees
     * that no flag was set.
     */
    private String companyFlag() {
        Globalinfocompany info = companyGlobalInfoService.getPropertiesByKey("HAVE_SET_SALSEFORCE", companyGuid);
        return info == null ? null : info.getConfigValue();
    }

    /**
     * The column holds the token response as JSON, and only access_token is taken from it; a null
     * column gives null. queryForObject throws if user has no row at all.
     */
    private String storedCrmAccessToken() {
        String stored = jdbc.queryForObject("select crmlogintoken from account_private_setting where account_guid = ?",
                String.class, user.getGuid());
        return stored == null ? null : JsonPath.read(stored, "$.access_token");
    }

    /** A token the CRM issued to a client of its own (user-agent flow). */
    private String crmTokenJson() throws Exception {
        FormBody form = new FormBody.Builder().add("grant_type", "password").add("client_id", "client")
                .add("username", CRM_USER).add("password", CRM_PASSWORD).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(env.getProperty("crm.salesforce.login-url") + "/services/oauth2/token").post(form).build()).execute()) {
            // Returns the raw response body; try-with-resources closes the response once the body
            // has been read.
            return response.body().string();
        }
    }

    /**
     * Only the status code is returned: 200 for a live token and 401 after revocation, as the
     * tests above expect.
     */
    private int crmUserInfo(String accessToken) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(env.getProperty("crm.salesforce.login-url") + "/services/oauth2/userinfo")
                .header("Authorization", "Bearer " + accessToken).build()).execute()) {
            return response.code();
        }
    }
}
