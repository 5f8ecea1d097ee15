/*
 * Seeds five accounts in two companies, two contacts, their sharing rows and four login records
 * through native SQL before each test. Each test then calls the account or login-record repository
 * and compares the guids returned. Results are sorted before comparing, except for the
 * login-record page, whose own order is what is checked.
 */
package com.zenvetia.worldcard.team.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Accountloginrecord;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The company-scoped and hand-written account queries. Company C2 holds an account that looks like
 * those of C1 (same display name, role, status, type), so each lookup must leave it out.
 */
@RunWith(SpringRunner.class)
@DataJpaTest
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
@ActiveProfiles("test")
public class AccountDaoQueryTest {

    @Autowired
    private EntityManager em;
    @Autowired
    private AccountDao accountDao;
    @Autowired
    private AccountLoginRecordDao accountLoginRecordDao;

    @Before
    public void seed() {
        sql("insert into account(guid,displayname,accounttype,role,status,company_guid,inheritedaccount,"
                + "inheritancestatus,exportability,secretary,printability) values"
                + " ('A1','alice','LOCAL','ADMIN','ACTIVE','C1',null,null,0,0,0),"
                + " ('A2','bob','AD','NORMAL_USER','RESIGNED','C1','A1','INHERITING',0,0,0),"
                + " ('A3','carol','LOCAL','ADMIN','DELETED','C1','A1','INHERITED',0,0,0),"
                + " ('A4','bob','LOCAL','ADMIN','ACTIVE','C2','A1',null,0,0,0),"
                + " ('A5','dave','LOCAL','NORMAL_USER','ACTIVE','C2','A2','INHERITING',0,0,0)");
        sql("insert into contact(guid,isdeleted,owneraccount_guid) values ('K1',0,'A1'),('K2',0,'A1')");
        sql("insert into account_can_view_contact(contact_guid,account_guid) values"
                + " ('K1','A2'),('K1','A3'),('K2','A4')");
        sql("insert into accountloginrecord(guid,account_guid,logintime) values"
                + " ('L1','A1','2021-01-01 10:00:00'),('L2','A2','2021-03-01 10:00:00'),"
                + " ('L3','A1','2021-02-01 10:00:00'),('L4','A4','2021-04-01 10:00:00')");
    }

    @Test
    public void findAllbyCompanyKeepsEveryStatusOfTheCompanyOnly() {
        // A2 is RESIGNED and A3 DELETED, yet both come back, while A4 and A5 of C2 do not.
        assertEquals(asList("A1", "A2", "A3"), guids(accountDao.findAllbyCompany("C1")));
    }

    @Test
    public void countByRoleCountsTheAccountsOfTheCompanyThatCanSignIn() {
        // A1 and A3 are both ADMIN in C1, but A3 is DELETED, so a count of one shows it is left
        // out; A4 is ADMIN too, but in C2.
        assertEquals(Long.valueOf(1), accountDao.countByRole(UserRole.ADMIN, "C1"));
    }

    @Test
    public void findByStatusInMatchesStatusesWithinTheCompany() {
        // A3 is DELETED and not asked for; A4 and A5 are ACTIVE but belong to C2.
        assertEquals(asList("A1", "A2"),
                guids(accountDao.findByStatusIn(asList(UserStatus.ACTIVE, UserStatus.RESIGNED), "C1")));
    }

    @Test
    public void findByDisplaynamePicksTheCompanysAccount() {
        // A4 is also named bob but belongs to C2, so the company argument decides the match.
        assertEquals("A2", accountDao.findByDisplayname("bob", "C1").getGuid());
    }

    @Test
    public void countByInheritorCountsAccountsInheritedByHimInThatStatus() {
        // A3 is already INHERITED, A4 has no status, A5 goes to A2.
        assertEquals(1L, accountDao.countByInheritor("A1", InheritanceStatus.INHERITING));
    }

    @Test
    public void findByAccounttypeKeepsTheCompanyOnly() {
        // A3 is LOCAL and DELETED yet kept, so status plays no part here; A2 is AD, and A4 and A5
        // sit in C2.
        assertEquals(asList("A1", "A3"), guids(accountDao.findByAccounttype(AccountType.LOCAL, "C1")));
    }

    @Test
    public void findGuidByCanViewContactListsTheAccountsItIsSharedTo() {
        List<String> guids = accountDao.findGuidByCanViewContact("K1");
        // The query does not fix an order, so the list is sorted in place by natural order before
        // comparing.
        guids.sort(null);
        assertEquals(asList("A2", "A3"), guids);
    }

    @Test
    public void loginRecordsOfTheCompanysAccountsInPageableOrder() {
        // C1's records are L1, L2 and L3, through A1 and A2; newest first, the two-row first page
        // is L2 (March) then L3 (February), and L1 (January) falls to the next page. L4 belongs to
        // A4 of C2 and is left out of the total of three.
        Page<Accountloginrecord> page = accountLoginRecordDao.FindWithCompanyGuid("C1",
                new PageRequest(0, 2, Sort.Direction.DESC, "logintime"));
        assertEquals(asList("L2", "L3"), page.map(Accountloginrecord::getGuid).getContent());
        assertEquals(3, page.getTotalElements());
    }

    private void sql(String statement) {
        em.createNativeQuery(statement).executeUpdate();
    }

    /**
     * Sorting the guids keeps the assertion independent of the order the query returns.
     */
    private static List<String> guids(List<Account> accounts) {
        return accounts.stream().map(Account::getGuid).sorted().collect(Collectors.toList());
    }
}
