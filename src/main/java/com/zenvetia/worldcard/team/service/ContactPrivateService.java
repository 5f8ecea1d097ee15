/*
 * Declares the contract for contacts held by accounts: single-contact lookups in several view
 * shapes, paged ContactSimpleInfoDto lists filtered by category, owner, viewing account or time
 * interval, contact creation, update, merge and ownership moves, and storage of contact images.
 * Paged queries take a PageInfo typed by ContactField and return a PageResult. Most of them have a
 * Long count counterpart with the same GUID arguments, though only getContactNumOwnedByAccount
 * also takes an IntervalFilter. The image maintenance methods work by contact image GUID.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.ContactForSyncList;
import com.zenvetia.worldcard.team.dto.ContactInfoForEs;
import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.dto.ContactInfoForResponse;
import com.zenvetia.worldcard.team.dto.ContactProfile;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDuplicate;
import com.zenvetia.worldcard.team.dto.ContactStatusForAccountDto;
import com.zenvetia.worldcard.team.dto.ContactimageInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.ContactimageActionLog;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoExVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVoForWCT;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateVo;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;

import org.joda.time.DateTime;
import org.springframework.data.domain.Page;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Contacts, their images and their place in accounts' private collections. Implemented by
 * ContactPrivateServiceImpl.
 */
public interface ContactPrivateService {

    /**
     * Answers for a single contact. Listing methods such as getContactGuidsAllInPrivateByAccount
     * instead take an includeDeleted flag.
     */
    public boolean IsContactDeleted(String contactGuid);

    /**
     * Returns nothing, unlike createContact, which returns the new contact's GUID.
     */
    public void CreateDefaultContact(String accountGuid, String companyGuid);

    public ContactInfoForRequest getContactInfoByGuid_SameCompany(String contactGuid);

    public ContactInfoVo getContactInfoVoByGuid(String contactGuid);

    /**
     * Unlike getContactInfoVoByGuid, this view also takes the account GUID, so its content can
     * vary with the viewing account.
     */
    public ContactInfoVoForWCT getContactInfoVoForWCTByGuid(String contactGuid, String accountGuid);

    /**
     * Returns void, so a modifyTime that fails the check can only be reported by an unchecked
     * exception.
     */
    public void verifyModifyTime(String contactGuid, DateTime modifyTime, String accountGuid);

    public ContactInfoExVo getContactInfoExByGuid(String contactGuid, String curAccountID);

    /**
     * Takes all sync position state as arguments and returns a ContactForSyncList: the last
     * received time, whether deleted contacts are wanted and from when, a maximum count, and a
     * seek time with a continue flag.
     */
    public ContactForSyncList getContactsModifiedByAccount(DateTime lastRecTime, String curAccountID, boolean isFirstTimeSync,
            boolean isGetDeleted, DateTime getDeleteFromTime, int maxCount, DateTime dataSeekTime, boolean isContinueSeek);

    public ContactInfoForResponse getContactResponseInfoByGuid(String contactGuid);

    public List<String> getContactGuidsByCategory(String categoryGuid);

    /**
     * Returns GUIDs only; includeDeleted decides whether deleted contacts are among them.
     */
    public List<String> getContactGuidsAllInPrivateByAccount(String accountGuid, boolean includeDeleted);

    /**
     * Paged counterpart of getContactGuidsByCategory; its count counterpart is
     * getContactNumByCategory.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategory(String categoryGuid, PageInfo<ContactField> pageInfo);

    public PageResult<ContactSimpleInfoDto> getSimpleContactsUncorrectedByAccount(String accountGuid,
            PageInfo<ContactField> pageInfo);

    /**
     * Converts a Spring Data Page of Contactsimpleinfo entities into the PageResult form returned
     * by the paged queries, also taking the Account and a NameDisplayOrderSettingType.
     */
    public PageResult<ContactSimpleInfoDto> transToContactSimpleInfoDtoPage(Page<Contactsimpleinfo> infoPage, Account account,
            NameDisplayOrderSettingType nameDisplayOrderSettingType);

    /**
     * Returns one entry of the DTO type the paged queries use, for a given contact and account.
     */
    public ContactSimpleInfoDto getSimpleContactDtoByGuid(String contactGuid, String accountGuid);

    /**
     * Pages over given GUIDs using a PageInfo, with no account or name-order setting, unlike
     * transListToContactSimpleInfoDtoPage.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactDtoPageByGuids(List<String> contactGuids,
            PageInfo<ContactField> pageInfo);

    /**
     * Scoped by company GUID rather than account. getContactNumByAll and getLastModifyContact take
     * the same company scope.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactsByAll(PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter, String companyGuid);

    /**
     * List-based counterpart of transToContactSimpleInfoDtoPage. pageSize is a primitive int, but
     * pageIndex is a boxed Integer, so pageIndex can be passed as null while pageSize cannot.
     */
    public PageResult<ContactSimpleInfoDto> transListToContactSimpleInfoDtoPage(List<String> simpleInfoGuids, int pageSize,
            Integer pageIndex, NameDisplayOrderSettingType nameDisplayOrderSettingType);

    /**
     * The only list here whose count method, getContactNumOwnedByAccount, also takes the
     * IntervalFilter.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactsOwnedByAccount(String accountGuid,
            PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter);

    /**
     * Variants ending in AndAccountCanView add a viewing account GUID on top of the owner filter.
     * Each has a count method taking the same GUIDs.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactsUncategoryAndContactOwnerAndAccountCanView(
            String contactOwnerGuid, String canViewAccountGuid, PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter);

    public PageResult<ContactSimpleInfoDto> getSimpleContactsUncategoryAndContactOwner(String contactOwnerGuid,
            PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter);

    /**
     * Category-and-owner filter; the count counterpart is getContactNumByCategoryAndContactOwner.
     */
    public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategoryAndContactOwner(String categoryGuid,
            String contactOwnerGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter);

    public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategoryAndContactOwnerAndAccountCanView(
            String categoryGuid, String contactOwnerGuid, String canViewAccountGuid, PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter);

    /**
     * Returns the raw bytes of one of the contact's images, chosen by ContactImageType, and
     * declares IOException for the read.
     */
    public byte[] getImageContent(String contactGuid, ContactImageType imageType) throws IOException;

    public void deleteContact(String contactGuid);

    /**
     * Takes the Contact entity rather than a GUID, so the caller must already hold the loaded
     * entity.
     */
    public void cleanAllContactFields(Contact contact);

    /**
     * The editor's account GUID travels separately from the update view object.
     */
    public void updateContact(ContactUpdateVo vo, String contactEditorGuid);

    /**
     * Returns the new contact's GUID. The three temp file GUIDs name images stored beforehand.
     */
    public String createContact(ContactCreationVo vo, String tempFrontImageFileGuid, String tempRearImageFileGuid,
            String tempLogoImageFileGuid, String companyGuid);

    /**
     * Returns null when the contact, the account or the contact's status row for the account is
     * missing.
     */
    public ContactProfile getContactProfile(String contactGuid, String accountGuid);

    /**
     * Varargs, so one call can name several image types of the same Contact entity.
     */
    public void clearContactContentImageByTypes(Contact contact, ContactImageType... types);

    public String createContactImage(byte[] imageContent);

    /**
     * Takes the category owner's account GUID as well as the category itself.
     */
    public void removeContactsFromCategory(List<String> contactGuids, String categoryGuid, String categoryOwnerAccountGuid);

    /**
     * One boolean sets the favourite state of every listed contact for this account.
     * areContactsInAccountFavorite reads it back per contact.
     */
    public void toggleFavoriteContacts(List<String> contactGuids, String accountGuid, boolean toggleFavorite);

    /**
     * A ListSetBehavior governs how categoryGuids are applied to the contact's categories for the
     * receiving account. passedTime is a DateTime supplied by the caller.
     */
    public void updateCategoriesOfContact(String contactGuid, List<String> categoryGuids, String contactReceiverAccountGuid,
            ListSetBehavior behavior, DateTime passedTime);

    public ContactStatusForAccountDto getContactStatusForAccount(String contactGuid, String accountGuid);

    /**
     * The three verify methods return void, so a failed check surfaces only as an unchecked
     * exception.
     */
    public void verifyContactGuid(String contactGuid);

    public void verifyContactGuids(List<String> contactGuids);

    public void verifyContactGuidsOfCategory(List<String> contactGuids, String categoryGuid);

    public String getOwnerGuidByContact(String contactGuid);

    /**
     * Counts here are returned as boxed Long, not primitive long.
     */
    public Long getContactNumOwnedByAccount(String accountGuid, IntervalFilter intervalFilter);

    /**
     * Returns the Contact entity, unlike the DTO-returning lookups.
     */
    public Contact getFirstContactOwnedByAccount(String accountGuid);

    public Long getcontactNumUncorrectedByAccount(String accountGuid);

    public Long getContactNumAllInPrivateByAccount(String accountGuid);

    public Long getContactNumByCategory(String categoryGuid);

    public Long getContactNumByCategoryAndContactOwner(String categoryGuid, String contactOwnerGuid);

    public Long getContactNumByCategoryAndContactOwnerAndAccountCanView(String categoryGuid, String contactOwnerGuid,
            String canViewAccountGuid);

    public Long getContactNumUncategoryByContactOwner(String contactOwnerGuid);

    public Long getContactNumUncategoryByContactOwnerAndAccountCanView(String contactOwnerGuid, String canViewAccountGuid);

    public void setContactToNewOwner(String contactGuid, String accountGuid);

    /**
     * Both ownership moves take the new owner's account GUID. This form also shares the contact
     * back to its previous owner.
     */
    public void setContactToNewOwnerAndShareToOriginOwner(String contactGuid, String accountGuid);

    public List<ContactSimpleInfoDuplicate> getContactSimpleInfoDuplicates(List<String> contactGuids);

    /**
     * Groups duplicates as a list of lists, one inner list of ContactSimpleInfoDuplicate per
     * group.
     */
    public List<List<ContactSimpleInfoDuplicate>> getDuplicateContacts(String accountGuid);

    /**
     * Returns a ContactUpdateVo, the same type updateContact accepts.
     */
    public ContactUpdateVo mergeContacts(List<String> contactGuids, String mergedContactGuid);

    /**
     * Reads from an InputStream owned by the caller and declares IOException for the read or the
     * write.
     */
    public String saveFileToTempFolder(String tempFilename, InputStream inStream) throws IOException;

    public List<String> getAccountsHaveThisContactInPrivate(String contactGuid);

    public Long getContactNumByAll(String companyGuid);

    /**
     * May return null.
     */
    public Contact getLastModifyContact(String companyGuid);

    /**
     * Pairs each given contact GUID with a Boolean in GuidWithData.
     */
    public List<GuidWithData<Boolean>> areContactsInAccountFavorite(String accountGuid, List<String> contactGuids);

    public List<String> getContactGuidsOwnedByAccount(String accountGuid);

    /**
     * Takes three GUIDs: the contact, the account it moves from and the receiving account.
     */
    public void moveContactWithCategoriesOfAccountToAccount(String contactGuid, String accountGuid, String receiverAccountGuid);

    public boolean doesContactCountInPrivateReachLimit(String accountGuid);

    public DateTime getContactModifyTimeByGuid(String contactGuid);

    public List<ItemBasicVo> getBelongCategoriesByAccount(String contactGuid, String accountGuid);

    /**
     * The two DateTime bounds select the log entries, which come back in ascending update-time
     * order.
     */
    public List<ContactimageActionLog> getContactImagesBetweenUpdateTimeAsc(DateTime beginTime, DateTime endTime);

    /**
     * Builds ContactInfoForEs documents, the list type ElasticSearchService.indexContacts accepts.
     */
    public List<ContactInfoForEs> getContactForEsByContactGuids(List<String> contactGuids);

    /**
     * The image maintenance methods here work by contact image GUID. This one reports its outcome
     * as a boolean and may throw IOException.
     */
    public boolean insertImageFileToDB(String contactImageGuid) throws IOException;

    public void deleteContactImageFile(String contactImageGuid);

    public void checkAndMarkContactImageContentToDeleted(String contactImageGuid);

    /**
     * limitNumber caps how many image records come back.
     */
    public List<ContactimageInfo> getImagesWithoutBinaryDataWithLimit(int limitNumber);

    public void deleteContactImageData(String contactImageGuid);

    public void UpdateAllContactWithCompanyGuid(String companyGuid);
}
