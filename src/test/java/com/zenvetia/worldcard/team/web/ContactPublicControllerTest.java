/*
 * Drives the contact-sharing endpoints under /api/contact/public through MockMvc against a seeded
 * team, and checks both the JSON answers and the rows left in the database. seedTeam runs before
 * each test to create the accounts, the boss link and every account's default categories. Tests
 * that need other's four contacts call seedOthersContacts, which also fills k, inKShared and
 * uncategorisedShared. Every request goes through post or postParam, which log in by email first.
 * shareRule rewrites the company's SHARE_RULE row between calls, so the same request can be
 * checked under BY_SETTING and then under ALL.
 */
package com.zenvetia.worldcard.team.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;

/**
 * Jobs of ContactPublicController through HTTP. The team: boss, his subordinate sub, and other,
 * all NORMAL_USER, plus the ADMIN; the company starts with SHARE_RULE BY_SETTING.
 */
public class ContactPublicControllerTest extends ApiTestBase {

    /**
     * JSON fragment without surrounding braces, spliced into request bodies; page 0 with ten per
     * page is more than any test seeds, so totalCount and data cover everything the caller may
     * see.
     */
    private static final String PAGE = "\"pageInfo\":{\"pageIndex\":0,\"numberPerPage\":10}";

    @Autowired
    private ContactPrivateService contactPrivateService;
    @Autowired
    private CategoryService categoryService;

    /**
     * Rebuilt before every test by seedTeam; admin, companyGuid, jdbc and the login helpers come
     * from ApiTestBase.
     */
    private Account boss;
    private Account sub;
    private Account other;
    /** other's category K and contacts: in K shared to boss, in K, uncategorised shared to boss, uncategorised. */
    private String k;
    private String inKShared;
    private String uncategorisedShared;

    @Before
    public void seedTeam() {
        boss = seedAccount("boss@test.local", "Boss", UserRole.NORMAL_USER);
        sub = seedAccount("sub@test.local", "Sub", UserRole.NORMAL_USER);
        // The boss column is written straight to the table, so sub counts as boss's subordinate in
        // every later request; the beBoss and beSubordinate flags asserted below rest on this row.
        jdbc.update("update account set boss = ? where guid = ?", boss.getGuid(), sub.getGuid());
        other = seedAccount("other@test.local", "Other", UserRole.NORMAL_USER);
        // Every account, admin included, gets its default categories here; the bare account seeded
        // later in one test skips this step and so lacks them.
        for (Account a : Arrays.asList(admin, boss, sub, other)) {
            categoryService.createDefaultCategoriesOfAccount(a);
        }
    }

    /** A contact of owner; put in owner's category, or (null) made by the admin for owner, so not in owner's private area. */
    private String contact(Account owner, String categoryGuid, Account... shareTo) {
        ContactCreationVo vo = new ContactCreationVo();
        vo.setCreatorAccountGuid(categoryGuid == null ? admin.getGuid() : owner.getGuid());
        vo.setOwnerAccountGuid(owner.getGuid());
        vo.setClientCreatedTime(DateTime.now());
        // With no shareTo accounts this passes an empty array rather than null.
        vo.setShareToAccountGuids(Arrays.stream(shareTo).map(Account::getGuid).toArray(String[]::new));
        if (categoryGuid != null) {
            // The name "K" is sent with whatever guid is given, so boss's "Mine" category is also
            // named "K" in this value object.
            vo.setBelongingCategories(Collections.singletonList(new ItemBasicVo(categoryGuid, "K")));
        }
        // The returned string is used as the contact guid, which later requests send and JSON
        // answers are compared against.
        return contactPrivateService.createContact(vo, null, null, null, companyGuid);
    }

    private void seedOthersContacts() {
        // K belongs to other; its guid is kept in k for category requests.
        k = categoryService.createCategory("K", other.getGuid(), null, false).getGuid();
        // Of the four contacts only this one and the one at the second call below are shared to
        // boss, so boss can see 2 of other's 4 while admin counts all 4; the counts asserted later
        // follow from this.
        inKShared = contact(other, k, boss);
        contact(other, k);
        uncategorisedShared = contact(other, null, boss);
        contact(other, null);
    }

    /**
     * Logs in as the given email for each request and posts the JSON body; the account-list
     * endpoints are called with an empty string as body.
     */
    private ResultActions post(String email, String path, String json) throws Exception {
        return call(login(email), MockMvcRequestBuilders.post("/api/contact/public/" + path)
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions postParam(String email, String path, String name, String value) throws Exception {
        // Sends one form parameter instead of a JSON body.
        return call(login(email), MockMvcRequestBuilders.post("/api/contact/public/" + path).param(name, value));
    }

    /**
     * Results change right after this update (boss's visible accounts go from 3 to 4), so the rule
     * is read at request time and no reload is needed.
     */
    private void shareRule(String rule) {
        jdbc.update("update globalinfocompany set configvalue = ? where configkey = 'SHARE_RULE' and company_guid = ?",
                rule, companyGuid);
    }

    private String entry(String guid, String field) {
        // The filter picks the data entry whose accountGuid matches, so assertions do not depend
        // on the order of accounts in the answer.
        return "$.data[?(@.accountGuid=='" + guid + "')]." + field;
    }

    @Test
    public void setOwnerMovesContactsAndSharesThemBackToTheOldOwner() throws Exception {
        // Made by admin and uncategorised, so it is not in other's private area.
        String c = contact(other, null);
        // An empty data array means no contact failed; compare the share test, where data names
        // the contact that failed.
        post("admin@test.local", "set_owner_of_contacts", "{\"newOwnerAccountGuid\":\"" + sub.getGuid()
                + "\",\"contactGuids\":[\"" + c + "\"]}").andExpect(status().isOk()).andExpect(jsonPath("$.data").isEmpty());
        assertEquals(sub.getGuid(), jdbc.queryForObject("select owneraccount_guid from contact where guid = ?", String.class, c));
        // Exactly one view row for other proves the old owner keeps the moved contact shared to
        // it.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*)::int from account_can_view_contact"
                + " where contact_guid = ? and account_guid = ?", Integer.class, c, other.getGuid()));
    }

    @Test
    public void downloadStatusTellsWhichContactsAreInMyPrivateArea() throws Exception {
        String shared = contact(other, null, boss);
        // Created by boss in boss's own category, so it sits in boss's private area and reports
        // true, while the shared one reports false; answers keep the request's order.
        String mine = contact(boss, categoryService.createCategory("Mine", boss.getGuid(), null, false).getGuid());
        post("boss@test.local", "get_download_status_of_shared_contacts", "[\"" + shared + "\",\"" + mine + "\"]")
                .andExpect(jsonPath("$.data[0].guid").value(shared)).andExpect(jsonPath("$.data[0].data").value(false))
                .andExpect(jsonPath("$.data[1].data").value(true));
    }

    @Test
    public void downloadStatusIsFalseAgainOnceTheContactLeftMyPrivateArea() throws Exception {
        String shared = contact(other, null, boss);
        // ADD followed by REMOVE_ALL puts the contact into boss's private area and takes it out
        // again, and the status must fall back to false.
        contactPrivateService.updateCategoriesOfContact(shared, null, boss.getGuid(), ListSetBehavior.ADD, null);
        contactPrivateService.updateCategoriesOfContact(shared, null, boss.getGuid(), ListSetBehavior.REMOVE_ALL, null);
        post("boss@test.local", "get_download_status_of_shared_contacts", "[\"" + shared + "\"]")
                .andExpect(jsonPath("$.data[0].data").value(false));
    }

    @Test
    public void sharedStatusOfAllAccountsFlagsOwnerBossSubordinateAndShares() throws Exception {
        // Owned by boss, shared to other, and asked about by sub: the four entries are admin,
        // boss, sub and other, with owner, subordinate and share each flagged on a different
        // account and admin unflagged.
        String c = contact(boss, null, other);
        postParam("sub@test.local", "get_shared_status_of_all_accounts_for_private_contact", "contactGuid", c)
                .andExpect(jsonPath("$.data.length()").value(4))
                .andExpect(jsonPath(entry(boss.getGuid(), "beOwner")).value(true))
                .andExpect(jsonPath(entry(sub.getGuid(), "beSubordinate")).value(true))
                .andExpect(jsonPath(entry(other.getGuid(), "beShared")).value(true))
                .andExpect(jsonPath(entry(admin.getGuid(), "beShared")).value(false));
    }

    @Test
    public void accountsShareToMeFollowTheShareRule() throws Exception {
        // Four contacts: sub's own, boss's shared to sub, other's shared to boss, and admin's
        // unshared.
        contact(sub, null);
        contact(boss, null, sub);
        contact(other, null, boss);
        contact(admin, null);
        // Under BY_SETTING boss sees three accounts: himself first, sub as subordinate, and other
        // with the one contact shared to him; admin is missing because its contact is shared to
        // nobody.
        post("boss@test.local", "get_accounts_share_to_me", "").andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].accountGuid").value(boss.getGuid()))
                .andExpect(jsonPath(entry(sub.getGuid(), "beSubordinate")).value(true))
                .andExpect(jsonPath(entry(other.getGuid(), "sharedContactCount")).value(1));
        post("sub@test.local", "get_accounts_share_to_me", "").andExpect(jsonPath(entry(boss.getGuid(), "beBoss")).value(true));
        // Under ALL, admin's unshared contact becomes visible, so the list grows to four and admin
        // shows a count of 1.
        shareRule("ALL");
        post("boss@test.local", "get_accounts_share_to_me", "").andExpect(jsonPath("$.data.length()").value(4))
                .andExpect(jsonPath(entry(admin.getGuid(), "sharedContactCount")).value(1));
    }

    @Test
    public void contactNumberSharedByAllFollowsTheShareRule() throws Exception {
        contact(boss, null);
        contact(sub, null);
        seedOthersContacts();
        // Trace: boss 1, sub 1 and other 4 make 6; under BY_SETTING boss counts his 1, sub's 1 and
        // other's 2 shared = 4, admin counts all 6, and after ALL boss also counts 6.
        post("boss@test.local", "get_contact_number_shared_by_all", "").andExpect(jsonPath("$.data").value(4));
        post("admin@test.local", "get_contact_number_shared_by_all", "").andExpect(jsonPath("$.data").value(6));
        shareRule("ALL");
        post("boss@test.local", "get_contact_number_shared_by_all", "").andExpect(jsonPath("$.data").value(6));
    }

    @Test
    public void uncategorisedCountOfAnAccountIsWhatICanSee() throws Exception {
        seedOthersContacts();
        // Of other's two uncategorised contacts boss sees only the one shared to him, so 1; admin
        // sees both, so 2.
        postParam("boss@test.local", "get_contact_number_shared_by_account_uncategory", "accountGuid", other.getGuid())
                .andExpect(jsonPath("$.data").value(1));
        postParam("admin@test.local", "get_contact_number_shared_by_account_uncategory", "accountGuid", other.getGuid())
                .andExpect(jsonPath("$.data").value(2));
        // an account without its ALL category has none
        String bare = seedAccount("bare@test.local", "Bare", UserRole.NORMAL_USER).getGuid();
        // An account with no categories at all yields 0 rather than an error, for admin as well.
        postParam("boss@test.local", "get_contact_number_shared_by_account_uncategory", "accountGuid", bare)
                .andExpect(jsonPath("$.data").value(0));
        postParam("admin@test.local", "get_contact_number_shared_by_account_uncategory", "accountGuid", bare)
                .andExpect(jsonPath("$.data").value(0));
    }

    @Test
    public void contactNumberByCategoriesCountsExistingCategoriesOnly() throws Exception {
        seedOthersContacts();
        // "gone" is no category guid, so the answer holds one entry, for K only: boss sees 1 of
        // its 2 contacts, admin sees 2.
        String body = "{\"categoryOwnerGuid\":\"" + other.getGuid() + "\",\"categoryGuids\":[\"" + k + "\",\"gone\"]}";
        post("boss@test.local", "get_contact_number_shared_by_categories", body)
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].data").value(1));
        post("admin@test.local", "get_contact_number_shared_by_categories", body).andExpect(jsonPath("$.data[0].data").value(2));
    }

    @Test
    public void sharedContactsOfAccountArePagedAndFilteredByInterval() throws Exception {
        seedOthersContacts();
        String of = "{\"accountGuid\":\"" + other.getGuid() + "\",";
        // One per page with 2 visible contacts gives totalPage 2 and one row in data.
        post("boss@test.local", "get_shared_contacts_of_account", of + "\"pageInfo\":{\"pageIndex\":0,\"numberPerPage\":1}}")
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.totalPage").value(2))
                .andExpect(jsonPath("$.data.length()").value(1));
        // Without accountGuid boss still totals 2, as other's two shared contacts are the only
        // ones he can see here.
        post("boss@test.local", "get_shared_contacts_of_account", "{" + PAGE + "}").andExpect(jsonPath("$.totalCount").value(2));
        post("admin@test.local", "get_shared_contacts_of_account", of + PAGE + "}").andExpect(jsonPath("$.totalCount").value(4));
        // All contacts were just created, so an interval ending a day ago in UTC matches none and
        // the total drops to 0.
        String past = DateTime.now(DateTimeZone.UTC).minusDays(1).toString("yyyy-MM-dd HH:mm:ss.SSS");
        post("boss@test.local", "get_shared_contacts_of_account", of + PAGE + ",\"intervalFilter\":{\"timeEnd\":\"" + past + "\"}}")
                .andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    public void uncategorisedContactsOfAnAccountAreWhatICanSee() throws Exception {
        seedOthersContacts();
        // Only the uncategorised contact shared to boss is returned; the unshared one and both K
        // contacts are left out.
        post("boss@test.local", "get_contacts_shared_by_account_uncategory", "{\"accountGuid\":\"" + other.getGuid() + "\"," + PAGE + "}")
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.data[0].contactGuid").value(uncategorisedShared));
    }

    @Test
    public void contactsOfACategoryAreWhatICanSee() throws Exception {
        seedOthersContacts();
        // Of K's two contacts only the one shared to boss is returned.
        post("boss@test.local", "get_contacts_shared_by_category", "{\"categoryGuid\":\"" + k + "\",\"categoryOwnerAccountGuid\":\""
                + other.getGuid() + "\"," + PAGE + "}").andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.data[0].contactGuid").value(inKShared));
    }

    @Test
    public void shareContactsToAccountsAddsViewers() throws Exception {
        String c = contact(other, null);
        // ADD gives both accounts a view row, counted just below.
        post("other@test.local", "share_contacts_to_accounts", "{\"contactGuids\":[\"" + c + "\"],\"accountGuids\":[\""
                + boss.getGuid() + "\",\"" + sub.getGuid() + "\"],\"shareBehavior\":\"ADD\"}").andExpect(status().isOk());
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select count(*)::int from account_can_view_contact"
                + " where contact_guid = ? and account_guid in (?, ?)", Integer.class, c, boss.getGuid(), sub.getGuid()));
        // a contact that could not be shared is named in the answer
        post("other@test.local", "share_contacts_to_accounts", "{\"contactGuids\":[\"" + c + "\"],\"accountGuids\":[\""
                + boss.getGuid() + "\"]}").andExpect(jsonPath("$.message").value("Some contacts fail to share."))
                .andExpect(jsonPath("$.data").value(c));
    }

    @Test
    public void loginAdminRoleAndKnownGuidsAreRequired() throws Exception {
        // Without a login token the request is refused with 401.
        mvc.perform(MockMvcRequestBuilders.post("/api/contact/public/get_contact_number_shared_by_all")).andExpect(status().isUnauthorized());
        // boss is NORMAL_USER, so reassigning owners is forbidden even with an empty contact list.
        post("boss@test.local", "set_owner_of_contacts", "{\"newOwnerAccountGuid\":\"" + boss.getGuid() + "\",\"contactGuids\":[]}")
                .andExpect(status().isForbidden());
        post("boss@test.local", "get_download_status_of_shared_contacts", "[\"unknown\"]").andExpect(status().isNotFound());
        post("boss@test.local", "get_shared_contacts_of_account", "{\"accountGuid\":\"unknown\"," + PAGE + "}").andExpect(status().isNotFound());
        seedOthersContacts();
        // k exists but belongs to other, so naming boss as its owner yields 404 rather than an
        // empty page.
        post("boss@test.local", "get_contacts_shared_by_category", "{\"categoryGuid\":\"" + k + "\",\"categoryOwnerAccountGuid\":\""
                + boss.getGuid() + "\"," + PAGE + "}").andExpect(status().isNotFound());
    }

    @Test
    public void missingPagingOrAMalformedIntervalIsRefused() throws Exception {
        // A body without pageInfo gives 422; a timeEnd that does not parse as a date gives 400.
        post("boss@test.local", "get_shared_contacts_of_account", "{}").andExpect(status().is(422));
        post("boss@test.local", "get_shared_contacts_of_account", "{" + PAGE + ",\"intervalFilter\":{\"timeEnd\":\"yesterday\"}}")
                .andExpect(status().isBadRequest());
    }
}
