/*
 * Gives the service-bean tests helpers that go through the real services. newUser creates an
 * account, loginAs gives it a token and puts its authentication into the SecurityContext, and
 * newContact creates contacts that account owns. logout empties the SecurityContext after every
 * test so one test's login does not leak into the next. assertThrows checks for expected
 * exceptions. companyGuid comes from ApiTestBase, so every account and contact lands in that
 * company.
 */
package com.zenvetia.worldcard.team.service;

import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.After;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

import com.google.gson.Gson;
import com.zenvetia.worldcard.team.auth.TokenInfo;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.web.ApiTestBase;
import com.zenvetia.worldcard.team.web.api.vo.AccountCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;

/**
 * Set-up of the service-bean tests: accounts made as the admin page makes them (with their default
 * categories), a logged-in user in the SecurityContext as TokenAuthenticationFilter puts it, and
 * contacts created as a client uploads them.
 */
public abstract class ServiceTestBase extends ApiTestBase {

    @Autowired
    protected AccountService accountService;
    @Autowired
    protected TokenService tokenService;
    @Autowired
    protected ContactPrivateService contactPrivateService;

    @After
    public void logout() {
        // Without this, a later test running on the same thread would start already logged in as
        // the last loginAs account.
        SecurityContextHolder.clearContext();
    }

    /** An ACTIVE account of the company, made through AccountService.createAccount. */
    protected String newUser(String name, UserRole role, String bossGuid) {
        AccountCreationVo vo = new AccountCreationVo();
        vo.setEmail(name + "@test.local");
        vo.setName(name);
        vo.setRole(role);
        vo.setStatus(UserStatus.ACTIVE);
        // A null boss becomes the empty string, which is what createAccount is given for an
        // account without a boss.
        vo.setBoss(bossGuid == null ? "" : bossGuid);
        return accountService.createAccount(vo, companyGuid, false);
    }

    /** Logs the account in: a new token, and its authentication in the SecurityContext. */
    protected AccountInfo loginAs(String accountGuid) {
        TokenInfo token = tokenService.createNewToken(accountGuid, "127.0.0.1");
        AccountInfo info = accountService.getAccountInfo(accountGuid, null);
        // The principal is the AccountInfo and the credentials are the token string. The single
        // authority is the role name, such as NORMAL_USER, and the TokenInfo itself goes into the
        // details.
        UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(info, token.getToken(),
                Collections.singletonList(new SimpleGrantedAuthority(info.getRole().name())));
        auth.setDetails(token);
        SecurityContextHolder.getContext().setAuthentication(auth);
        return info;
    }

    /** A contact (name and company) that the account creates and owns. */
    protected String newContact(String ownerGuid, String firstName, String lastName, String company) {
        // Gson reads this single-quoted JSON. The names and company go in unescaped, so they must
        // not contain a single quote.
        return newContact(ownerGuid, String.format("{names:[{firstName:'%s',lastName:'%s'}],jobinfos:[{companyName:'%s'}]}",
                firstName, lastName, company), null);
    }

    /** A contact from the JSON of a ContactCreationVo, with a front image made by createContactImage. */
    protected String newContact(String ownerGuid, String json, String frontImageGuid) {
        ContactCreationVo vo = new Gson().fromJson(json, ContactCreationVo.class);
        // Every contact gets this owner and a client creation time of now, overriding any the JSON
        // gave.
        vo.setCreatorAccountGuid(ownerGuid);
        vo.setClientCreatedTime(DateTime.now());
        return contactPrivateService.createContact(vo, frontImageGuid, null, null, companyGuid);
    }

    /** A call that may throw anything (JUnit 4.12 has no assertThrows). */
    protected interface Call {
        void run() throws Exception;
    }

    /** Fails unless the call throws an exception of the given type. */
    protected static void assertThrows(Class<? extends Exception> type, Call call) {
        try {
            call.run();
        } catch (Exception ex) {
            // A subclass of the expected type counts as a match. Any other exception fails the
            // test with the real one attached as the cause. Only Exceptions are caught, so an
            // AssertionError or other Error thrown by the call passes straight through.
            if (type.isInstance(ex)) {
                return;
            }
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + ex, ex);
        }
        // Reached only when the call returned normally.
        throw new AssertionError("expected " + type.getSimpleName());
    }
}
