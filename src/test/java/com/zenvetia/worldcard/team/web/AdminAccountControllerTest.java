/*
 * Drives the admin account endpoints under /api/admin/account/ through MockMvc, logged in as the
 * seeded admin before every test. form posts form parameters and json posts a body written with
 * single quotes. uploadLogo feeds create: the temporary guid of an uploaded logo goes into account
 * creation. Results are checked in the JSON answer with jsonPath, and stored state by reading
 * account columns with direct SQL. setColumn puts accounts into states that would take the
 * endpoints several steps to reach. Tests that create accounts seed bought licences first, because
 * creation beyond the licence count is refused.
 */
package com.zenvetia.worldcard.team.web;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;

/**
 * Jobs of AdminAccountController (/api/admin/account/...) through HTTP.
 */
public class AdminAccountControllerTest extends ApiTestBase {

    private static final String API = "/api/admin/account/";

    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private CategoryService categoryService;

    private String token;

    @Before
    public void loginAdmin() throws Exception {
        // Every request in these tests carries this admin token unless it passes another.
        token = login("admin@test.local");
    }

    private ResultActions form(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(API + path).contentType(MediaType.APPLICATION_FORM_URLENCODED);
        // params are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the
        // last name.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(token, request);
    }

    private ResultActions json(String path, String body) throws Exception {
        // Every single quote turns into a double quote, so bodies are written with single quotes
        // and no value may contain an apostrophe.
        return call(token, post(API + path).contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"')));
    }

    private static String guids(String... guids) {
        // For example, guids("a", "b") gives {'list':['a','b']}, whose quotes still have to become
        // double quotes before sending.
        return "{'list':['" + String.join("','", guids) + "']}";
    }

    private String create(String email, String name, String logoTmpGuid) throws Exception {
        // A null logoTmpGuid is written as the JSON literal null, not as a quoted string. The
        // answer's data field holds the new account's guid.
        String body = json("create_account", "{'email':'" + email + "','name':'" + name + "','role':'NORMAL_USER',"
                + "'accountType':'LOCAL','boss':'','logoTmpGuid':" + (logoTmpGuid == null ? "null" : "'" + logoTmpGuid + "'") + "}")
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data");
    }

    private String update(String guid, String name, String role, String boss, String logo) {
        String security = "";
        // Builds one security entry per platform, all with device binding off, joined by commas;
        // the first entry gets no comma before it.
        for (String platform : Arrays.asList("IOS", "ANDROID", "WINDOWS", "MAC", "WEB")) {
            security += (security.isEmpty() ? "" : ",") + "{'platform':'" + platform + "','bindingDeviceEnable':false}";
        }
        // The result is single-quoted like the other bodies and is meant to be sent through
        // json().
        return "{'guid':'" + guid + "','name':'" + name + "','role':'" + role + "','boss':'" + boss + "','logo':'" + logo
                + "','exportAbility':true,'printAbility':true,'accountSecurityInfos':[" + security + "]}";
    }

    private String column(String column, String guid) {
        // The column name goes into the SQL text while the guid is a bound parameter, so column
        // must be a plain column name.
        return jdbc.queryForObject("select " + column + " from account where guid = ?", String.class, guid);
    }

    private void setColumn(String column, String value, String guid) {
        jdbc.update("update account set " + column + " = ? where guid = ?", value, guid);
    }

    private static byte[] png(int rgb) throws Exception {
        // Only pixel (0,0) gets the colour and the rest stay black, so calls with different
        // colours give different PNG bytes.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String uploadLogo(byte[] bytes) throws Exception {
        // The file goes in the multipart field logoFile. The answer's data is the temporary guid
        // that create_account and update_account take as the logo.
        String body = call(token, fileUpload(API + "upload_logo").file(new MockMultipartFile("logoFile", "logo.png", "image/png", bytes)))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.data");
    }

    @Test
    public void bossAndSubordinates() throws Exception {
        String staff = seedAccount("staff@test.local", "Staff", UserRole.NORMAL_USER).getGuid();
        setColumn("boss", admin.getGuid(), staff);
        // With staff's boss set to the admin, the boss lookup gives the admin, and the admin's
        // subordinates are exactly staff.
        form("get_account_boss", "guid", staff).andExpect(status().isOk()).andExpect(jsonPath("$.data.guid").value(admin.getGuid()));
        form("get_account_subordinates", "guid", admin.getGuid()).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].guid", contains(staff)));
    }

    @Test
    public void uploadedLogoIsUsedByCreateAndUpdateAndServedAsBytesAndBase64() throws Exception {
        seedBoughtLicence(5);
        byte[] first = png(0xff0000);
        String guid = create("logo@test.local", "Logo", uploadLogo(first));
        byte[] served = call(token, get(API + "get_account_logo").param("accountGuid", guid)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        // The served bytes equal the uploaded PNG exactly, so the logo is stored and returned
        // unchanged.
        assertArrayEquals(first, served);

        byte[] second = png(0x00ff00);
        // Updating with a second upload replaces the logo, and the Base64 endpoint serves the new
        // bytes encoded.
        json("update_account", update(guid, "Logo", "NORMAL_USER", "", uploadLogo(second))).andExpect(status().isOk());
        call(token, get(API + "get_account_logo_base64").param("accountGuid", guid)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(Base64.getEncoder().encodeToString(second)));
    }

    @Test
    public void oneAccountAndItsSecurityInfos() throws Exception {
        seedBoughtLicence(5);
        String guid = create("one@test.local", "One", null);
        form("get_account", "guid", guid).andExpect(status().isOk()).andExpect(jsonPath("$.data.email").value("one@test.local"));
        // A newly created account already has a security entry for each of the five platforms.
        form("get_account_security_infos", "guid", guid).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].platform", containsInAnyOrder("IOS", "ANDROID", "WINDOWS", "MAC", "WEB")));
    }

    @Test
    public void allAccountsByTypeAndActiveOnes() throws Exception {
        seedBoughtLicence(5);
        String created = create("new@test.local", "New", null);
        form("get_accounts").andExpect(jsonPath("$.data[*].guid", containsInAnyOrder(admin.getGuid(), created)));
        // Both the admin and the created account are LOCAL. AD matches none but still answers 200
        // with an empty list.
        form("get_accounts_by_type", "accountType", "LOCAL").andExpect(jsonPath("$.data", hasSize(2)));
        form("get_accounts_by_type", "accountType", "AD").andExpect(status().isOk()).andExpect(jsonPath("$.data", hasSize(0)));
        // The created account starts INACTIVE, so only the admin is active.
        form("get_active_accounts").andExpect(jsonPath("$.data[*].guid", contains(admin.getGuid())));
    }

    @Test
    public void resignOneAndMany() throws Exception {
        String one = seedAccount("one@test.local", "One", UserRole.NORMAL_USER).getGuid();
        String two = seedAccount("two@test.local", "Two", UserRole.NORMAL_USER).getGuid();
        form("set_account_status_to_resigned", "accountGuid", one).andExpect(status().isOk());
        assertEquals("RESIGNED", column("status", one));
        // The request names one, already RESIGNED, and two. The answer's data lists only one,
        // while two becomes RESIGNED.
        json("set_accounts_status_to_resigned", guids(one, two)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data", contains(one)));
        assertEquals("RESIGNED", column("status", two));
        // the last ADMIN may not resign
        form("set_account_status_to_resigned", "accountGuid", admin.getGuid()).andExpect(status().is(406));
    }

    @Test
    public void aResignedAdminDoesNotCountTowardsTheLastAdmin() throws Exception {
        String second = seedAccount("second@test.local", "Second", UserRole.ADMIN).getGuid();
        // The second admin is made INACTIVE and then resigned. It then no longer counts as an
        // admin, so resigning the first one still answers 406.
        setColumn("status", "INACTIVE", second);
        form("set_account_status_to_resigned", "accountGuid", second).andExpect(status().isOk());
        form("set_account_status_to_resigned", "accountGuid", admin.getGuid()).andExpect(status().is(406));
    }

    @Test
    public void resignedListsAllNotInheritedAndInherited() throws Exception {
        String left = seedAccount("left@test.local", "Left", UserRole.NORMAL_USER).getGuid();
        setColumn("status", "RESIGNED", left);
        form("get_resigned_accounts").andExpect(status().isOk()).andExpect(jsonPath("$.data[*].guid", contains(left)));
        // With no inherited account yet, the inherited list answers 404 rather than an empty list.
        form("get_inherited_and_resigned_accounts").andExpect(status().isNotFound());

        String inherited = seedAccount("inh@test.local", "Inherited", UserRole.NORMAL_USER).getGuid();
        setColumn("status", "RESIGNED", inherited);
        setColumn("inheritancestatus", "INHERITED", inherited);
        setColumn("inheritedaccount", admin.getGuid(), inherited);
        // contains checks order as well as members, and inherited comes before left in the
        // resigned list.
        form("get_resigned_accounts").andExpect(jsonPath("$.data[*].guid", contains(inherited, left)));
        form("get_non_inherited_and_resigned_accounts").andExpect(jsonPath("$.data[*].guid", contains(left)));
        form("get_inherited_and_resigned_accounts").andExpect(jsonPath("$.data[*].guid", contains(inherited)));
    }

    @Test
    public void createAccount() throws Exception {
        seedBoughtLicence(5);
        String guid = create("new@test.local", "New", null);
        // A newly created account is INACTIVE, belongs to the admin's company and keeps the
        // requested role.
        assertEquals("INACTIVE", column("status", guid));
        assertEquals(companyGuid, column("company_guid", guid));
        assertEquals("NORMAL_USER", column("role", guid));
    }

    @Test
    public void createAccountRefusesBadEmailDuplicatesAndResigned() throws Exception {
        seedBoughtLicence(5);
        String body = "{'email':'%s','name':'%s','role':'NORMAL_USER','accountType':'LOCAL','boss':''}";
        // A malformed email answers 422 and the admin's email in other letter case 460. The name
        // Admin answers 415, and the email of a RESIGNED account 441.
        json("create_account", String.format(body, "not-an-email", "X")).andExpect(status().is(422));
        json("create_account", String.format(body, "ADMIN@test.local", "X")).andExpect(status().is(460));
        json("create_account", String.format(body, "x@test.local", "Admin")).andExpect(status().is(415));
        setColumn("status", "RESIGNED", seedAccount("left@test.local", "Left", UserRole.NORMAL_USER).getGuid());
        json("create_account", String.format(body, "left@test.local", "Y")).andExpect(status().is(441));
        // an AD account needs both its server and its base DN
        json("create_account", "{'email':'ad@test.local','name':'AD','role':'NORMAL_USER','accountType':'AD','boss':'',"
                + "'adAccountMail':'ad@corp.local','adServer':'ldap://127.0.0.1:389'}").andExpect(status().is(422));
    }

    @Test
    public void createAccountStopsAtTheLicenceCount() throws Exception {
        String third = "{'email':'third@test.local','name':'Third','role':'NORMAL_USER','accountType':'LOCAL','boss':''}";
        // With no bought licences a new account already answers 426. With 2 licences the admin and
        // the second account fill the count, so the third is refused again and nothing of it is
        // stored.
        json("create_account", third).andExpect(status().is(426));
        seedBoughtLicence(2);
        create("second@test.local", "Second", null);
        json("create_account", third).andExpect(status().is(426));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from account where email = 'third@test.local'", Integer.class));
    }

    @Test
    public void updateAccount() throws Exception {
        seedBoughtLicence(5);
        String guid = create("staff@test.local", "Staff", null);
        // One update changes the display name, raises the role to ADMIN and sets the admin as
        // boss. Renaming to Admin answers 415, as it does at creation.
        json("update_account", update(guid, "Renamed", "ADMIN", admin.getGuid(), "")).andExpect(status().isOk());
        assertEquals("Renamed", column("displayname", guid));
        assertEquals("ADMIN", column("role", guid));
        assertEquals(admin.getGuid(), column("boss", guid));
        json("update_account", update(guid, "Admin", "ADMIN", "", "")).andExpect(status().is(415));
    }

    @Test
    public void deleteAnAccountThatLoggedInButNotAnActiveOne() throws Exception {
        seedBoughtLicence(5);
        String guid = create("gone@test.local", "Gone", null);
        // Storing the password encoded with aesUtil lets the account log in with PASSWORD.
        setColumn("password", aesUtil.encodeBase64(PASSWORD), guid);
        login("gone@test.local");
        form("delete_account", "guid", guid).andExpect(status().isOk());
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from account where guid = ?", Integer.class, guid));

        // The admin, active and logged in, cannot be deleted and gets 460.
        form("delete_account", "guid", admin.getGuid()).andExpect(status().is(460));
    }

    @Test
    public void deleteManyKeepsTheActiveOnes() throws Exception {
        seedBoughtLicence(5);
        String gone = create("gone@test.local", "Gone", null);
        // The answer lists the accounts that were kept, here only the active admin. gone is
        // deleted, leaving one account.
        json("delete_accounts", guids(gone, admin.getGuid())).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].guid", contains(admin.getGuid())));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from account", Integer.class));
    }

    @Test
    public void userRoles() throws Exception {
        // The role list is exactly ADMIN followed by NORMAL_USER.
        form("get_user_roles").andExpect(status().isOk()).andExpect(jsonPath("$.data", contains("ADMIN", "NORMAL_USER")));
    }

    @Test
    public void recentLoginDevicesByPlatform() throws Exception {
        // The admin's login before the test gives exactly one WEB device and none for IOS.
        form("get_recent_login_devices_by_platform", "guid", admin.getGuid(), "platform", "WEB").andExpect(jsonPath("$.data", hasSize(1)));
        form("get_recent_login_devices_by_platform", "guid", admin.getGuid(), "platform", "IOS").andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    public void updateSubscriptionStatusThenUnlock() throws Exception {
        seedBoughtLicence(5);
        String staff = seedAccount("staff@test.local", "Staff", UserRole.NORMAL_USER).getGuid();
        // This endpoint takes the status as a request parameter and the guid list as a JSON body,
        // so the quotes are replaced here instead of through json().
        call(token, post(API + "update_subscription_status").param("accountSubscriptionStatus", "TEMPLATE_INVALIDATE")
                .contentType(MediaType.APPLICATION_JSON).content(guids(staff).replace('\'', '"'))).andExpect(status().isOk());
        assertEquals("TEMPLATE_INVALIDATE", column("accountsubscriptionstatus", staff));

        setColumn("lockedissue", "LOGIN_FAIL", staff);
        // Unlocking a LOGIN_FAIL lock also returns the subscription status from
        // TEMPLATE_INVALIDATE to IN_SUBSCRIPTION.
        json("unlock_account", guids(staff)).andExpect(status().isOk());
        assertEquals("IN_SUBSCRIPTION", column("accountsubscriptionstatus", staff));
        assertEquals("NO_ISSUE", column("lockedissue", staff));
    }

    @Test
    public void resetPasswordLogsTheAccountOut() throws Exception {
        String staff = seedAccount("staff@test.local", "Staff", UserRole.NORMAL_USER).getGuid();
        String staffToken = login("staff@test.local");
        form("reset_password", "guid", staff).andExpect(status().isOk());
        // The reset stores a new password and ends the account's sessions. Its old token now gets
        // 401, and logging in with the old password fails.
        assertNotEquals(aesUtil.encodeBase64(PASSWORD), column("password", staff));
        call(staffToken, post("/api/account/admin/setting/get_share_rule")).andExpect(status().isUnauthorized());
        mvc.perform(post("/auth/login2").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", "staff@test.local").param("password", PASSWORD)).andExpect(status().isUnauthorized());
        // only a LOCAL admin may reset passwords
        setColumn("accounttype", "AD", admin.getGuid());
        form("reset_password", "guid", staff).andExpect(status().isForbidden());
    }

    @Test
    public void assignInheritorHandsOverContactsAndCategories() throws Exception {
        seedBoughtLicence(5);
        String leaver = create("leaver@test.local", "Leaver", null);
        String heir = create("heir@test.local", "Heir", null);
        // Before resigning, the leaver owns a category Clients holding one contact.
        CategoryInfo clients = categoryService.createCategory("Clients", leaver, null, false);
        ContactCreationVo vo = new ContactCreationVo();
        vo.setCreatorAccountGuid(leaver);
        vo.setClientCreatedTime(DateTime.now());
        vo.setBelongingCategories(Collections.singletonList(new ItemBasicVo(clients.getGuid(), "Clients")));
        String contact = contactPrivateService.createContact(vo, null, null, null, companyGuid);
        form("set_account_status_to_resigned", "accountGuid", leaver).andExpect(status().isOk());

        form("assign_inheritor_account", "userGuid", leaver, "inheritorAccountGuid", heir, "inheritMode", "TRANSFER")
                .andExpect(status().isOk());
        // The hand-over finishes after the answer arrives. The test therefore polls the status up
        // to 100 times at 100 ms, about 10 seconds, before checking.
        for (int i = 0; i < 100 && !"INHERITED".equals(column("inheritancestatus", leaver)); i++) {
            Thread.sleep(100);
        }
        assertEquals("INHERITED", column("inheritancestatus", leaver));
        assertEquals(heir, jdbc.queryForObject("select owneraccount_guid from contact where guid = ?", String.class, contact));
        // The heir receives the contact and a copy of its category, renamed after the leaver as
        // Clients(Leaver).
        assertEquals("Clients(Leaver)", jdbc.queryForObject("select c.name from category c join contact_category cc on cc.category_guid"
                + " = c.guid where cc.contact_guid = ? and c.owneraccount_guid = ? and c.categorytype = 'NORMAL'", String.class, contact, heir));
        // Once inherited, the resigned leaver can be deleted.
        form("delete_account", "guid", leaver).andExpect(status().isOk());
    }

    @Test
    public void assignInheritorRefusesAnAccountNotResigned() throws Exception {
        String heir = seedAccount("heir@test.local", "Heir", UserRole.NORMAL_USER).getGuid();
        // heir is not RESIGNED, so assigning it an inheritor answers 442.
        form("assign_inheritor_account", "userGuid", heir, "inheritorAccountGuid", admin.getGuid(), "inheritMode", "SHARE")
                .andExpect(status().is(442));
    }

    @Test
    public void onlyActiveAdminsAndKnownGuids() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        // A NORMAL_USER's token gets 403 from the admin endpoints, and an unknown guid answers
        // 404.
        call(login("user@test.local"), post(API + "get_accounts")).andExpect(status().isForbidden());
        form("get_account", "guid", "no-such-guid").andExpect(status().isNotFound());
        setColumn("status", "INACTIVE", admin.getGuid());
        // Once the admin is set INACTIVE, its existing token gets 403 from the same endpoint.
        form("get_accounts").andExpect(status().isForbidden());
    }
}
