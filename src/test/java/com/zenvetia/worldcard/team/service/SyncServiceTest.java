/*
 * Drives the sync service bean the way a client sync would. Contacts are created through the real
 * contact service for one NORMAL_USER made fresh before each test. syncInfo builds the request
 * header for that user, and clientContact builds one entry of the client's contact list. actions
 * turns the service's answer into a guid-to-action map so each contact's outcome can be read by
 * guid. The remaining tests call the single-contact checks directly and read category rows by SQL.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.ContactStatus;
import com.zenvetia.worldcard.team.enums.UpdateAction;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.web.api.vo.ContactCheckResultVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactCompareAction;
import com.zenvetia.worldcard.team.web.api.vo.ContactSyncInfo;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateCheckVo;
import com.zenvetia.worldcard.team.web.api.vo.SyncInfo;
import com.zenvetia.worldcard.team.web.api.vo.SyncUpdateInfoVo;

/**
 * The calls of SyncServiceImpl, on the service bean: a client's contacts compared with the server's.
 */
public class SyncServiceTest extends ServiceTestBase {

    @Autowired
    private SyncService syncService;

    private String user;

    @Before
    public void user() {
        user = newUser("user", UserRole.NORMAL_USER, null);
    }

    @Test
    public void startSyncTellsTheClientWhatToAddUpdateAndCheck() {
        DateTime before = DateTime.now().minusMinutes(1);
        // Both contacts are created after before, so the server copies are newer than any time the
        // client reports.
        String a = newContact(user, "Ann", "Lee", "Acme"), b = newContact(user, "Bob", "Ray", "Acme");
        SyncInfo info = syncInfo(false, before);
        // a exists on both sides, b only on the server, and the ffffffff guid only on the client;
        // the ffffffff prefix sorts it after a.
        String[] clientGuids = { a, "ffffffff-only-on-client" };
        // Sorting puts the client list into guid order before it is added to the request.
        Arrays.sort(clientGuids);
        for (String guid : clientGuids) {
            info.getContactSyncInfoList().add(clientContact(guid, ActionType.AT_MODIFY, before));
        }
        Map<String, UpdateAction> actions = actions(syncService.StartSync(info));
        // a was modified on the client before the server's copy, so the client is updated. b,
        // unknown to the client, is to be added or updated there, and the client-only guid is left
        // UNCHECK.
        assertEquals(UpdateAction.UPDATE_CLIENT, actions.get(a));
        assertEquals(UpdateAction.ADD_OR_UPDATE_CLIENT, actions.get(b));
        assertEquals(UpdateAction.UNCHECK, actions.get("ffffffff-only-on-client"));
    }

    @Test
    public void aFirstSyncOfAnAccountWithoutContactsEnds() {
        // A first sync from zero time for an account with no contacts has nothing to compare and
        // asks for no further seek.
        SyncUpdateInfoVo result = syncService.StartSync(syncInfo(true, TimeUtil.GetZeroTime()));
        assertFalse(result.getIsNeedContactContinueSeek());
        assertEquals(0, result.getContactCompareActionList().size());
    }

    @Test
    public void checkContactStatusComparesTheClientsTimeWithTheServers() {
        String a = newContact(user, "Ann", "Lee", "Acme");
        DateTime older = DateTime.now().minusMinutes(5), newer = DateTime.now().plusMinutes(5);
        // For a delete, a client time 5 minutes older than the server's lets the server win with
        // UPDATE_CLIENT, while one 5 minutes newer deletes the server copy. A newer modify updates
        // the server, and an add for an unknown guid adds the contact there.
        assertEquals(UpdateAction.UPDATE_CLIENT, syncService.CheckContactStatus(a, user, older, ActionType.AT_DEL));
        assertEquals(UpdateAction.DEL_SERVER, syncService.CheckContactStatus(a, user, newer, ActionType.AT_DEL));
        assertEquals(UpdateAction.UPDATE_SERVER, syncService.CheckContactStatus(a, user, newer, ActionType.AT_MODIFY));
        assertEquals(UpdateAction.ADD_SERVER, syncService.CheckContactStatus("unknown", user, newer, ActionType.AT_ADD));
    }

    @Test
    public void checkContactExistIsFalseOnceTheContactIsDeleted() {
        String a = newContact(user, "Ann", "Lee", "Acme");
        assertTrue(syncService.CheckContactExist(a, user));
        // After deleteContact, CheckContactExist treats the contact as absent.
        contactPrivateService.deleteContact(a);
        assertFalse(syncService.CheckContactExist(a, user));
    }

    @Test
    public void checkContactUpdateStatsListsTheComponentsThatDiffer() {
        String a = newContact(user, "Ann", "Lee", "Acme");
        ContactUpdateCheckVo vo = new ContactUpdateCheckVo();
        vo.setContactGuid(a);
        vo.setAccountGuid(user);
        vo.setLastModifyTime(DateTime.now().minusMinutes(5));
        // The client's SHA1 is the server's own text SHA1, so the text counts as equal and only
        // other components can differ.
        vo.setContentSHA1(contactPrivateService.getContactProfile(a, user).getTextSha1());
        ContactCheckResultVo result = syncService.CheckContactUpdateStats(vo);
        assertEquals(ContactStatus.SERVER_IS_NEWER, result.getContactStatus());
        // With the client time 5 minutes old the server is newer. The differing components are the
        // shared accounts and then the categories, in that order.
        assertEquals(Arrays.asList(UpdateComponent.UC_SHARE_ACCOUNT, UpdateComponent.UC_CATEGORY), result.getUpdateComponents());
        // The same request object with an unknown guid reports CONTACT_NO_EXIST.
        vo.setContactGuid("unknown");
        assertEquals(ContactStatus.CONTACT_NO_EXIST, syncService.CheckContactUpdateStats(vo).getContactStatus());
    }

    @Test
    public void getCategoryGivesALiveCategoryOnly() {
        // The ALL category is one of the default categories that newUser's account is created
        // with.
        String all = jdbc.queryForObject("select guid from category where owneraccount_guid = ? and categorytype = 'ALL'", String.class, user);
        assertEquals("All", syncService.getCategory(all).getName());
        // Marking it deleted is enough for getCategory to return null.
        jdbc.update("update category set isdeleted = 1 where guid = ?", all);
        assertNull(syncService.getCategory(all));
    }

    private SyncInfo syncInfo(boolean firstSync, DateTime lastRecTime) {
        SyncInfo info = new SyncInfo();
        info.setAccountGuid(user);
        info.setIsContactFirstSync(firstSync);
        info.setContactLastRecTime(lastRecTime);
        return info;
    }

    private static ContactSyncInfo clientContact(String guid, ActionType action, DateTime lastModifyTime) {
        ContactSyncInfo contact = new ContactSyncInfo();
        contact.setContactGuid(guid);
        contact.setAction(action);
        contact.setLastModifyTime(lastModifyTime);
        return contact;
    }

    private static Map<String, UpdateAction> actions(SyncUpdateInfoVo result) {
        // Keyed by guid, so a guid answered twice keeps only its last action.
        Map<String, UpdateAction> actions = new TreeMap<>();
        for (ContactCompareAction action : result.getContactCompareActionList()) {
            actions.put(action.getContactGuid(), action.getUpdateAction());
        }
        return actions;
    }
}
