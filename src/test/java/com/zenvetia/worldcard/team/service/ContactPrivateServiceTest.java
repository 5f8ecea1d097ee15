/*
 * Drives the private-contact service straight on its bean and reads the results back through its
 * own views or raw SQL on the contact tables. Before each test an owner is created holding one
 * contact, Ann Lee at Acme. Tests add users, contacts, categories and images around it. Image
 * tests share the JPG byte array, which they store in the database, in the card file store through
 * cardPathManager, or in temp folders through temporaryPathManager. The helpers build a
 * content-only update from a JSON snippet, read a contact's front image, render favourite flags as
 * text, and supply a first page of ten.
 */
package com.zenvetia.worldcard.team.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dto.ContactProfile;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RecordUpdateException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ResourceLockedException;
import com.zenvetia.worldcard.team.exception.SpecifiedGuidConflictException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateVo;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;

/**
 * The public calls of ContactPrivateServiceImpl that no controller reaches, on the service bean.
 */
public class ContactPrivateServiceTest extends ServiceTestBase {

    /**
     * A small fixed payload used as image content; tests compare stored bytes with it exactly and
     * hash it to match the stored front-image checksum.
     */
    private static final byte[] JPG = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };

    @Autowired
    private CategoryService categoryService;
    @Autowired
    private ContactDao contactDao;
    /**
     * Two PathManager beans of the same type are injected here, so Spring picks each one by its
     * field name, cardPathManager or temporaryPathManager.
     */
    @Autowired
    private PathManager cardPathManager;
    @Autowired
    private PathManager temporaryPathManager;
    /**
     * Lets the image test load entities through contactDao and hand them to the service within one
     * transaction.
     */
    @Autowired
    private PlatformTransactionManager transactionManager;

    private String owner;
    private String contact;

    @Before
    public void ownerWithAContact() {
        owner = newUser("owner", UserRole.NORMAL_USER, null);
        // The setUp contact has one name and one job entry, and is referred to as contact
        // throughout.
        contact = newContact(owner, "Ann", "Lee", "Acme");
    }

    @Test
    public void createDefaultContactGivesThreeSampleCardsWithTheirImages() {
        String user = newUser("u", UserRole.NORMAL_USER, null);
        // The new account receives three sample cards; the SQL orders their company names with
        // "order by 1" so the list comparison is stable, and each card has a FRONT image.
        contactPrivateService.CreateDefaultContact(user, companyGuid);
        assertEquals(Arrays.asList("Example Trading Ltd.", "示例科技有限公司", "範例科技股份有限公司"),
                jdbc.queryForList("select s.company from contactsimpleinfo s join contact c on c.guid = s.contact_guid"
                        + " where c.owneraccount_guid = ? order by 1", String.class, user));
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("select count(*) from contactimage i join contact c"
                + " on c.guid = i.contact_guid where c.owneraccount_guid = ? and i.imagetype = 'FRONT'", Integer.class, user));
    }

    @Test
    public void aNewContactReadsBackInEveryView() {
        assertEquals("Ann", contactPrivateService.getContactInfoVoByGuid(contact).getNames().get(0).getFirstName());
        assertEquals("Acme", contactPrivateService.getContactInfoByGuid_SameCompany(contact).getJobinfos().get(0).getCompanyName());
        assertEquals("Lee", contactPrivateService.getContactResponseInfoByGuid(contact).getNames().get(0).getLastName());
        assertEquals("owner", contactPrivateService.getContactInfoVoForWCTByGuid(contact, owner).getCreatorName());
        // A fresh contact belongs to two categories of its owner, shown in later tests to be "All"
        // and "Other contacts".
        assertEquals(2, contactPrivateService.getContactInfoExByGuid(contact, owner).getContactInfo().getBelongCategories().size());
        assertEquals("Ann Lee", contactPrivateService.getSimpleContactDtoByGuid(contact, owner).getName());
        // An unknown guid yields null from this view rather than an exception.
        assertNull(contactPrivateService.getContactInfoVoByGuid("no-such-contact"));
    }

    @Test
    public void createContactRefusesAGuidInUseOrAMissingTime() {
        // Reusing an existing guid as the client-created guid is refused with a conflict, and an
        // empty creation request with null arguments is refused as invalid.
        assertThrows(SpecifiedGuidConflictException.class, () -> newContact(owner, "{clientCreatedContactGuid:'" + contact + "'}", null));
        assertThrows(RequestArgumentNotValidException.class,
                () -> contactPrivateService.createContact(new ContactCreationVo(), null, null, null, companyGuid));
    }

    @Test
    public void createContactRecordsTheCrmRecordItWasExportedTo() {
        // Export fields given at creation produce a contactcrmexport row keyed by both the contact
        // and its owner.
        String exported = newContact(owner, "{exportedCrmTargetType:'SALESFORCE_LEAD',exportedCrmRecordID:'00Q1'}", null);
        assertEquals("00Q1", jdbc.queryForObject("select crmrecordid from contactcrmexport where contact_guid = ?"
                + " and account_guid = ?", String.class, exported, owner));
    }

    @Test
    public void updateContactRewritesTheTextAndTheEditor() {
        String editor = newUser("editor", UserRole.NORMAL_USER, null);
        ContactUpdateVo vo = contentUpdate("{names:[{firstName:'Anna',lastName:'Lee'}]}");
        // The display modify time is set to now, so the update is accepted; editorguid then
        // records the editor rather than the owner.
        vo.setdisplayModifyTime(DateTime.now());
        contactPrivateService.updateContact(vo, editor);
        assertEquals("Anna Lee", contactPrivateService.getSimpleContactDtoByGuid(contact, owner).getName());
        assertEquals(editor, jdbc.queryForObject("select editorguid from contact where guid = ?", String.class, contact));
        // This second update is built without setdisplayModifyTime; it is refused, and the name
        // read back stays "Anna Lee".
        assertThrows(RequestArgumentNotValidException.class, () -> contactPrivateService.updateContact(
                contentUpdate("{names:[{firstName:'Bob'}]}"), editor));
        assertEquals("Anna Lee", contactPrivateService.getSimpleContactDtoByGuid(contact, owner).getName());
    }

    @Test
    public void verifyModifyTimeRefusesAClientOlderThanTheContact() {
        // A client time one minute after the contact's modify time passes, and one minute before
        // it throws RecordUpdateException.
        contactPrivateService.verifyModifyTime(contact, DateTime.now().plusMinutes(1), owner);
        assertThrows(RecordUpdateException.class,
                () -> contactPrivateService.verifyModifyTime(contact, DateTime.now().minusMinutes(1), owner));
    }

    @Test
    public void deleteContactMarksItDeletedAndTakesItOutOfPrivate() {
        // Deletion sets a flag that IsContactDeleted reads; afterwards verifyContactGuid fails and
        // neither private listing shows the contact.
        contactPrivateService.deleteContact(contact);
        assertTrue(contactPrivateService.IsContactDeleted(contact));
        assertThrows(ItemNotFoundException.class, () -> contactPrivateService.verifyContactGuid(contact));
        assertEquals(Collections.emptyList(), contactPrivateService.getAccountsHaveThisContactInPrivate(contact));
        assertEquals(Collections.emptyList(), contactPrivateService.getContactGuidsAllInPrivateByAccount(owner, false));
    }

    @Test
    public void deleteContactIsRefusedWhileAnotherAccountHasItInPrivate() {
        String other = newUser("other", UserRole.NORMAL_USER, null);
        // A null category list with OVERWRITE places the contact in the other account's private
        // set, giving two holders; deletion is then refused with ResourceLockedException and the
        // contact stays undeleted.
        contactPrivateService.updateCategoriesOfContact(contact, null, other, ListSetBehavior.OVERWRITE, null);
        assertEquals(2, contactPrivateService.getAccountsHaveThisContactInPrivate(contact).size());
        assertThrows(ResourceLockedException.class, () -> contactPrivateService.deleteContact(contact));
        assertFalse(contactPrivateService.IsContactDeleted(contact));
    }

    @Test
    public void updateCategoriesOfContactPutsItIntoANormalCategory() {
        String clients = categoryService.createCategory("Clients", owner, null, false).getGuid();
        // ADD puts the contact into Clients next to "All"; names are sorted before comparing
        // because category order is not asserted.
        contactPrivateService.updateCategoriesOfContact(contact, Collections.singletonList(clients), owner, ListSetBehavior.ADD, null);
        assertEquals(Arrays.asList("All", "Clients"), contactPrivateService.getBelongCategoriesByAccount(contact, owner)
                .stream().map(ItemBasicVo::getName).sorted().collect(Collectors.toList()));
        assertEquals(Collections.singletonList(contact), contactPrivateService.getContactGuidsByCategory(clients));
        assertEquals(Long.valueOf(1), contactPrivateService.getContactNumByCategory(clients));
        assertEquals("Ann Lee", contactPrivateService.getSimpleContactsByCategory(clients, page()).getData().get(0).getName());
        // Succeeds without throwing because the contact is in the category.
        contactPrivateService.verifyContactGuidsOfCategory(Collections.singletonList(contact), clients);
    }

    @Test
    public void removeContactsFromCategoryPutsItBackIntoOther() {
        String clients = categoryService.createCategory("Clients", owner, null, false).getGuid();
        contactPrivateService.updateCategoriesOfContact(contact, Collections.singletonList(clients), owner, ListSetBehavior.ADD, null);
        // Removing the contact from its only normal category puts it back into "Other contacts".
        contactPrivateService.removeContactsFromCategory(Collections.singletonList(contact), clients, owner);
        assertEquals(Arrays.asList("All", "Other contacts"), contactPrivateService.getBelongCategoriesByAccount(contact, owner)
                .stream().map(ItemBasicVo::getName).sorted().collect(Collectors.toList()));
        // After the removal the same check fails as an invalid argument, while an unknown category
        // fails as not found.
        assertThrows(RequestArgumentNotValidException.class,
                () -> contactPrivateService.verifyContactGuidsOfCategory(Collections.singletonList(contact), clients));
        assertThrows(ItemNotFoundException.class,
                () -> contactPrivateService.verifyContactGuidsOfCategory(Collections.singletonList(contact), "no-such-category"));
    }

    @Test
    public void toggleFavoriteContactsAddsAndRemovesTheFavorite() {
        String other = newContact(owner, "Bob", "Ray", "Beta");
        contactPrivateService.toggleFavoriteContacts(Collections.singletonList(contact), owner, true);
        // The expected strings assume results come back in the order the guids were passed in;
        // only the toggled contact changes to true.
        assertEquals("[" + contact + "=true, " + other + "=false]", favorites(contact, other));
        assertTrue(contactPrivateService.getContactInfoVoForWCTByGuid(contact, owner).isBeFavorite());
        contactPrivateService.toggleFavoriteContacts(Collections.singletonList(contact), owner, false);
        assertEquals("[" + contact + "=false]", favorites(contact));
    }

    @Test
    public void profileAndStatusTellTheAccountsCategories() {
        ContactProfile profile = contactPrivateService.getContactProfile(contact, owner);
        // The profile lists the two default categories, and its category SHA-1 equals the one in
        // the status view for the same account.
        assertEquals(2, profile.getCategoryGuids().size());
        assertFalse(profile.isDeleted());
        assertEquals(profile.getCategorySha1(), contactPrivateService.getContactStatusForAccount(contact, owner).getCategorySha1());
        // An account that does not hold the contact gets a null profile.
        assertNull(contactPrivateService.getContactProfile(contact, newUser("other", UserRole.NORMAL_USER, null)));
    }

    @Test
    public void countsAndListsOfAnAccountsContacts() {
        String other = newContact(owner, "Bob", "Ray", "Beta");
        // Both contacts count as private and as uncorrected, and two contacts do not reach the
        // private limit.
        assertEquals(Long.valueOf(2), contactPrivateService.getContactNumAllInPrivateByAccount(owner));
        assertEquals(Long.valueOf(2), contactPrivateService.getcontactNumUncorrectedByAccount(owner));
        assertEquals(2, contactPrivateService.getSimpleContactsUncorrectedByAccount(owner, page()).getData().size());
        assertEquals(Arrays.asList(contact, other).stream().sorted().collect(Collectors.toList()),
                contactPrivateService.getContactGuidsOwnedByAccount(owner).stream().sorted().collect(Collectors.toList()));
        assertTrue(Arrays.asList(contact, other).contains(contactPrivateService.getFirstContactOwnedByAccount(owner).getGuid()));
        // The last-modified contact of the company is the one created most recently.
        assertEquals(other, contactPrivateService.getLastModifyContact(companyGuid).getGuid());
        assertFalse(contactPrivateService.doesContactCountInPrivateReachLimit(owner));
        assertEquals(owner, contactPrivateService.getContactForEsByContactGuids(Collections.singletonList(contact)).get(0).getOwnerAccountGuid());
        assertEquals(contactDao.findOne(other).getModifyTime(), contactPrivateService.getContactModifyTimeByGuid(other));
    }

    @Test
    public void simpleInfoPagesByGuids() {
        String b = newContact(owner, "Bob", "Ray", "Beta"), c = newContact(owner, "Cid", "Roe", "Gamma");
        // The page by guids keeps the requested order, Ann then Bob.
        List<ContactSimpleInfoDto> byGuids = contactPrivateService.getSimpleContactDtoPageByGuids(Arrays.asList(contact, b), page()).getData();
        assertEquals(Arrays.asList("Ann Lee", "Bob Ray"), byGuids.stream().map(ContactSimpleInfoDto::getName).collect(Collectors.toList()));
        assertEquals("Cid Roe", contactPrivateService.getContactSimpleInfoDuplicates(Collections.singletonList(c)).get(0).getName());
        // Simple-info rows are ordered by contact creation time, giving Ann, Bob and Cid.
        List<String> simpleGuids = jdbc.queryForList("select s.guid from contactsimpleinfo s join contact c on c.guid = s.contact_guid"
                + " order by c.createtime", String.class);
        // The arguments 2 and 1 select a page that starts at the third of the three guids, Cid's,
        // while the total count still reports all three.
        assertEquals(3, contactPrivateService.transListToContactSimpleInfoDtoPage(simpleGuids, 2, 1, null).getTotalCount());
        assertEquals("Cid Roe", contactPrivateService.transListToContactSimpleInfoDtoPage(simpleGuids, 2, 1, null).getData().get(0).getName());
    }

    @Test
    public void setContactToNewOwnerMovesTheOwnership() {
        String other = newUser("other", UserRole.NORMAL_USER, null);
        contactPrivateService.setContactToNewOwner(contact, other);
        assertEquals(other, contactPrivateService.getOwnerGuidByContact(contact));
    }

    @Test
    public void duplicatesAreFoundAndMergedWithTheirNotesAndImages() throws Exception {
        // twin repeats the name and company of the setUp contact and adds a note and an image; Bob
        // at Acme shares only the company and is left out of the duplicate group.
        String twin = newContact(owner, "{names:[{firstName:'Ann',lastName:'Lee'}],jobinfos:[{companyName:'Acme'}],note:'met in Rome'}",
                contactPrivateService.createContactImage(JPG));
        newContact(owner, "Bob", "Ray", "Acme");
        List<List<String>> groups = contactPrivateService.getDuplicateContacts(owner).stream()
                .map(g -> g.stream().map(d -> d.getContactGuid()).sorted().collect(Collectors.toList())).collect(Collectors.toList());
        // Exactly one duplicate group, holding the two Ann Lee contacts, sorted for comparison.
        assertEquals(Collections.singletonList(Arrays.asList(contact, twin).stream().sorted().collect(Collectors.toList())), groups);
        // Merging into contact collapses the equal names into one and carries over twin's note.
        ContactUpdateVo merged = contactPrivateService.mergeContacts(Arrays.asList(contact, twin), contact);
        assertEquals(1, merged.getNames().size());
        assertEquals("met in Rome", merged.getNote());
        // As with any content update, the display modify time is set before saving.
        merged.setdisplayModifyTime(DateTime.now());
        contactPrivateService.updateContact(merged, owner);
        // After the merged update, contact's front image holds the bytes that came from twin.
        assertArrayEquals(JPG, contactImage(contact));
    }

    @Test
    public void imagesAreStoredReadAndCleared() throws Exception {
        String withImage = newContact(owner, "{}", contactPrivateService.createContactImage(JPG));
        assertArrayEquals(JPG, contactImage(withImage));
        // The profile's front-image SHA-1 is the hex SHA-1 of the stored bytes.
        assertEquals(org.apache.commons.codec.digest.DigestUtils.sha1Hex(JPG),
                contactPrivateService.getContactProfile(withImage, owner).getFrontImageSha1());
        new TransactionTemplate(transactionManager).execute(s -> {
            // Clears withImage's FRONT image and every field of contact inside the same
            // transaction, using entities loaded there.
            contactPrivateService.clearContactContentImageByTypes(contactDao.findOne(withImage), ContactImageType.FRONT);
            contactPrivateService.cleanAllContactFields(contactDao.findOne(contact));
            return null;
        });
        // Reading a cleared image throws ItemNotFoundException.
        assertThrows(ItemNotFoundException.class, () -> contactImage(withImage));
        // min() over zero rows still returns one row holding null, so queryForObject succeeds and
        // null proves no name rows remain.
        assertNull(jdbc.queryForObject("select min(guid) from contactname where contact_guid = ?", String.class, contact));
        // The returned guid names a temp folder that keeps the file under its own name.
        String tempGuid = contactPrivateService.saveFileToTempFolder("card.jpg", new ByteArrayInputStream(JPG));
        assertArrayEquals(JPG, Files.readAllBytes(temporaryPathManager.getFullyPath(tempGuid + "/card.jpg")));
    }

    @Test
    public void imageFilesMoveIntoTheDatabaseAndAreMarkedAndDeleted() throws Exception {
        // Places a file in the card store under old/card.jpg and inserts a contactimage row that
        // points at it but has no content data.
        Path file = cardPathManager.getFullyPath("old/card.jpg");
        Files.createDirectories(file.getParent());
        Files.write(file, JPG);
        jdbc.update("insert into contactimage (guid, imagetype, sha1, filepath, isdeleted) values ('img', 'FRONT', 's', 'old/card.jpg', 0)");
        assertEquals("old/card.jpg", contactPrivateService.getImagesWithoutBinaryDataWithLimit(10).get(0).getFilepath());
        // Copying the file into contentdata returns true and stores the exact bytes.
        assertTrue(contactPrivateService.insertImageFileToDB("img"));
        assertArrayEquals(JPG, jdbc.queryForObject("select contentdata from contactimage where guid = 'img'", byte[].class));
        contactPrivateService.deleteContactImageFile("img");
        // Deleting the file also removes its folder, old.
        assertFalse(Files.exists(file.getParent()));
        // Marking sets isdeleted to 1; deleteContactImageData then removes the row itself.
        contactPrivateService.checkAndMarkContactImageContentToDeleted("img");
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select isdeleted from contactimage where guid = 'img'", Integer.class));
        contactPrivateService.deleteContactImageData("img");
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from contactimage where guid = 'img'", Integer.class));
    }

    @Test
    public void imageActionLogsAreListedBetweenTwoTimes() {
        // The log row is stamped now(), so a window of one hour on either side finds it.
        jdbc.update("insert into contactimage_action_log (guid, contactguid, imagetype, filepath, actiontype, actiontime)"
                + " values ('log', ?, 'FRONT', 'f.jpg', 'AT_ADD', now())", contact);
        assertEquals(contact, contactPrivateService.getContactImagesBetweenUpdateTimeAsc(DateTime.now().minusHours(1),
                DateTime.now().plusHours(1)).get(0).getContactguid());
    }

    @Test
    public void moveContactWithCategoriesGivesTheReceiverACopyOfTheCategory() {
        String receiver = newUser("receiver", UserRole.NORMAL_USER, null);
        // The receiver gets the contact in a copied category named "Other contacts(owner)", and
        // only the receiver holds it in private afterwards.
        contactPrivateService.moveContactWithCategoriesOfAccountToAccount(contact, owner, receiver);
        assertEquals(Arrays.asList("All", "Other contacts(owner)"), contactPrivateService.getBelongCategoriesByAccount(contact, receiver)
                .stream().map(ItemBasicVo::getName).sorted().collect(Collectors.toList()));
        assertEquals(Collections.singletonList(receiver), contactPrivateService.getAccountsHaveThisContactInPrivate(contact));
    }

    @Test
    public void updateAllContactWithCompanyGuidStampsEveryContact() {
        // Called with only a company guid, it stamps every contact, including the setUp one.
        contactPrivateService.UpdateAllContactWithCompanyGuid("other-company");
        assertEquals("other-company", jdbc.queryForObject("select company_guid from contact where guid = ?", String.class, contact));
    }

    /**
     * Parses the JSON snippet with Gson, aims it at the setUp contact and limits the update to
     * UC_CONTENT.
     */
    private ContactUpdateVo contentUpdate(String json) {
        ContactUpdateVo vo = new com.google.gson.Gson().fromJson(json, ContactUpdateVo.class);
        vo.setContactGuid(contact);
        vo.setUpdateComponents(new UpdateComponent[] { UpdateComponent.UC_CONTENT });
        return vo;
    }

    private byte[] contactImage(String contactGuid) throws Exception {
        return contactPrivateService.getImageContent(contactGuid, ContactImageType.FRONT);
    }

    /**
     * Renders each result as guid=flag inside List.toString, for example "[g1=true, g2=false]".
     */
    private String favorites(String... contactGuids) {
        return contactPrivateService.areContactsInAccountFavorite(owner, Arrays.asList(contactGuids)).stream()
                .map(g -> g.getGuid() + "=" + g.getData()).collect(Collectors.toList()).toString();
    }

    /**
     * Page index 0 with ten per page, enough for every list in these tests.
     */
    private static PageInfo<ContactField> page() {
        PageInfo<ContactField> page = new PageInfo<>();
        page.setPageIndex(0);
        page.setNumberPerPage(10);
        return page;
    }
}
