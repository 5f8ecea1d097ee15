/*
 * Drives account-service operations straight on the service bean and checks their effect by
 * reading the account and notice tables through jdbc. Before each test a normal user is left
 * ACTIVE and a second one, idle, is forced to INACTIVE by SQL. Each test can then contrast how an
 * operation treats the two states. The admin from the base class receives the notices and is the
 * third account of the company. The column helper returns one stored account column as text, so
 * the assertions compare raw database values rather than mapped objects.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.TokenStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;

/**
 * The public calls of AccountServiceImpl that no controller reaches, on the service bean.
 */
public class AccountServiceTest extends ServiceTestBase {

    /**
     * user keeps the status it was created with, while idle is set INACTIVE in users(); some tests
     * move idle on to RESIGNED before calling the service.
     */
    private String user;
    private String idle;

    @Before
    public void users() {
        user = newUser("user", UserRole.NORMAL_USER, null);
        idle = newUser("idle", UserRole.NORMAL_USER, null);
        // The status is written by SQL rather than through the service, so the test alone decides
        // which row counts as inactive.
        jdbc.update("update account set status = 'INACTIVE' where guid = ?", idle);
    }

    @Test
    public void checkUnActiveAccountExipredLocksOldInactiveAccountsAndTellsTheAdmin() {
        // With the company property set to "true" and idle's creation pushed 30 days back, idle is
        // both inactive and old while user is active and new, so only idle is expected to come out
        // locked.
        companyGlobalInfoService.createNewProperties("AUTO_LOCK_UNACTIVE", "true", companyGuid);
        jdbc.update("update account set createtime = now() - interval '30 days' where guid = ?", idle);
        accountService.checkUnActiveAccountExipred();
        assertEquals("ACCOUNT_NOT_ACTIVE_EXPIRED", column("lockedissue", idle));
        assertEquals("NO_ISSUE", column("lockedissue", user));
        // Exactly one ACCOUNT_LOCKBY_UNACTIVE notice reaches the admin for the one account that
        // was locked.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from notice where account_guid = ?"
                + " and notifytype = 'ACCOUNT_LOCKBY_UNACTIVE'", Integer.class, admin.getGuid()));
    }

    @Test
    public void accountsMoveToAnotherCompanyAndAreListedByCompany() {
        // Only user is moved, so the listing for the new company holds that single guid.
        accountService.UpdateAccountCompanyGuid(user, "other-company");
        assertEquals(Collections.singletonList(user), accountService.GetAccountByCompany("other-company").stream()
                .map(AccountInfo::getGuid).collect(Collectors.toList()));
        // A company with no accounts gives ItemNotFoundException, not an empty list.
        assertThrows(ItemNotFoundException.class, () -> accountService.GetAccountByCompany("no-company"));
    }

    @Test
    public void deleteAccountsDeletesAllButActiveAccounts() {
        // deleteAccounts returns the guids it left alone: the active user comes back and stays
        // ACTIVE, while the inactive idle becomes DELETED.
        assertEquals(Collections.singletonList(user), accountService.deleteAccounts(Arrays.asList(user, idle)).stream()
                .map(AccountInfo::getGuid).collect(Collectors.toList()));
        assertEquals("DELETED", column("status", idle));
        assertEquals("ACTIVE", column("status", user));
    }

    @Test
    public void setAccountsStatusToResignedResignsActiveAccountsAndTellsEveryone() {
        // Runs as the admin, who is also the account expected to receive the
        // ACCOUNT_SET_TO_RESIGNED notice.
        loginAs(admin.getGuid());
        // The returned list holds the accounts that were not resigned: idle, being inactive, is
        // returned, while user turns RESIGNED.
        assertEquals(Collections.singletonList(idle), accountService.setAccountsStatusToResigned(Arrays.asList(user, idle)));
        assertEquals("RESIGNED", column("status", user));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from notice where account_guid = ?"
                + " and notifytype = 'ACCOUNT_SET_TO_RESIGNED'", Integer.class, admin.getGuid()));
    }

    @Test
    public void setAllUserTokenInvalidateLogsEveryoneOut() {
        // A real token is issued first, so the invalidation has a valid token to end.
        String token = tokenService.createNewToken(user, "127.0.0.1").getToken();
        accountService.SetAllUserTokenInvalidate();
        // Only "no longer VALID" is asserted, so any other token status passes.
        assertFalse(TokenStatus.VALID.equals(tokenService.getTokenStatus(token)));
    }

    @Test
    public void updateAllAccountToTemplateInvalidateEndsTheSubscriptionOfUsableAccounts() {
        String token = tokenService.createNewToken(user, "127.0.0.1").getToken();
        jdbc.update("update account set status = 'RESIGNED' where guid = ?", idle);
        accountService.UpdateAllAccountToTemplateInvalidate(true, companyGuid, null, AccountLockCase.SUBSCRIPTION_EXPIRED, false);
        assertEquals("TEMPLATE_INVALIDATE", column("accountsubscriptionstatus", user));
        assertEquals("SUBSCRIPTION_EXPIRED", column("lockcase", user));
        // The RESIGNED idle keeps IN_SUBSCRIPTION, so only the usable account has its subscription
        // ended and its lock case recorded.
        assertEquals("IN_SUBSCRIPTION", column("accountsubscriptionstatus", idle));
        assertFalse(TokenStatus.VALID.equals(tokenService.getTokenStatus(token)));
    }

    @Test
    public void accountCountsAndListsOfTheCompany() {
        jdbc.update("update account set status = 'RESIGNED' where guid = ?", idle);
        // With idle resigned, the count is 2 (admin and user), while the count that includes
        // invalid accounts is 3.
        assertEquals(2, accountService.getAccountCountforAllCompany());
        assertEquals(3, accountService.getAccountCountIncludeNotValid(companyGuid));
        assertEquals(Collections.singletonList(admin.getGuid()), accountService.getAccountsByRole(companyGuid, UserRole.ADMIN)
                .stream().map(AccountInfo::getGuid).collect(Collectors.toList()));
        // Both lists are sorted before comparing, because the order the service returns guids in
        // is not part of the check.
        assertEquals(Arrays.asList(admin.getGuid(), user, idle).stream().sorted().collect(Collectors.toList()),
                accountService.getAllAccountGuidsInTheSameCompany(user).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void anInheritanceUnderWayIsSeenAndResetAfterARestart() {
        // idle points at user as its inheritor and is marked INHERITING, so user reads as an
        // inheritor and idle as under inheritance.
        accountService.updateInheritorAccountField(idle, user);
        accountService.updateInheritanceStatus(idle, InheritanceStatus.INHERITING);
        assertTrue(accountService.verifyAccountIsInheritor(user));
        assertTrue(accountService.verifyInheritorStatus(idle));
        assertEquals(Collections.singletonList(idle), accountService.getAccountByInheritanceStatus(InheritanceStatus.INHERITING)
                .stream().map(AccountInfo::getGuid).collect(Collectors.toList()));
        // The reset undoes both sides: user stops counting as an inheritor and idle's inheritance
        // status becomes null.
        accountService.resetUnderInheritingAccountsInheritanceStatus();
        assertFalse(accountService.verifyAccountIsInheritor(user));
        assertNull(column("inheritancestatus", idle));
    }

    @Test
    public void aFinishedInheritanceIsShownAndCleared() {
        accountService.updateInheritorAccountField(idle, user);
        accountService.updateInheritanceStatus(idle, InheritanceStatus.INHERITED);
        // The lookup by email, with null as the first argument, exposes the inheritor guid set
        // just above.
        assertEquals(user, accountService.getResignedAccountInfo(null, "idle@test.local").getInheritorGuid());
        // Clearing the inheritor field removes only the link; the INHERITED status stays until
        // resetInheriteStatus runs.
        accountService.cleanInheritorAccountField(idle);
        assertNull(column("inheritedaccount", idle));
        assertEquals("INHERITED", column("inheritancestatus", idle));
        accountService.resetInheriteStatus(idle);
        assertNull(column("inheritancestatus", idle));
    }

    /**
     * Spring's queryForObject needs exactly one row, so an unknown guid fails the test instead of
     * returning null.
     */
    private String column(String column, String accountGuid) {
        return jdbc.queryForObject("select " + column + " from account where guid = ?", String.class, accountGuid);
    }
}
