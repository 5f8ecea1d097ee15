/*
 * Exercises LoginController's /auth endpoints through MockMvc: password and directory logins,
 * token refresh and logout, the captcha, forgotten-password mail, token checks and reset, and the
 * licence-request mail. Local servers receive the outgoing calls: GreenMail listens on the
 * configured spring.mail.port to catch mail, and an UnboundID in-memory LDAP server with the
 * ActiveDirectoryLike interceptor answers binds for AD accounts. Private helpers build each
 * request from its parameters. A password reset needs a captcha guid from getCaptcha first, while
 * verify and reset take a token made by ForgetPasswordSessionService. The asserted status codes
 * are the application's own numbers for each refusal.
 */
package com.zenvetia.worldcard.team.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.InetAddress;

import javax.mail.internet.MimeMessage;

import org.apache.commons.codec.binary.Base64;
import org.joda.time.DateTime;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jayway.jsonpath.JsonPath;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.service.ForgetPasswordSessionService;

/**
 * Jobs of LoginController through HTTP.
 */
public class LoginControllerTest extends ApiTestBase {

    /**
     * Email of the admin account from ApiTestBase, used by every forgot-password helper.
     */
    private static final String ADMIN = "admin@test.local";

    @Autowired
    private ForgetPasswordSessionService forgetPasswordSessionService;

    @Test
    public void login2GivesATokenAndRefusesAWrongPassword() throws Exception {
        // A correct password yields a token; the same email with a wrong password gets 401.
        assertNotNull(login("admin@test.local"));
        mvc.perform(post("/auth/login2").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", "admin@test.local").param("password", "wrong-password"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    public void loginWithAdGivesALocalAccountAWorkingToken() throws Exception {
        // admin is not an AD account, so this login is checked against its local PASSWORD and
        // needs no directory.
        String body = loginWithAd(ADMIN, PASSWORD, DateTime.now()).andExpect(status().isOk())
                .andExpect(jsonPath("$.data.accountInfo.guid").value(admin.getGuid()))
                .andExpect(jsonPath("$.data.isNeedChangePassword").value(false))
                .andReturn().getResponse().getContentAsString();
        // The token read from the answer must open an authenticated endpoint, not just be present.
        call(JsonPath.read(body, "$.data.token.token"), post("/api/user/account/get_account_details"))
                .andExpect(status().isOk());
    }

    @Test
    public void loginWithAdRefusesAWrongPasswordAndAClientClockFarOff() throws Exception {
        loginWithAd(ADMIN, "wrong-password", DateTime.now()).andExpect(status().isUnauthorized());
        // With the right password but a client clock one hour ahead, the answer is 461 instead of
        // a token.
        loginWithAd(ADMIN, PASSWORD, DateTime.now().plusHours(1)).andExpect(status().is(461));
    }

    @Test
    public void loginWithAdRefusesLockedAccounts() throws Exception {
        seedAccount("user@test.local", "User", UserRole.NORMAL_USER);
        // The lock is written straight to the row; each lock reason gives its own code (488 and
        // 489) even with the right password.
        jdbc.update("update account set lockedissue = ? where email = 'user@test.local'", AccountLockedIssue.LOGIN_FAIL.name());
        loginWithAd("user@test.local", PASSWORD, DateTime.now()).andExpect(status().is(488));
        jdbc.update("update account set lockedissue = ? where email = 'user@test.local'", AccountLockedIssue.ACCOUNT_NOT_ACTIVE_EXPIRED.name());
        loginWithAd("user@test.local", PASSWORD, DateTime.now()).andExpect(status().is(489));
    }

    @Test
    public void loginWithAdBlocksAfterTooManyFailures() throws Exception {
        // Five wrong passwords each get 401; the sixth try, with the right password, is then
        // refused with 424.
        for (int i = 0; i < 5; i++) {
            loginWithAd(ADMIN, "wrong-password", DateTime.now()).andExpect(status().isUnauthorized());
        }
        loginWithAd(ADMIN, PASSWORD, DateTime.now()).andExpect(status().is(424));
    }

    @Test
    public void loginWithAdBindsAnAdAccountAtItsDirectory() throws Exception {
        // The base DN must match the one written to alice's row below, and the bound credentials
        // sit under it.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=local");
        // Port 0 lets the system pick a free port, read back by getListenPort when the server URL
        // is stored.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        config.addAdditionalBindCredentials("uid=alice,dc=corp,dc=local", "AdPassw0rd");
        config.addInMemoryOperationInterceptor(new ActiveDirectoryLike());
        InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        try {
            Account alice = seedAccount("alice@corp.local", "Alice", UserRole.NORMAL_USER);
            // Switching alice to AD and INACTIVE makes the login go to the directory; a successful
            // bind turns her ACTIVE.
            jdbc.update("update account set accounttype = ?, status = ?, activedirectoryserver = ?, activedirectorybasedn = ?"
                    + " where guid = ?", AccountType.AD.name(), UserStatus.INACTIVE.name(),
                    "ldap://127.0.0.1:" + directory.getListenPort(), "dc=corp,dc=local", alice.getGuid());
            loginWithAd("alice@corp.local", "AdPassw0rd", DateTime.now()).andExpect(status().isOk())
                    .andExpect(jsonPath("$.data.token.token").isNotEmpty());
            assertEquals(UserStatus.ACTIVE, accountDao.findOne(alice.getGuid()).getStatus());
            // The wrong-password bind comes back through the interceptor with the 52e message, and
            // the answer is 472, unlike the 401 of a local account.
            loginWithAd("alice@corp.local", "wrong-password", DateTime.now()).andExpect(status().is(472));
        } finally {
            // Runs even when an assertion fails, so the listener never outlives the test.
            directory.shutDown(true);
        }
    }

    @Test
    public void refreshTokenKeepsTheTokenOfItsAccount() throws Exception {
        String token = login(ADMIN);
        // Refreshing a live token hands back the very same token string.
        mvc.perform(post("/auth/refreshToken").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("token", token))
                .andExpect(status().isOk()).andExpect(jsonPath("$.data.token").value(token));
    }

    @Test
    public void logoutRemovesTheToken() throws Exception {
        String token = login(ADMIN);
        mvc.perform(post("/auth/logout").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("token", token))
                .andExpect(status().isOk());
        // After logout the token opens nothing (401), and refreshing it gets 461.
        call(token, post("/api/user/account/get_account_details")).andExpect(status().isUnauthorized());
        mvc.perform(post("/auth/refreshToken").contentType(MediaType.APPLICATION_FORM_URLENCODED).param("token", token))
                .andExpect(status().is(461));
    }

    @Test
    public void getCaptchaDrawsAJpegOfTheKeptCode() throws Exception {
        String body = mvc.perform(get("/auth/getCaptcha")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        byte[] image = Base64.decodeBase64((String) JsonPath.read(body, "$.data.imageBase64"));
        // 0xFF 0xD8 opens every JPEG image (its start-of-image marker), so this proves the answer
        // holds a JPEG image.
        assertTrue(image.length > 2 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8);
        // The code kept under the returned guid has six characters.
        assertEquals(6, forgetPasswordSessionService.getCaptcha(JsonPath.read(body, "$.data.guid")).length());
    }

    @Test
    public void forgetPasswordMailsTheResetLinkOnceAfterTheCaptcha() throws Exception {
        String guid = JsonPath.read(mvc.perform(get("/auth/getCaptcha")).andReturn().getResponse().getContentAsString(), "$.data.guid");
        // Bound to spring.mail.port, so the application's mail sender delivers here; started only
        // after the captcha request.
        GreenMail smtp = startSmtp();
        try {
            // A wrong code gets 490, and the single mail counted below shows it sent nothing.
            forgetPassword(guid, "wrong!").andExpect(status().is(490));
            forgetPassword(guid, forgetPasswordSessionService.getCaptcha(guid)).andExpect(status().isOk());
            // Waits up to 5000 ms for one message before counting.
            smtp.waitForIncomingEmail(5000, 1);
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals(ADMIN, mails[0].getAllRecipients()[0].toString());
            // The latest session's token must be the one in the mailed link; the ampersand appears
            // HTML-escaped in the mail body.
            String token = forgetPasswordSessionService.getLatestSession(ADMIN).getToken();
            // the link starts with the configured root URL of the server, not with the request's host
            assertTrue(((String) mails[0].getContent()).contains(env.getProperty("application.reset-password-root-url")
                    + "/reset-password-redirect/index.html?account_email=admin%40test.local&amp;token=" + token));
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void verifyForgetPasswordTokenAcceptsOnlyTheLatestFreshToken() throws Exception {
        String token = forgetPasswordSessionService.createNewSession(ADMIN).getToken();
        verifyToken(token).andExpect(status().isOk());
        verifyToken("unknown-token").andExpect(status().is(423));
        // Moves every session back 25 hours, which makes the fresh token stale and brings the same
        // 423 as an unknown token.
        jdbc.update("update forget_password_session set createdate = ?", DateTime.now().minusHours(25).toDate());
        verifyToken(token).andExpect(status().is(423));
    }

    @Test
    public void resetPasswordSetsTheNewPasswordOnceWithTheMailedToken() throws Exception {
        String token = forgetPasswordSessionService.createNewSession(ADMIN).getToken();
        // Reusing the current PASSWORD is refused with 416 and uses up nothing, since the token
        // then works for a new password.
        resetPassword(token, PASSWORD).andExpect(status().is(416));
        resetPassword(token, "NewPassw0rd2").andExpect(status().isOk());
        assertTrue(storedPasswordIsHashOf(admin.getGuid(), "NewPassw0rd2"));
        // The token is spent after one successful reset, so a second try gets 404.
        resetPassword(token, "OtherPassw0rd3").andExpect(status().isNotFound());
    }

    @Test
    public void purchaseLicenseMailsTheRequest() throws Exception {
        GreenMail smtp = startSmtp();
        try {
            mvc.perform(post("/auth/purchase_license").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"senderName\":\"Bob\",\"senderMail\":\"bob@test.local\",\"senderPhone\":\"02-5678\","
                            + "\"senderRequirement\":\"20 more\",\"languageCode\":\"en_US\",\"receiverMail\":\"sales@test.local\"}"))
                    .andExpect(status().isOk());
            smtp.waitForIncomingEmail(5000, 1);
            MimeMessage[] mails = smtp.getReceivedMessages();
            assertEquals(1, mails.length);
            assertEquals("sales@test.local", mails[0].getAllRecipients()[0].toString());
            // The mail goes to receiverMail and is sent from senderMail, both taken from the
            // request body.
            assertEquals("bob@test.local", mails[0].getFrom()[0].toString());
        } finally {
            smtp.stop();
        }
    }

    private ResultActions loginWithAd(String email, String password, DateTime clientTime) throws Exception {
        // Fields are joined into JSON with no escaping, so they must not contain quotes; the
        // client time goes in the pattern below, with no zone.
        return mvc.perform(post("/auth/login_with_ad").contentType(MediaType.APPLICATION_JSON)
                .content("{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"platform\":\"WEB\","
                        + "\"clientLocalTime\":\"" + clientTime.toString("yyyy-MM-dd HH:mm:ss.SSS") + "\"}"));
    }

    private ResultActions forgetPassword(String captchaGuid, String captchaCode) throws Exception {
        // securityKey carries the captcha guid and CaptchaCode the typed code.
        return mvc.perform(post("/auth/forgetPassword").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", ADMIN).param("languageCode", "en_US").param("securityKey", captchaGuid)
                .param("CaptchaCode", captchaCode));
    }

    private ResultActions verifyToken(String token) throws Exception {
        return mvc.perform(post("/auth/verify_forget_password_token").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", ADMIN).param("token", token));
    }

    private ResultActions resetPassword(String token, String newPassword) throws Exception {
        return mvc.perform(post("/auth/resetPassword").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("email", ADMIN).param("token", token).param("newPassword", newPassword));
    }

    private GreenMail startSmtp() {
        // The caller must stop the returned server, as the tests do in finally blocks.
        GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(env.getProperty("spring.mail.port")),
                "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        return smtp;
    }

    /** Binds by user principal name and tells a wrong password by data 52e, as Active Directory does. */
    private static class ActiveDirectoryLike extends InMemoryOperationInterceptor {
        @Override
        public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
            SimpleBindRequest bind = request.getRequest();
            // The bind name arrives as an email; the part before '@' becomes
            // uid=<user>,dc=corp,dc=local so it matches the stored credentials. A name without '@'
            // makes substring throw.
            String user = bind.getBindDN().substring(0, bind.getBindDN().indexOf('@'));
            request.setRequest(new SimpleBindRequest("uid=" + user + ",dc=corp,dc=local", bind.getPassword().getValue()));
        }

        @Override
        public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
            BindResult bind = result.getResult();
            // Only INVALID_CREDENTIALS results are rewritten, keeping the message ID and code;
            // successful binds pass through unchanged.
            if (bind.getResultCode() == ResultCode.INVALID_CREDENTIALS) {
                result.setResult(new BindResult(bind.getMessageID(), bind.getResultCode(),
                        "80090308: LdapErr: DSID-0C09042A, comment: AcceptSecurityContext error, data 52e, v3839", null, null, null));
            }
        }
    }
}
