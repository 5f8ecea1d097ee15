package com.zenvetia.worldcard.team.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.codec.binary.Base64;
import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.files.PathManager;

/**
 * Jobs of UserAccountController through HTTP.
 */
public class UserAccountControllerTest extends ApiTestBase {

    private static final String BASE = "/api/user/account/";
    private static final byte[] PNG = Base64.decodeBase64(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Autowired
    private PathManager accountPathManager;

    @Test
    public void getBossGivesMyBoss() throws Exception {
        Account user = seedSubordinateOfAdmin();
        call(login(user.getEmail()), post(BASE + "get_boss")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.guid").value(admin.getGuid()));
        call(login(admin.getEmail()), post(BASE + "get_boss")).andExpect(status().isNotFound());
    }

    @Test
    public void getSubordinatesListsMine() throws Exception {
        Account user = seedSubordinateOfAdmin();
        call(login(admin.getEmail()), post(BASE + "get_subordinates")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].guid").value(Matchers.contains(user.getGuid())));
        call(login(user.getEmail()), post(BASE + "get_subordinates")).andExpect(status().isNotFound());
    }

    @Test
    public void getLogoGivesTheImageFile() throws Exception {
        String token = seedLogo();
        call(token, get(BASE + "get_logo")).andExpect(status().isOk())
                .andExpect(content().contentType("image/png")).andExpect(content().bytes(PNG));
    }

    @Test
    public void getLogoBase64GivesTheImageAsText() throws Exception {
        String token = seedLogo();
        call(token, get(BASE + "get_logo_base64")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data").value(Base64.encodeBase64String(PNG)));
    }

    @Test
    public void getAccountDetailsGivesMyAccount() throws Exception {
        call(login(admin.getEmail()), post(BASE + "get_account_details")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.guid").value(admin.getGuid()))
                .andExpect(jsonPath("$.data.role").value("ADMIN"));
    }

    @Test
    public void getOtherAccountListGivesTheOthersOfMyCompany() throws Exception {
        Account user = seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        call(login(admin.getEmail()), post(BASE + "get_other_account_list")).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*].guid").value(Matchers.contains(user.getGuid())));
    }

    @Test
    public void resetPasswordReplacesMineAndLogsMeOut() throws Exception {
        String token = login(admin.getEmail());
        call(token, post(BASE + "reset_password")).andExpect(status().isOk());
        assertFalse(storedPasswordIsHashOf(admin.getGuid(), PASSWORD));
        call(token, post(BASE + "get_account_details")).andExpect(status().isUnauthorized());
    }

    @Test
    public void changePasswordChecksTheOldOneAndThePasswordRules() throws Exception {
        String token = login(admin.getEmail());
        changePassword(token, "wrong-password", "NewPassw0rd2").andExpect(status().is(460));
        changePassword(token, PASSWORD, PASSWORD).andExpect(status().is(416));
        changePassword(token, PASSWORD, "Sh0rt").andExpect(status().is(462));
        changePassword(token, PASSWORD, "Paaassw0rd2").andExpect(status().is(462));
        changePassword(token, PASSWORD, "NewPassw0rd2").andExpect(status().isOk());
        assertTrue(storedPasswordIsHashOf(admin.getGuid(), "NewPassw0rd2"));
        mvc.perform(post("/auth/login2").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("email", admin.getEmail())
                .param("password", "NewPassw0rd2")).andExpect(status().isOk());
        // the stored password is not printed with the account
        Account account = accountDao.findOne(admin.getGuid());
        assertFalse(account.toString().contains(account.getPassword()));
    }

    @Test
    public void changeDisplayNameRenamesMeUnlessTheNameIsTaken() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        String token = login(admin.getEmail());
        call(token, post(BASE + "change_display_name").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("newDisplayName", "Boss")).andExpect(status().isOk());
        assertEquals("Boss", accountDao.findOne(admin.getGuid()).getDisplayName());
        call(token, post(BASE + "change_display_name").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("newDisplayName", "User")).andExpect(status().is(415));
    }

    @Test
    public void changeAdAccountMailStoresAWellFormedMailOfAnAdAccount() throws Exception {
        call(login(admin.getEmail()), changeAdMail("a@test.local")).andExpect(status().isForbidden());
        jdbc.update("update account set accounttype = 'AD' where guid = ?", admin.getGuid());
        String token = login(admin.getEmail());
        call(token, changeAdMail("not-a-mail")).andExpect(status().is(422));
        call(token, changeAdMail("admin@corp.local")).andExpect(status().isOk());
        assertEquals("admin@corp.local", accountDao.findOne(admin.getGuid()).getActivedirectoryaccountmail());
    }

    @Test
    public void anAccountNotActiveIsRefused() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        jdbc.update("update account set status = 'INACTIVE' where email = 'user@test.local'");
        call(login("user@test.local"), post(BASE + "get_account_details")).andExpect(status().isForbidden());
    }

    private Account seedSubordinateOfAdmin() {
        Account user = seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        jdbc.update("update account set boss = ? where guid = ?", admin.getGuid(), user.getGuid());
        return user;
    }

    /** Stores a logo image of the admin and gives the admin's login token. */
    private String seedLogo() throws Exception {
        Path logo = accountPathManager.getFullyPath(admin.getGuid() + "/logo.png");
        Files.createDirectories(logo.getParent());
        Files.write(logo, PNG);
        jdbc.update("update account set logofilepath = ? where guid = ?", admin.getGuid() + "/logo.png", admin.getGuid());
        return login(admin.getEmail());
    }

    private ResultActions changePassword(String token, String oldPassword, String newPassword) throws Exception {
        return call(token, post(BASE + "change_password").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("oldPassword", oldPassword).param("newPassword", newPassword));
    }

    private MockHttpServletRequestBuilder changeAdMail(String mail) {
        return post(BASE + "change_ad_account_mail").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("newAdAdcountMail", mail);
    }
}
