/*
 * Seeds one fixed set of accounts, categories, contacts, shares, simple infos and per-account
 * statuses through native SQL before each test. Each test calls the contact, category, simple-info
 * or status repository and compares the returned guids with what that set implies. Pages keep
 * their order in the assertion, because the sync and sorted queries are checked for sequence.
 * Plain lists whose order the query does not fix are sorted first.
 */
package com.zenvetia.worldcard.team.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.CategoryType;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.joda.time.DateTime;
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
 * Who sees which contacts, the category and uncategorised counts, and the sync time windows of the
 * contact, simple-info, category and status queries, over one small seeded set (times in 2020):
 *
 * <pre>
 * contact owner deleted corrected company created modified categories     shared to
 * K1      A1    -       -         C1      01-01   06-01    CA1            A2
 * K2      A1    -       yes       C1      02-01   06-02    CF2 (A2's)     A2, A3
 * K3      A1    yes     -         C1      01-20   06-03    CA1            A2
 * K4      A2    -       yes       C1      01-10   06-04    CA1, CA2, CF1  A1
 * K5      A1    -       -         C2      05-01   06-08    CA1            A3
 * K6      A1    yes     -         C1      01-20   06-07    -              A3
 * K7      A1    -       -         C1      01-15   06-06    -              -
 * </pre>
 *
 * CA1/CF1 are A1's ALL/FAVORITE categories, CA2/CF2 A2's. Simple info Sn belongs to Kn, created with
 * it; their company names sort S2, S3, S5, S6, S4, S7, S1.
 */
@RunWith(SpringRunner.class)
@DataJpaTest
@AutoConfigureTestDatabase(replace = AutoConfigureTestDatabase.Replace.NONE)
@ActiveProfiles("test")
public class ContactQueryTest {

    /**
     * Both lie well outside every seeded time, so queries given them are not narrowed by their
     * window.
     */
    private static final DateTime EVER = new DateTime(2000, 1, 1, 0, 0);
    private static final DateTime NEVER = new DateTime(2030, 1, 1, 0, 0);
    private static final Sort BY_COMPANY = new Sort(Sort.Direction.ASC, "company");

    @Autowired
    private EntityManager em;
    @Autowired
    private ContactDao contactDao;
    @Autowired
    private CategoryDao categoryDao;
    @Autowired
    private ContactSimpleInfoDao simpleInfoDao;
    @Autowired
    private ContactStatusForAccountDao statusDao;

    @Before
    public void seed() {
        sql("insert into account(guid,company_guid,exportability,secretary,printability) values"
                + " ('A1','C1',0,0,0),('A2','C1',0,0,0),('A3','C1',0,0,0)");
        sql("insert into category(guid,categorytype,isdeleted,owneraccount_guid) values"
                + " ('CA1','ALL',0,'A1'),('CF1','FAVORITE',0,'A1'),('CA2','ALL',0,'A2'),('CF2','FAVORITE',0,'A2')");
        // The times are bare dates, so they fall at midnight and equal what d() builds; this lets
        // each window edge be tested exactly.
        sql("insert into contact(guid,owneraccount_guid,isdeleted,corrected,company_guid,createtime,modifytime) values"
                + " ('K1','A1',0,0,'C1','2020-01-01','2020-06-01'),('K2','A1',0,1,'C1','2020-02-01','2020-06-02'),"
                + " ('K3','A1',1,0,'C1','2020-01-20','2020-06-03'),('K4','A2',0,1,'C1','2020-01-10','2020-06-04'),"
                + " ('K5','A1',0,0,'C2','2020-05-01','2020-06-08'),('K6','A1',1,0,'C1','2020-01-20','2020-06-07'),"
                + " ('K7','A1',0,0,'C1','2020-01-15','2020-06-06')");
        sql("insert into contact_category(contact_guid,category_guid) values ('K1','CA1'),('K2','CF2'),"
                + " ('K3','CA1'),('K4','CA1'),('K4','CA2'),('K4','CF1'),('K5','CA1')");
        sql("insert into account_can_view_contact(contact_guid,account_guid) values ('K1','A2'),('K2','A2'),"
                + " ('K2','A3'),('K3','A2'),('K4','A1'),('K5','A3'),('K6','A3')");
        sql("insert into contactsimpleinfo(guid,contact_guid,createtime,company) values"
                + " ('S1','K1','2020-01-01','zeta'),('S2','K2','2020-02-01','alpha'),('S3','K3','2020-01-20','beta'),"
                + " ('S4','K4','2020-01-10','gamma'),('S5','K5','2020-05-01','delta'),('S6','K6','2020-01-20','eta'),"
                + " ('S7','K7','2020-01-15','kappa')");
        sql("insert into contactstatusforaccount(guid,account_guid,contact_guid,statusupdatetime,isdeletedfromaccount)"
                + " values ('ST1','A1','K1','2020-07-01',0),('ST2','A1','K4','2020-07-02',1),"
                + " ('ST3','A1','K5','2020-07-03',0),('ST4','A2','K4','2020-07-01',0)");
    }

    // Category sync pages (ContactDao), by modify time.

    @Test
    public void categorySyncWithoutDeletedLeavesOutDeletedAndEarlier() {
        // CA1 holds K1, K3, K4 and K5; K1 at 06-01 lies before the seek time and K3 is deleted,
        // which leaves K4 and K5 in modify-time order.
        assertEquals(asList("K4", "K5"), contacts(
                contactDao.findSeekByCategorybyOrderModifyTimeLimitCountWithoutDeleted("CA1", d(6, 2), byModify(9))));
    }

    @Test
    public void categorySyncBeforeTimeIsInclusiveAtBothEndsWithoutDeleted() {
        // K1 at exactly 06-01 and K4 at exactly 06-04 are both kept, K3 at 06-03 is dropped as
        // deleted, and K5 at 06-08 lies past the end.
        assertEquals(asList("K1", "K4"), contacts(
                contactDao.findByCategorybyOrderModifyTimeLimitCountBeforeTime("CA1", d(6, 1), d(6, 4), byModify(9))));
    }

    @Test
    public void categorySyncFromTimeKeepsDeletedAndTheStartTime() {
        // K3 is deleted and modified exactly at 06-03, so keeping it shows both that deleted rows
        // stay and that the start is inclusive.
        List<String> expected = asList("K3", "K4", "K5");
        assertEquals(expected,
                contacts(contactDao.findSeekByCategorybyOrderModifyTimeLimitCount("CA1", d(6, 3), byModify(9))));
        assertEquals(expected,
                contacts(contactDao.findByCategorybyOrderModifyTimeLimitAfterSetTime("CA1", d(6, 3), byModify(9))));
        // With page size 2 the first page stops at K4, while the total still counts all three
        // matches.
        Page<Contact> page = contactDao.findByCategorybyOrderModifyTimeLimitAfterSeekTime("CA1", d(6, 3), byModify(2));
        assertEquals(asList("K3", "K4"), contacts(page));
        assertEquals(3, page.getTotalElements());
    }

    // Category contents and counts.

    @Test
    public void categoryContentsLeaveOutDeletedUnlessAsked() {
        // K3 is the only deleted member of CA1, so only the include-deleted list has it.
        assertEquals(asList("K1", "K3", "K4", "K5"), sorted(contactDao.findGuidByCategory_IncludeDeleted("CA1")));
        assertEquals(asList("K1", "K4", "K5"), sorted(contactDao.findGuidByCategory("CA1")));
        assertEquals(asList("K1", "K4", "K5"),
                sorted(contactDao.findByCategory("CA1").stream().map(Contact::getGuid).collect(Collectors.toList())));
        assertEquals(Long.valueOf(3), contactDao.countByCategory("CA1"));
        assertEquals(3L, contactDao.countByCategoryByNativeQuery("CA1").longValue());
        // K4 is corrected, so of K1, K4 and K5 only K1 and K5 count.
        assertEquals(Long.valueOf(2), contactDao.countUncorrectedByCategory("CA1"));
    }

    @Test
    public void publicAreaCountsByOwnerAndViewer() {
        // Of A1's CA1 contacts, K1 and K5 count; K3 is deleted and K4 is owned by A2.
        assertEquals(Long.valueOf(2), contactDao.countByCategoryAndOwner("CA1", "A1"));
        // Of those two, only K5 is shared to A3; K1 is shared to A2.
        assertEquals(Long.valueOf(1), contactDao.countByCategoryAndOwnerAndAccountCanView("CA1", "A1", "A3"));
    }

    @Test
    public void uncategorisedMeansNotInTheOwnersAllCategory() {
        // K2 and K7; K2 is only in A2's favorites, K6 is deleted.
        assertEquals(Long.valueOf(2), contactDao.countUncategoryByOwner("A1", "CA1"));
        // Of K2 and K7, only K2 is shared to A3; K6 is shared to A3 as well but is deleted.
        assertEquals(Long.valueOf(1), contactDao.countUncategoryByOwnerAndAccountCanView("A1", "CA1", "A3"));
    }

    @Test
    public void countByOwnerCountsCreatedInInclusiveWindow() {
        // A1's undeleted contacts were created on 01-01, 02-01, 01-15 and 05-01. K1 and K2 on the
        // two edges plus K7 inside make three, and K5 falls outside.
        assertEquals(Long.valueOf(3), contactDao.countByOwneraccountAndIsdeleted("A1", false, d(1, 1), d(2, 1)));
    }

    @Test
    public void companyQueriesKeepTheCompanyOnly() {
        // C1's undeleted contacts are K1, K2, K4 and K7; K5 is undeleted but in C2.
        assertEquals(Long.valueOf(4), contactDao.countByIsdeletedwithCompany(false, "C1"));
        // The newest C1 contact is K6 at 06-07, which is returned although deleted; K5 at 06-08 is
        // newer but in C2. The total of six shows that every C1 contact is counted, deleted or
        // not.
        Page<Contact> last = contactDao.getLastContactByCompanyGuid("C1",
                new PageRequest(0, 1, Sort.Direction.DESC, "modifytime"));
        assertEquals(asList("K6"), contacts(last));
        assertEquals(6, last.getTotalElements());
    }

    @Test
    public void updateContactWithCompanyGuidStampsEveryContact() {
        // The call takes only the new company guid, and the check below counts rows holding any
        // other value or null, so K5 in C2 must be restamped too.
        contactDao.updateContactWithCompanyGuid("C9");
        assertEquals(0, ((Number) em.createNativeQuery("select count(*) from contact"
                + " where company_guid is null or company_guid <> 'C9'").getSingleResult()).intValue());
    }

    // Owned and shared contacts.

    @Test
    public void favoritesOfTheAccountOnly() {
        // CF1 holds only K4; K2 sits in CF2, a favorite category that belongs to A2, so it is left
        // out.
        assertEquals(asList("K4"), contactDao.findGuidByCategorytypeOfAccount(a1(), CategoryType.FAVORITE));
    }

    @Test
    public void ownedAndSharedGuidsLeaveOutDeleted() {
        // K3 and K6 are deleted; K5 is kept though it is in C2, so ownership alone decides.
        assertEquals(asList("K1", "K2", "K5", "K7"), sorted(contactDao.findGuidOwnedByAccount("A1")));
        assertEquals(asList("K1", "K2", "K4", "K5", "K7"),
                sorted(contactDao.findGuidOwnedByAccounts(asList("A1", "A2"))));
        assertEquals(asList("K2", "K5"), sorted(contactDao.findGuidCanViewByAccount("A3")));
        // K2 is shared to both A2 and A3 yet appears once, and the deleted K3 and K6 are left out.
        assertEquals(asList("K1", "K2", "K5"), sorted(contactDao.findGuidCanViewByAccounts(asList("A2", "A3"))));
    }

    @Test
    public void sharedRowsCarryTheOwnerOncePerViewerInWindow() {
        // Unlike the guid lists above, K2 appears twice here, once for each of A2 and A3. The
        // creation window keeps K1, K2 and K4; deleted K3 and K6 are dropped, and so is K5,
        // created in May.
        assertEquals(asList("K1/A1", "K2/A1", "K2/A1", "K4/A2"), sorted(contactDao
                .findCanViewByAccounts(asList("A1", "A2", "A3"), d(1, 1), d(2, 1)).stream()
                .map(r -> r.getContactGuid() + "/" + r.getOwnerGuid()).collect(Collectors.toList())));
    }

    @Test
    public void categoriesHoldingContact() {
        assertEquals(asList("CA1", "CF1"), categories(categoryDao.findByOwnerAndContactGuid(a1(), "K4")));
        // Without the owner filter, A2's CA2 appears as well.
        assertEquals(asList("CA1", "CA2", "CF1"), categories(categoryDao.findByContactGuid("K4")));
    }

    // Simple info lists of the public area, sorted by company.

    @Test
    public void simpleInfoPagesOfCategoryLeaveOutDeleted() {
        // CA1's undeleted infos S1, S4 and S5 sort by company as delta, gamma, zeta, so the first
        // page of two is S5 then S4.
        Page<Contactsimpleinfo> page = simpleInfoDao.findPageByCategory("CA1", new PageRequest(0, 2, BY_COMPANY));
        assertEquals(asList("S5", "S4"), page.map(Contactsimpleinfo::getGuid).getContent());
        assertEquals(3, page.getTotalElements());
        // S4 drops out because K4 is corrected.
        assertEquals(asList("S5", "S1"), simpleInfoDao.findPageWithUncorrectedByCategory("CA1",
                new PageRequest(0, 9, BY_COMPANY)).map(Contactsimpleinfo::getGuid).getContent());
    }

    @Test
    public void simpleInfoOfCompanyAndOwnerInCreateTimeWindow() {
        // C1's undeleted contacts created from 01-10 to 05-01 are K4 on the start edge, K7 and K2;
        // K1 is too early and K5 belongs to C2.
        assertEquals(asList("S2", "S4", "S7"),
                simpleInfoDao.findGuidByAllUndeleted(BY_COMPANY, d(1, 10), d(5, 1), "C1"));
        // A1's undeleted contacts from 01-15 to 05-01 are K7 on the start edge, K2, and K5 on the
        // end edge, which is kept although its company is C2.
        assertEquals(asList("S2", "S5", "S7"),
                simpleInfoDao.findGuidOwnedByAccount("A1", BY_COMPANY, d(1, 15), d(5, 1)));
    }

    @Test
    public void simpleInfoUncategorised() {
        // K2 and K7 are A1's undeleted contacts outside CA1; only K2 of them is shared to A3.
        assertEquals(asList("S2", "S7"),
                simpleInfoDao.findGuidUncategoryByContactOwner("A1", "CA1", BY_COMPANY, EVER, NEVER));
        assertEquals(asList("S2"), simpleInfoDao.findGuidUncategoryByContactOwnerAndAccountCanView("A1", "CA1", "A3",
                BY_COMPANY, EVER, NEVER));
    }

    @Test
    public void simpleInfoOfCategoryAndOwner() {
        // A1's undeleted CA1 contacts are K1 and K5; K1 is the one shared to A2.
        assertEquals(asList("S5", "S1"),
                simpleInfoDao.findGuidByCategoryAndContactOwner("CA1", "A1", BY_COMPANY, EVER, NEVER));
        assertEquals(asList("S1"), simpleInfoDao.findGuidByCategoryAndContactOwnerAndAccountCanView("CA1", "A1", "A2",
                BY_COMPANY, EVER, NEVER));
    }

    @Test
    public void simpleInfoOwnedByXSharedToAnyY() {
        // K1 is shared to A2, K5 to A3, and K2 to both but listed once; deleted K3 and K6 and
        // unshared K7 are absent.
        assertEquals(asList("S2", "S5", "S1"),
                simpleInfoDao.findGuidOwnedByXandCanViewByYs("A1", asList("A2", "A3"), BY_COMPANY, EVER, NEVER));
    }

    @Test
    public void nativeAllCanViewTakesOwnedAndSharedInWindowWithOrderText() {
        // The order text is used as the sort, here reversing the company order. Owned K4 on the
        // start edge, shared K2, and shared K5 on the end edge remain. K1 is too early, and K3 and
        // K6 are deleted.
        assertEquals(asList("S4", "S5", "S2"), simpleInfoDao.findGuidAllCanViewByAccounts(asList("A2", "A3"),
                "company DESC", "2020-01-10 00:00:00.000", "2020-05-01 00:00:00.000"));
    }

    // Status sync pages, by status update time.

    @Test
    public void statusSyncWithoutDeletedLeavesOutRemovedRows() {
        // ST1 sits on the 07-01 start and stays; ST2 is removed from the account, and ST4 belongs
        // to A2.
        assertEquals(asList("ST1", "ST3"),
                statuses(statusDao.findAfterSeekTimeWithoutDeleted(d(7, 1), a1(), byStatus())));
        // ST3 sits on the end edge, and ST2 on the start edge is removed from the account.
        assertEquals(asList("ST3"),
                statuses(statusDao.findBetweenSeekTimeWithoutDeleted(d(7, 2), d(7, 3), a1(), byStatus())));
    }

    @Test
    public void statusSyncKeepsRemovedRowsInInclusiveWindows() {
        // ST2 is removed from the account yet kept, and it lies on the start edge.
        assertEquals(asList("ST2", "ST3"), statuses(statusDao.findAfterSeekTime(d(7, 2), a1(), byStatus())));
        assertEquals(asList("ST2", "ST3"), statuses(statusDao.findAfterTime(d(7, 2), a1(), byStatus())));
        // ST1 and ST2 sit on the two edges, and ST4 at 07-01 is left out as A2's.
        assertEquals(asList("ST1", "ST2"), statuses(statusDao.findBetweenSeekTime(d(7, 1), d(7, 2), a1(), byStatus())));
    }

    private void sql(String statement) {
        em.createNativeQuery(statement).executeUpdate();
    }

    private Account a1() {
        // The status and favorite queries take the Account entity rather than a guid, so A1 is
        // loaded through the entity manager.
        return em.find(Account.class, "A1");
    }

    private static DateTime d(int month, int day) {
        return new DateTime(2020, month, day, 0, 0);
    }

    private static PageRequest byModify(int size) {
        return new PageRequest(0, size, Sort.Direction.ASC, "modifytime");
    }

    private static PageRequest byStatus() {
        // A size of nine exceeds A1's status rows, so a single page holds them all.
        return new PageRequest(0, 9, Sort.Direction.ASC, "statusupdatetime");
    }

    private static List<String> contacts(Page<Contact> page) {
        return page.map(Contact::getGuid).getContent();
    }

    private static List<String> statuses(Page<Contactstatusforaccount> page) {
        return page.map(Contactstatusforaccount::getGuid).getContent();
    }

    private static List<String> categories(List<Category> categories) {
        return sorted(categories.stream().map(Category::getGuid).collect(Collectors.toList()));
    }

    private static List<String> sorted(List<String> guids) {
        return guids.stream().sorted().collect(Collectors.toList());
    }
}
