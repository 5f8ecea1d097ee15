/*
 * Creates, edits, lists, syncs, deduplicates and merges contacts for accounts. A write goes
 * through updateContactAndSaveToDB, which createContact and updateContact share. In that path the
 * child text rows are deleted and rebuilt, and a simple-info row and a lowercase full-text row are
 * recomputed. Images are attached by guid after createContactImage has stored their bytes, and
 * then shares and categories are applied. Every category change ends in the private
 * updateCategoriesOfContact, which rewrites the account's Contactstatusforaccount row (category
 * guids, their SHA-1, removed flag, update time) and keeps the account's private contact count
 * within its limit. Sync, profile and verification reads compare contact modify times with those
 * status times, and listings either page in the database or load sorted guid lists and page them
 * in memory.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.zenvetia.worldcard.team.Utils.CollectionUtil;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.ListObjectPaginator;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactAddressDao;
import com.zenvetia.worldcard.team.dao.ContactCustomDataDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactDateDao;
import com.zenvetia.worldcard.team.dao.ContactEmailDao;
import com.zenvetia.worldcard.team.dao.ContactIMDao;
import com.zenvetia.worldcard.team.dao.ContactImageActionLogDao;
import com.zenvetia.worldcard.team.dao.ContactImageContentDao;
import com.zenvetia.worldcard.team.dao.ContactImageDao;
import com.zenvetia.worldcard.team.dao.ContactJobinfoDao;
import com.zenvetia.worldcard.team.dao.ContactNameDao;
import com.zenvetia.worldcard.team.dao.ContactPhoneDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dao.ContactSocialDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dao.ContactUrlDao;
import com.zenvetia.worldcard.team.dao.ContactfulltextDao;
import com.zenvetia.worldcard.team.dao.CustomFieldDao;
import com.zenvetia.worldcard.team.dao.PicklistContentDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountInfoLess;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.dto.ContactForSyncList;
import com.zenvetia.worldcard.team.dto.ContactIMInfo;
import com.zenvetia.worldcard.team.dto.ContactInfoForEs;
import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.dto.ContactInfoForResponse;
import com.zenvetia.worldcard.team.dto.ContactProfile;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDuplicate;
import com.zenvetia.worldcard.team.dto.ContactStatusForAccountDto;
import com.zenvetia.worldcard.team.dto.ContactaddressInfo;
import com.zenvetia.worldcard.team.dto.ContactcustomdataInfo;
import com.zenvetia.worldcard.team.dto.ContactdateInfo;
import com.zenvetia.worldcard.team.dto.ContactemailInfo;
import com.zenvetia.worldcard.team.dto.ContactimageInfo;
import com.zenvetia.worldcard.team.dto.ContactjobinfoInfo;
import com.zenvetia.worldcard.team.dto.ContactnameInfo;
import com.zenvetia.worldcard.team.dto.ContactphoneInfo;
import com.zenvetia.worldcard.team.dto.ContactsocialInfo;
import com.zenvetia.worldcard.team.dto.ContacturlInfo;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.entity.Contactcustomdata;
import com.zenvetia.worldcard.team.entity.Contactdate;
import com.zenvetia.worldcard.team.entity.Contactemail;
import com.zenvetia.worldcard.team.entity.Contactfulltext;
import com.zenvetia.worldcard.team.entity.Contactim;
import com.zenvetia.worldcard.team.entity.Contactimage;
import com.zenvetia.worldcard.team.entity.ContactimageActionLog;
import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;
import com.zenvetia.worldcard.team.entity.Contactname;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactsocial;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.entity.Customfield;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.entity.PicklistContent;
import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.ContactFieldType;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.ContactPhoneType;
import com.zenvetia.worldcard.team.enums.ContactUrlType;
import com.zenvetia.worldcard.team.enums.CrmTargetType;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.enums.UpdateComponent;
import com.zenvetia.worldcard.team.enums.WctSystemExceptionType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactOwningException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactPrivateException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactTotalException;
import com.zenvetia.worldcard.team.exception.RecordUpdateException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.exception.ResourceLockedException;
import com.zenvetia.worldcard.team.exception.SpecifiedGuidConflictException;
import com.zenvetia.worldcard.team.exception.UploadFileException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.CRMOperationService;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.service.ElasticSearchService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SessionService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.ContactCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactForSync;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoExVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVoForWCT;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateVo;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionPeriod;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.DataException;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read and write operations on contacts as seen by one account. Every public method runs inside a
 * Spring transaction because the annotation is on the class. The private helpers run within the
 * caller's transaction.
 *
 * Methods marked rollbackFor = Exception also roll back on checked exceptions, not only on runtime
 * ones.
 */
@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {
    private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

    @Autowired
    private ContactPublicService contactPublicService;

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private ContactDao contactDao;

    @Autowired
    private RegistryService registryService;

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private CustomFieldDao customFieldDao;

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CategoryDao categoryDao;

    @Autowired
    private ContactfulltextDao contactfulltextDao;

    @Autowired
    private SessionService sessionService;

    @Autowired
    private AccountPrivateSettingService accountPrivateSettingService;

    @Autowired
    private SystemSettingService systemSettingService;

    @Autowired
    private CategoryService categoryService;

    @Autowired
    private ContactImageDao contactImageDao;

    @Autowired
    private ContactImageContentDao contactImageContentDao;

    @Autowired
    private ContactNameDao contactNameDao;

    @Autowired
    private ContactAddressDao contactAddressDao;

    @Autowired
    private ContactDateDao contactDateDao;

    @Autowired
    private ContactPhoneDao contactPhoneDao;

    @Autowired
    private ContactJobinfoDao contactJobinfoDao;

    @Autowired
    private ContactEmailDao contactEmailDao;

    @Autowired
    private ContactIMDao contactIMDao;

    @Autowired
    private ContactUrlDao contactUrlDao;

    @Autowired
    private ContactSocialDao contactSocialDao;

    @Autowired
    private ContactCustomDataDao contactCustomDataDao;

    @Autowired
    private ContactSimpleInfoDao contactSimpleInfoDao;

    @Autowired
    private ContactStatusForAccountDao contactStatusForAccountDao;

    @Autowired
    private PicklistContentDao picklistContentDao;

    /**
     * Two PathManager beans are injected here. cardPathManager turns the relative image paths
     * stored on rows into full paths under its root and back again. getImageContent and the image
     * file methods near the end use it.
     */
    @Autowired
    private PathManager cardPathManager;

    @Autowired
    private ElasticSearchService elasticSearchService;

    /**
     * Converts the Account entity into the AccountInfo that systemSettingService.getSystemCRM
     * needs inside transToContactSimpleInfoDtoPage.
     */
    @Autowired
    @Qualifier("accountInfoDtoMapper")
    private DtoMapper<Account, AccountInfo> accountInfoDtoMapper;

    @Autowired
    private ContactImageActionLogDao contactImageActionLogDao;
    /**
     * Used by the stream-based saveFileToTempFolder to build a file path from a new guid and the
     * given file name.
     */
    @Autowired
    private PathManager temporaryPathManager;

    /**
     * A guid with no row is reported as deleted, so callers treat unknown and soft-deleted
     * contacts alike. Only the global isDeleted flag is read, not any account's own removal
     * status.
     */
    @Override
    public boolean IsContactDeleted(String contactGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) {
            return true;
        } else {
            return contact.getIsDeleted();
        }
    }

    /**
     * Seeds an account with three sample contacts, one for each bundled image and JSON pair. The
     * calls are independent: CreateOneCountryContact catches and logs every exception, so a
     * missing or broken resource for one pair does not stop the next pair from being created.
     */
    @Override
    public void CreateDefaultContact(String accountGuid, String companyGuid) {
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/chinese_TC.JPG", "default_card_json/chinese_TC.json");
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/english.JPG", "default_card_json/english.json");
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/chinese_SC.JPG", "default_card_json/chinese_SC.json");
    }

    /**
     * Turns one classpath image and JSON pair into a contact. The image is stored first, as a
     * content row whose guid becomes the FRONT image. The JSON is then read into a
     * ContactCreationVo, the account is set as creator and sole share target, and createContact
     * does the rest. If the JSON file is absent, the image row is still written but no contact is
     * created.
     */
    private void CreateOneCountryContact(String accountGuid, String companyGuid, String imageName, String JsonName) {
        LOG.debug("CreateDefaultContact accountGuid={} imageName ={},JsonName={}", accountGuid, imageName, JsonName);

        try {
            ClassLoader classLoader = getClass().getClassLoader();
            // getResource returns null for a missing resource. The NullPointerException from
            // getFile then reaches the outer catch and is only logged, so no contact is created
            // for this pair.
            String url = classLoader.getResource(JsonName).getFile();

            // getFile returns the URL path with percent escapes, such as %20 for a space, so it is
            // decoded before being used as a file name. Without this, resources in folders whose
            // names need escaping would not be found.
            url = URLDecoder.decode(url, "UTF-8");
            File file = new File(url);
            url = file.getAbsolutePath();
            LOG.debug("GetSUBSCRIPTION_URL in URL={}", url);

            Path ContactJsonFile = Paths.get(url);
            // Card image
            String imageNameurl = classLoader.getResource(imageName).getFile();

            imageNameurl = URLDecoder.decode(imageNameurl, "UTF-8");
            File imageNamefile = new File(imageNameurl);
            imageNameurl = imageNamefile.getAbsolutePath();
            LOG.debug("GetSUBSCRIPTION_URL in URL={}", imageNameurl);

            Path JpgFile = Paths.get(imageNameurl);
            // Stored before the JSON is checked, so the returned guid already exists as an image
            // row when createContact attaches it as the FRONT image.
            String FrontfileID = saveFileToTempFolder(JpgFile);
            LOG.debug("CreateDefaultContact engFront={}", FrontfileID);
            if (Files.exists(ContactJsonFile)) {
                LOG.debug("CreateDefaultContact 1");
                try (FileReader fr = new FileReader(ContactJsonFile.toFile());) {
                    LOG.debug("CreateDefaultContact 2");
                    Gson gson = new Gson();
                    ContactCreationVo vo = gson.fromJson(fr, ContactCreationVo.class);
                    vo.setCreatorAccountGuid(accountGuid);
                    // The creator is the only share target. updateContactAndSaveToDB passes this
                    // list to shareContactToAccounts with OVERWRITE.
                    vo.setShareToAccountGuids(new String[]{accountGuid});
                    LOG.debug("CreateDefaultContact vo=", vo);
                    // createContact throws when the client created time is null, so it is always
                    // filled here with the current time, replacing anything the JSON held.
                    vo.setClientCreatedTime(DateTime.now());
                    // Only a front image is passed. The rear and logo guids are null, so
                    // setContactContentImageByType returns without attaching those types.
                    // companyGuid is what the company-wide contact cap is counted against.
                    String contactid = createContact(vo, FrontfileID, null, null, companyGuid);
                    LOG.debug("CreateDefaultContact createcontact finish contactid ={}", contactid);
                } catch (IOException ex) {
                    LOG.debug("CreateDefaultContact IOException={}", ex);
                }
            }
        } catch (Exception ee) {
            LOG.error("CreateDefaultContact Exception=" + ee.getMessage());
        }
    }

    /**
     * Despite its name, nothing is written to a folder. The file's bytes go into a new image
     * content row through createContactImage, and that row's guid is returned. An IOException
     * while reading is rethrown as UploadFileException.
     */
    private String saveFileToTempFolder(Path filePath) {
        LOG.debug("saveFileToTempFolder filePath={}", filePath);
        String tempGuid = null;
        try {
            LOG.debug("saveFileToTempFolder 1");
            byte[] fileContent = Files.readAllBytes(filePath);
            LOG.debug("saveFileToTempFolder 2");
            tempGuid = createContactImage(fileContent);
            LOG.debug("saveFileToTempFolder 3");
            return tempGuid;
        } catch (IOException e) {
            throw new UploadFileException("Save to temp folder failed. Reason: " + e.toString());
        }
    }

    /**
     * Builds a request-shaped copy that holds only company-level data: job company name and
     * pronunciation, main and business phone and fax numbers, business addresses, business URLs
     * and the uniform number. Names, emails and other personal fields are never copied. A list is
     * left unset when the contact has no items of that kind, but is set to an empty list when
     * items exist and none pass the type filter. Returns null for an unknown guid.
     */
    @Override
    public ContactInfoForRequest getContactInfoByGuid_SameCompany(String contactGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null)
            return null;

        ContactInfoForRequest result = new ContactInfoForRequest();

        // Set job info
        if (!CollectionUtils.isEmpty(contact.getContactjobinfos())) {
            List<ContactjobinfoInfo> infos = contact.getContactjobinfos().stream().map(job -> {
                ContactjobinfoInfo info = new ContactjobinfoInfo();
                info.setCompanyName(job.getCompanyName());
                info.setCompanyPronunce(job.getConpanyPronunce());
                return info;
            }).collect(Collectors.toList());
            result.setJobinfos(infos);
        }

        // Set phones
        if (!CollectionUtils.isEmpty(contact.getContactphones())) {
            // Only MAIN, BUSINESS_FAX and BUSINESS_TEL numbers pass. A contact whose phones are
            // all of other types therefore gets an empty phone list, not an unset one.
            List<ContactphoneInfo> infos = contact.getContactphones().stream()
                    .filter(p -> ContactPhoneType.MAIN.equals(p.getPhoneType()) || ContactPhoneType.BUSINESS_FAX.equals(p.getPhoneType())
                            || ContactPhoneType.BUSINESS_TEL.equals(p.getPhoneType())).map(p -> {
                        ContactphoneInfo info = new ContactphoneInfo();
                        info.setType(p.getPhoneType());
                        info.setValue(p.getPhoneValue());
                        return info;
                    }).collect(Collectors.toList());
            result.setPhones(infos);
        }

        // Set addresses
        if (!CollectionUtils.isEmpty(contact.getContactaddresses())) {
            List<ContactaddressInfo> infos = contact.getContactaddresses().stream()
                    .filter(a -> ContactFieldType.BUSINESS.equals(a.getAddressType())).map(a -> {
                        ContactaddressInfo info = new ContactaddressInfo();
                        info.setCity(a.getCity());
                        info.setCountryCode(a.getCountryCode());
                        info.setCountryName(a.getCountryName());
                        info.setState(a.getState());
                        info.setStreet(a.getStreet());
                        info.setZip(a.getZip());
                        info.setAddressFormat(a.getAddressFormat());
                        info.setType(a.getAddressType());
                        return info;
                    }).collect(Collectors.toList());
            result.setAddresses(infos);
        }

        // Set urls
        if (!CollectionUtils.isEmpty(contact.getContacturls())) {
            List<ContacturlInfo> infos = contact.getContacturls().stream()
                    .filter(u -> ContactUrlType.BUSINESS.equals(u.getUrlType())).map(u -> {
                        ContacturlInfo info = new ContacturlInfo();
                        info.setType(u.getUrlType());
                        info.setValue(u.getUrlValue());
                        return info;
                    }).collect(Collectors.toList());
            result.setUrls(infos);
        }

        result.setUniformNumber(contact.getUniformNumber());
        return result;
    }

    @Override
    public ContactInfoVo getContactInfoVoByGuid(String contactGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null)
            return null;
        ContactInfoVo retVo = new ContactInfoVo(contact);
        return retVo;
    }

    /**
     * Extends the plain VO with the creator and editor display names, the accounts the contact is
     * shared with, and the calling account's own categories that hold it. Both the creator and
     * editor guids are expected to resolve to accounts, because their display names are read
     * without a null check.
     */
    @Override
    public ContactInfoVoForWCT getContactInfoVoForWCTByGuid(String contactGuid, String accountGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null)
            return null;
        ContactInfoVoForWCT retVo = new ContactInfoVoForWCT(contact);
        Account creator = accountDao.findOne(contact.getCreatorGuid());
        Account editor = accountDao.findOne(contact.getEditorguid());
        retVo.setCreatorName(creator.getDisplayName());
        retVo.setEditorName(editor.getDisplayName());

        List<Account> accounts = contact.getAccountsCanView();
        if (accounts != null) {
            List<AccountInfoLess> accountInfos = accounts.stream().map(a -> new AccountInfoLess(a)).collect(Collectors.toList());
            retVo.setBeSharedAccounts(accountInfos);
        }

        Account myAccount = accountDao.findOne(accountGuid);
        // Only categories owned by the calling account are listed, and soft-deleted ones are
        // dropped. The favorite flag is derived from this same filtered list, so a deleted
        // FAVORITE category does not mark the contact as a favorite.
        List<CategoryInfo> belongMyCategoryInfos = categoryDao.findByOwnerAndContactGuid(myAccount, contact.getGuid())
                .stream().filter(c -> !c.isDeleted()).map(c -> new CategoryInfo(c)).collect(Collectors.toList());
        retVo.setBelongCategories(belongMyCategoryInfos);
        if (belongMyCategoryInfos.stream().anyMatch(c -> CategoryType.FAVORITE.equals(c.getCategoryType())))
            retVo.setBeFavorite(true);

        return retVo;
    }

    /**
     * Check before a client write. The server-side time comes from TimeUtil.GetAfter over the
     * contact's modifyTime and this account's status update time. RecordUpdateException is thrown
     * when that time is after the client's; equal times pass. A status row for this account and
     * contact must exist, because its update time is read without a null check.
     */
    @Override
    public void verifyModifyTime(String contactGuid, DateTime modifyTime, String AccountGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) {
            throw new ItemNotFoundException("Contact not found.");
        }

        Account curAccount = accountDao.findOne(AccountGuid);
        Contactstatusforaccount contactStatus = contactStatusForAccountDao.findFirstByAccountAndContact(curAccount, contact);
        LOG.debug("contactStatus:{}", contactStatus);
        LOG.debug("contact.getModifyTime():{}", contact.getModifyTime());
        LOG.debug("contactStatus.getStatusupdatetime():{}", contactStatus.getStatusupdatetime());
        DateTime contactTime = TimeUtil.GetAfter(contact.getModifyTime(), contactStatus.getStatusupdatetime());
        if (contactTime.isAfter(modifyTime))
            throw new RecordUpdateException("Contact is newer thad client");
    }

    /**
     * Returns null rather than throwing, both for an unknown guid and for a contact that is
     * soft-deleted globally or removed from this account's private list. A found contact must have
     * a status row for the account. The VO part is built by getContactInfoVoForWCTByGuid, which
     * loads the contact again by guid.
     */
    @Override
    public ContactInfoExVo getContactInfoExByGuid(String contactGuid, String curAccountID) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null)
            return null;
        Account curAccount = accountDao.findOne(curAccountID);
        Contactstatusforaccount contactStatus = contactStatusForAccountDao.findFirstByAccountAndContact(curAccount, contact);
        if (contact.getIsDeleted() || contactStatus.getIsdeletedfromaccount()) {
            return null;
        }
        ContactInfoVoForWCT retVo = getContactInfoVoForWCTByGuid(contactGuid, curAccountID);
        ContactInfoExVo retVoEx = new ContactInfoExVo(retVo, contactStatus, contact);
        LOG.debug("getContactInfoExByGuid ContactInfoExVo ={}", retVoEx);
        return retVoEx;
    }

	/**
	 * Answers one page of an incremental sync for an account, whose ALL category defines which
	 * contacts belong to it. Two streams are read: contacts ordered by modifytime and status rows
	 * ordered by statusupdatetime, each capped at MaxCount. The method sets lastRecordTime, the
	 * cursor the client resumes from, and isNeedContinue, whether another call is needed. It then
	 * merges the statuses into the contact list through addlost. The start point is DataSeekTime
	 * when IsContinueSeek is true, otherwise LastRecTime.
	 */
	@Override
	public ContactForSyncList getContactsModifiedByAccount(DateTime LastRecTime,String curAccountID, boolean isFirstTimeSync,boolean isGetDeleted,DateTime getDeleteFromTime, int MaxCount,DateTime DataSeekTime,boolean IsContinueSeek){
		ContactForSyncList contactForSyncList = new ContactForSyncList();
		try{
			LOG.debug("getModifyContactsByAccount start LastRecTime ={}, curAccountID ={},isFirstTimeSync ={},isGetDeleted ={},getDeleteFromTime ={},MaxCount ={},DataSeekTime ={},IsContinueSeek ={}",LastRecTime,curAccountID,isFirstTimeSync,isGetDeleted,getDeleteFromTime,MaxCount,DataSeekTime,IsContinueSeek);
			// An unknown account returns an empty result, with no cursor and no contacts set.
			Account curAccount = accountDao.findOne(curAccountID);
			if(curAccount == null) 
				return contactForSyncList;
      		Category cateAll = null;
      		LOG.debug("getModifyContactsByAccount curAccount cates= {}",curAccount.getCategories());
      		// Takes the first ALL category among the account's categories. Without one, the empty
      		// result is returned before any cursor is set.
      		Optional<Category> categoryGet = curAccount.getCategories().stream().filter(cate->cate.getCategoryType() == CategoryType.ALL).findFirst();
      		LOG.debug("getModifyContactsByAccount get cates= {}",categoryGet);
      		if(categoryGet.isPresent())
      			cateAll = categoryGet.get();
   			LOG.debug("getModifyContactsByAccount 1");
      		if(cateAll == null) 
      			return contactForSyncList;
      		// Default cursor for the branches below. Every branch that runs to completion
      		// overwrites it with a real time.
      		contactForSyncList.setlastRecordTime(TimeUtil.GetZeroTime());
   			LOG.debug("getModifyContactsByAccount Category all= {}",cateAll);
   			// First-sync path. Here a page counts as full when exactly 300 rows come back,
   			// whatever MaxCount is. The later-sync path compares against MaxCount instead.
   			if(isFirstTimeSync){
   				LOG.debug("isFirstTimeSync = true");
   				List<ContactForSync> contacts =null;
	   			List<Contactstatusforaccount> contactStatusList = null;
	      		// Both page requests start at page 0. Paging is done by moving the time cursor
	      		// forward, not by page index, so each call reads the first MaxCount rows after its
	      		// own start time.
	      		Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "modifytime"));
	      		PageRequest pageRequest = new PageRequest(0,MaxCount,sort);
	      		Sort sortstatus = new Sort(new Sort.Order(Sort.Direction.ASC, "statusupdatetime"));
	      		PageRequest pageRequestStatus = new PageRequest(0,MaxCount,sortstatus);
	      		// Branch without deleted rows: the contact query and every status query in it use
	      		// the WithoutDeleted variants.
	      		if(isGetDeleted ==false){
	      			LOG.debug("isGetDeleted 1 = false");
	      			DateTime StartTime = null;			
					if(IsContinueSeek)
						StartTime = DataSeekTime;
					else 
						StartTime = LastRecTime;			
					LOG.debug("IsContinueSeek1 = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);					
	      			Page<ContactForSync> contactPage = this.contactDao.findSeekByCategorybyOrderModifyTimeLimitCountWithoutDeleted(cateAll.getGuid(),StartTime,pageRequest)
	      				.map(item->new ContactForSync(item)
	      			);
	      			contacts = contactPage.getContent();
	      			LOG.debug("contacts 1 size={}",contacts.size());
		      		// The contact page size decides the cursor. With 0 rows the contacts are
		      		// exhausted, so only status changes after StartTime are read. With 1 row, the
		      		// case is handled like 0 when that row sits exactly at StartTime. Otherwise
		      		// the contacts continue: the cursor goes to the newest contact's modify time,
		      		// unless a full page of statuses ends earlier.
		      		switch(contacts.size()){
		      			case 0:
		      				contactStatusList = contactStatusForAccountDao.findAfterSeekTimeWithoutDeleted(StartTime,curAccount,pageRequestStatus).getContent();
		      				LOG.debug("contcontactStatusListacts size={}",contactStatusList.size());
		      				switch(contactStatusList.size()){
		      					case 0:
			      					contactForSyncList.setisNeedContinue(false);
			      					// Nothing changed at all, so the client is told to stop and
			      					// keep StartTime as its resume point (DataSeekTime is unset here).
			      					contactForSyncList.setlastRecordTime(StartTime);
		      						break;
		      					// A full page of statuses may have more behind it, so the client
		      					// must continue from the last status time.
		      					case 300:
		      						contactForSyncList.setisNeedContinue(true);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      					// Any other non-zero status count: all changes were returned, and
		      					// the cursor moves to the newest status. For example, with 120
		      					// statuses the cursor is the 120th status's update time.
		      					default:
		      						contactForSyncList.setisNeedContinue(false);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      				}
		      				LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				break;
		      			case 1:
		      				// The only contact returned is stamped exactly at StartTime, so
		      				// nothing newer than the cursor was found. The same status-only
		      				// handling as for an empty page applies.
		      				if(contacts.get(0).getModifyTime().isEqual(StartTime))
		      				{
		      					contactStatusList = contactStatusForAccountDao.findAfterSeekTimeWithoutDeleted(StartTime,curAccount,pageRequestStatus).getContent();
		      					LOG.debug("contcontactStatusListacts size={}",contactStatusList.size());
			      				switch(contactStatusList.size()){
			      					case 0:
				      					contactForSyncList.setisNeedContinue(false);
				      					contactForSyncList.setlastRecordTime(StartTime);
			      						break;
			      					case 300:
			      						contactForSyncList.setisNeedContinue(true);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      					default:
			      						contactForSyncList.setisNeedContinue(false);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      				}
		      				}
		      				else{
		      					contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      		if(contactStatusList.size() == 300){
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
					      		}
					      		LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				}
		      				break; 
		      			// Full contact page: continue, with the cursor at the newest contact,
		      			// pulled back to the last status when 300 statuses come back.
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		LOG.debug("last record time 2={}",contactForSyncList.getlastRecordTime());
		      				break;
		      			// A partial contact page is handled like a full one. isNeedContinue stays
		      			// true, so the client calls again, and that call reaches the empty-page
		      			// case once the contacts are exhausted.
		      			default:		      				
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		LOG.debug("last record time ={}",contactForSyncList.getlastRecordTime());
		      				break;	      				 
		      		}	      			
	      		}
	      		else{	      			
	      			// With deleted rows included, the walk has two phases split at
	      			// getDeleteFromTime. While DataSeekTime is before it, contacts are queried
	      			// with DataSeekTime and getDeleteFromTime as bounds, and the status queries
	      			// still exclude deleted rows. After that, the queries used have no deleted
	      			// filter.
	      			LOG.debug("isGetDeleted = true"); 
	      			// DataSeekTime must be non-null on this path even when IsContinueSeek is
	      			// false, because the phase is chosen by comparing it with getDeleteFromTime.
	      			if(DataSeekTime.isBefore(getDeleteFromTime)){
	      				LOG.debug("DataSeekTime = isbefore"); 
	      				DateTime StartTime = null;			
						if(IsContinueSeek)
							StartTime = DataSeekTime;
						else 
							StartTime = LastRecTime;			
						LOG.debug("IsContinueSeek = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);
						Page<ContactForSync> contactPage = this.contactDao.findByCategorybyOrderModifyTimeLimitCountBeforeTime(cateAll.getGuid(),DataSeekTime, getDeleteFromTime,pageRequest) 
	      					.map(item->new ContactForSync(item)
	      				);
	      				final List<ContactForSync> pageContacts = new ArrayList<ContactForSync>(contactPage.getContent());
	      				LOG.debug("contact1 size={}",pageContacts.size());
	      				switch(pageContacts.size()){
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(pageContacts.get(pageContacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
				      		break;
		      			// A page short of 300 ends the first phase. Statuses up to
		      			// getDeleteFromTime are read, isNeedContinue stays true, and the cursor
		      			// jumps to getDeleteFromTime unless the statuses fill a page. For example,
		      			// DataSeekTime 09:00, getDeleteFromTime 12:00 and 40 contacts give cursor
		      			// 12:00. Sent back as DataSeekTime, 12:00 is not before getDeleteFromTime,
		      			// so the next call takes the second phase.
		      			default: 
		      				contactStatusList = contactStatusForAccountDao.findBetweenSeekTimeWithoutDeleted(StartTime, getDeleteFromTime,curAccount,pageRequestStatus).getContent();
				      		contactForSyncList.setisNeedContinue(true);
				      		switch(contactStatusList.size()){
				      			case 0:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      			case 1:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      			case 300:
				      				contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      				break;
				      			default:
				      				contactForSyncList.setlastRecordTime(getDeleteFromTime);
				      				break;
				      		}
				      		break;		      				 
		      		}
				      
	      				contacts = pageContacts;
	      			}
	      			else{
	      				// Second phase. The contact and status queries here carry no
	      				// WithoutDeleted filter, so soft-deleted contacts and statuses marked as
	      				// removed reach the client. The case handling mirrors the first-sync
	      				// branch without deleted rows.
	      				LOG.debug("DataSeekTime = isafter"); 
	      				DateTime StartTime = null;			
						if(IsContinueSeek)
							StartTime = DataSeekTime;
						else 
							StartTime = LastRecTime;			
						LOG.debug("IsContinueSeek = {} StartTime ={} LastRecTime ={} DataSeekTime ={}",IsContinueSeek,StartTime,LastRecTime,DataSeekTime);
						Page<ContactForSync> contactPage = this.contactDao.findSeekByCategorybyOrderModifyTimeLimitCount(cateAll.getGuid(),StartTime,pageRequest) 
	      					.map(item->new ContactForSync(item)
	      				);
	      				final List<ContactForSync> pageContacts = new ArrayList<ContactForSync>(contactPage.getContent());
	      				LOG.debug("contact1 size={}",pageContacts.size());
	      				switch(pageContacts.size()){
		      			case 0:
		      				contactStatusList = contactStatusForAccountDao.findAfterSeekTime(StartTime,curAccount,pageRequestStatus).getContent();
		      				LOG.debug("curAccount ,contcontactStatusListacts size={}",curAccount.getDisplayName(),contactStatusList.size());
		      				switch(contactStatusList.size()){
		      					case 0:
			      					contactForSyncList.setisNeedContinue(false);
			      					contactForSyncList.setlastRecordTime(StartTime);
		      						break;
		      					case 300:
		      						contactForSyncList.setisNeedContinue(true);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      					default:
		      						contactForSyncList.setisNeedContinue(false);
		      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
		      						break;
		      				}
		      				LOG.debug("curAccount = {} LastRecTime {} StartTime {} DataSeekTime {}",curAccount.getDisplayName(),LastRecTime,StartTime,DataSeekTime);
		      				break;
		      			case 1:
		      				if(pageContacts.get(0).getModifyTime().isEqual(StartTime))
		      				{
		      					contactStatusList = contactStatusForAccountDao.findAfterSeekTime(StartTime,curAccount,pageRequestStatus).getContent();
		      					LOG.debug("curAccount ,contcontactStatusListacts size={}",curAccount.getDisplayName(),contactStatusList.size());
			      				switch(contactStatusList.size()){
			      					case 0:
				      					contactForSyncList.setisNeedContinue(false);
				      					contactForSyncList.setlastRecordTime(StartTime);
			      						break;
			      					case 300:
			      						contactForSyncList.setisNeedContinue(true);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      					default:
			      						contactForSyncList.setisNeedContinue(false);
			      						contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
			      						break;
			      				}
			      				LOG.debug("curAccount = {} LastRecTime {} StartTime {} DataSeekTime {}",curAccount.getDisplayName(),LastRecTime,StartTime,DataSeekTime);
		      				}
		      				else{
		      					contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(pageContacts.get(pageContacts.size() - 1).getModifyTime());
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      		if(contactStatusList.size() == 300){
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
					      		}
		      				}
		      				break; 
		      			case 300:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(pageContacts.get(pageContacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
		      				break;
		      			default:
		      				contactForSyncList.setisNeedContinue(true);
				      		contactForSyncList.setlastRecordTime(pageContacts.get(pageContacts.size() - 1).getModifyTime());
				      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(StartTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
				      		if(contactStatusList.size() == 300){
				      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size()-1).getStatusupdatetime());
				      		}
		      				break;
		      				 
		      		}
	      				 
	      				contacts = pageContacts;
	      			}		      			
	      		}	      		
	      		LOG.debug("acnt = {} isNeedContinue {} lastRecordTime {}",curAccount.getDisplayName(),contactForSyncList.getisNeedContinue(),contactForSyncList.getlastRecordTime());
	      		for(ContactForSync conC:contacts)
	      			LOG.debug("acnt ={} contact info ={}",curAccount.getDisplayName(),conC);
	      		for(Contactstatusforaccount conC:contactStatusList)
	      			LOG.debug("acnt ={} Contactstatus info ={}",curAccount.getDisplayName(),conC);
	      		LOG.debug("getModifyContactsByAccount 16");
	      		// Folds the status rows into the contact list. A category change or removal that
	      		// did not touch the contact itself still reaches the client this way.
	      		contacts = addlost(contacts,contactStatusList);
	      		contactForSyncList.setContactList(contacts);
	      		LOG.debug("contacts size={}",contacts.size());
				return contactForSyncList;
   			}
   			else{
   				LOG.debug("getModifyContactsByAccount notfirst 0" + TimeUtil.PrintCurrentUTCTime());
	      		Sort sort = new Sort(new Sort.Order(Sort.Direction.ASC, "modifytime"));
	      		PageRequest pageRequest = new PageRequest(0,MaxCount,sort);
	      		Sort sortstatus = new Sort(new Sort.Order(Sort.Direction.ASC, "statusupdatetime"));
	      		PageRequest pageRequestStatus = new PageRequest(0,MaxCount,sortstatus);
	      		List<ContactForSync> contacts = null;
	      		DateTime startTime = null;
	      		if(!IsContinueSeek){
	      			startTime = LastRecTime;
	      			contacts  = this.contactDao.findByCategorybyOrderModifyTimeLimitAfterSetTime(cateAll.getGuid(),LastRecTime,pageRequest)
	      				.map(item->new ContactForSync(item)
	      			).getContent();
	      		}
	      		else{
	      			startTime = DataSeekTime;
	      			contacts = this.contactDao.findByCategorybyOrderModifyTimeLimitAfterSeekTime(cateAll.getGuid(),DataSeekTime,pageRequest)
	      				.map(item->new ContactForSync(item)
	      			).getContent();
	      		}
	      		LOG.debug("getModifyContactsByAccount notfirst 1 contactsCoount={} {} ",contacts.size(),TimeUtil.PrintCurrentUTCTime());
			      		List<Contactstatusforaccount> contactStatusList = null;
			      		// bLast: no contact was modified after the start time
			      		boolean bLast = true;
			      		// bLast examples with startTime 10:00: pages [] or [10:00, 10:00] give
			      		// true, while [10:00, 10:05] gives false. A contact stamped exactly at the
			      		// start is not newer than it.
			      		if(contacts.size() ==0)
			      			bLast = true;
			      		else if(contacts.size() != 1){
			      			boolean bSame =true;
			      			for(ContactForSync contactForSync :contacts){
			      				if(!contactForSync.getModifyTime().equals(startTime)){
			      					bSame = false;
			      					break;
			      				}
			      			}
			      			if(bSame)
			      				bLast = true;
			      			else
			      				bLast = false;
			      		}else{
			      			if(contacts.get(0).getModifyTime().equals(startTime))
			      				bLast = true;
			      			else
			      				bLast = false;
			      		}
			      		// The contacts moved past the start. The cursor goes to the newest
			      		// contact, and statuses are read only up to it; a full status page pulls
			      		// the cursor back to the last status. isNeedContinue is true even for a
			      		// partial contact page.
			      		if(bLast == false){
			      			LOG.debug("getModifyContactsByAccount notfirst 2");
			      			
			      			LOG.debug("getModifyContactsByAccount notfirst 3");
			      			contactForSyncList.setisNeedContinue(true);
					      	contactForSyncList.setlastRecordTime(contacts.get(contacts.size() - 1).getModifyTime());
					      	if(!IsContinueSeek){
					      	LOG.debug("getModifyContactsByAccount notfirst 4");
					      		contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(LastRecTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      	} else{
					      		LOG.debug("getModifyContactsByAccount notfirst 5");
					      			contactStatusList = contactStatusForAccountDao.findBetweenSeekTime(DataSeekTime, contactForSyncList.getlastRecordTime(),curAccount,pageRequestStatus).getContent();
					      	}
					      	if(contactStatusList.size() == MaxCount){
					      	LOG.debug("getModifyContactsByAccount notfirst 11");
					      		contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      	}
					      	
			      		}
			      		else{
			      			LOG.debug("getModifyContactsByAccount notfirst 10");
			      			DateTime StartTime = null;			
							if(!IsContinueSeek){
								StartTime = LastRecTime;
								contactStatusList = contactStatusForAccountDao.findAfterTime(LastRecTime, curAccount,pageRequestStatus).getContent();
							}
							else{
								StartTime = DataSeekTime;
								contactStatusList = contactStatusForAccountDao.findAfterSeekTime(DataSeekTime, curAccount,pageRequestStatus).getContent();
							}					      	
					      	if(contactStatusList.size() == MaxCount){
					      		LOG.debug("getModifyContactsByAccount notfirst 11");
					      		contactForSyncList.setisNeedContinue(true);
					      		contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      	}
					      	else{
					      		contactForSyncList.setisNeedContinue(false);
					      		if(contactStatusList.size()>0)
					      			contactForSyncList.setlastRecordTime(contactStatusList.get(contactStatusList.size() - 1).getStatusupdatetime());
					      		else
					      			contactForSyncList.setlastRecordTime(StartTime);
					      	}
			      		}
					
			      		contacts = addlost(contacts,contactStatusList);
			      		LOG.debug("getModifyContactsByAccount notfirst 12" + TimeUtil.PrintCurrentUTCTime());
	      		
	      		LOG.debug("getModifyContactsByAccount EXIST");
	      		
				LOG.debug("contact info in first size={}",contacts.size());
				for(ContactForSync conC:contacts)
					LOG.debug("contact info ={}",conC);
				contactForSyncList.setContactList(contacts);
				// Only this path sorts the merged list, using ContactForSyncList's own ordering.
				// The first-sync path returns the contacts first and the unmatched statuses after
				// them.
				contactForSyncList.sort();
				return contactForSyncList;
   			}
			
		}
		catch (Exception ee) {
      		LOG.error("get modifyContactInfo exception ={}", ee);
    	}
		return contactForSyncList;	
	}

  /**
   * Merges the account statuses into the sync list: matching contacts take the status
   * data, statuses without a matching contact are appended as new entries.
   */
  private List<ContactForSync> addlost(List<ContactForSync> contacts,
      List<Contactstatusforaccount> contactStatusList) {
    // Without statuses, the contact list is returned unchanged, possibly null.
    if (contactStatusList == null) {
      return contacts;
    }
    List<Contactstatusforaccount> lostcontactStatusList = new ArrayList<>();
    for (Contactstatusforaccount constC : contactStatusList) {
      boolean bfound = false;
      if (contacts != null) {
        int nCount = contacts.size();
        // search if list have contact, if don't find and add to lost;
        for (int i = nCount - 1; i >= 0; i--) {
          ContactForSync curC = contacts.get(i);
          if (Objects.equals(constC.getContact().getGuid(), curC.getGuid())) {
            bfound = true;
            curC.setModifyTime(TimeUtil.GetAfter(curC.getModifyTime(), constC.getStatusupdatetime()));
            curC.setDeleted(constC.getIsdeletedfromaccount());
            curC.setDeletedFromShare(curC.getIsDeleted());
            break;
          }
        }
      }
      // A status without a matching contact becomes a new entry built from the status alone.
      if (bfound == false) {
        lostcontactStatusList.add(constC);
      }
    }
    if (lostcontactStatusList.size() > 0) {
      LOG.debug("addlost contacts = {},lostcontactStatusList = {}", contacts,
          lostcontactStatusList);
      List<ContactForSync> lostcontactList = lostcontactStatusList
          .stream().map(cons -> new ContactForSync(cons))
          .collect(Collectors.toList());

      LOG.debug("addlost contacts = {},lostcontactList = {}", contacts, lostcontactList);
      // An empty or null contact list is replaced by the new entries. Otherwise a new list is
      // built with the contacts first and the new entries after them. Matched contacts were
      // already changed in place above.
      if (contacts == null || contacts.size() == 0) {
        contacts = lostcontactList;
      } else if (lostcontactList != null) {
        List<ContactForSync> newList = Stream.concat(contacts.stream(), lostcontactList.stream())
            .collect(Collectors.toList());
        return newList;
      }
    }
    return contacts;
  }

  /**
   * Unlike the VO getters above, an unknown guid throws ItemNotFoundException with the guid in the
   * message instead of returning null.
   */
  @Override
  public ContactInfoForResponse getContactResponseInfoByGuid(String contactGuid) {
    Contact contact = contactDao.findOne(contactGuid);

    if (contact == null) {
      String eString = String.format("Contact not found. (Guid: %s)", contactGuid);
      throw new ItemNotFoundException(eString);
    }

    return new ContactInfoForResponse(contact);
  }

  /**
   * Soft-deleted contacts are included in the result.
   */
  @Override
  public List<String> getContactGuidsByCategory(String categoryGuid) {
    return contactDao.findGuidByCategory_IncludeDeleted(categoryGuid);
  }

  /**
   * An account's private list is its ALL category. An unknown account, or one without that
   * category, yields an empty list. includeDeleted picks between the two DAO queries.
   */
  @Override
  public List<String> getContactGuidsAllInPrivateByAccount(String accountGuid,
      boolean includeDeleted) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return new ArrayList<>();
    }

    Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account,
        CategoryType.ALL);
    if (categoryAll == null) {
      return new ArrayList<>();
    }

    if (includeDeleted == true) {
      return contactDao.findGuidByCategory_IncludeDeleted(categoryAll.getGuid());
    }
    return contactDao.findGuidByCategory(categoryAll.getGuid());
  }

  /**
   * The sort comes from GlobalUtils.getSortProperty over the page info and the name display order
   * setting. The category owner is passed to the conversion, so each DTO also carries that owner's
   * status and CRM data.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategory(String categoryGuid,
      PageInfo<ContactField> pageInfo) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();

    PageRequest pageRequest = new PageRequest(pageInfo.getPageIndex(), pageInfo.getNumberPerPage(),
        GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType));

    Category category = categoryDao.findOne(categoryGuid);
    if (category == null) {
      throw new ItemNotFoundException("Category is not found.");
    }

    Page<Contactsimpleinfo> infoPage = contactSimpleInfoDao.findPageByCategory(categoryGuid,
        pageRequest);
    return this.transToContactSimpleInfoDtoPage(infoPage, category.getOwneraccount(),
        nameDisplayOrderSettingType);
  }

  /**
   * Same as getSimpleContactsByCategory, but the rows come from the query that selects uncorrected
   * contacts. It is reached through getSimpleContactsUncorrectedByAccount.
   */
  private PageResult<ContactSimpleInfoDto> getSimpleContactsUncorrectedByCategory(
      String categoryGuid, PageInfo<ContactField> pageInfo) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();

    PageRequest pageRequest = new PageRequest(pageInfo.getPageIndex(), pageInfo.getNumberPerPage(),
        GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType));

    Category category = categoryDao.findOne(categoryGuid);
    if (category == null) {
      throw new ItemNotFoundException("Category is not found.");
    }

    Page<Contactsimpleinfo> infoPage = contactSimpleInfoDao
        .findPageWithUncorrectedByCategory(categoryGuid, pageRequest);
    return this.transToContactSimpleInfoDtoPage(infoPage, category.getOwneraccount(),
        nameDisplayOrderSettingType);
  }

  /**
   * Resolves the account's ALL category and pages its uncorrected contacts. A missing account or
   * category gives an empty PageResult rather than an error.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsUncorrectedByAccount(String accountGuid,
      PageInfo<ContactField> pageInfo) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return new PageResult<>();
    }

    Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account,
        CategoryType.ALL);
    if (categoryAll == null) {
      return new PageResult<>();
    }

    return this.getSimpleContactsUncorrectedByCategory(categoryAll.getGuid(), pageInfo);
  }

  /**
   * Turns a page of simple-info rows into DTOs. With no account, each DTO is built from the row
   * and its contact only. With an account, the system CRM and the account's CRM settings are
   * loaded once, and each row also gets that account's status, one status query per row. Totals
   * are copied from the Spring page.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> transToContactSimpleInfoDtoPage(
      Page<Contactsimpleinfo> infoPage, Account account,
      NameDisplayOrderSettingType nameDisplayOrderSettingType) {
    PageResult<ContactSimpleInfoDto> dtoPage;
    List<ContactSimpleInfoDto> simpleInfos = new ArrayList<>();
    if (account == null) {
      simpleInfos = infoPage.getContent().stream()
          .map(s -> new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact()))
          .collect(Collectors.toList());
    } else {
      try {
        AccountInfo accountInfo = accountInfoDtoMapper.transformToDto(account);
        SupportCRM supportCRM = systemSettingService.getSystemCRM(accountInfo);
        CRMSettingsDto crmSettingsDto = accountPrivateSettingService
            .getUserCRMSettings(account.getGuid());
        simpleInfos = infoPage.getContent().stream().map(s -> {
          Contactstatusforaccount status = contactStatusForAccountDao
              .findFirstByAccountAndContact(account, s.getContact());
          return new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact(), status,
              supportCRM, crmSettingsDto.getUserCRMAccount());
        }).collect(Collectors.toList());
      } catch (ItemNotFoundException e) {
        // An ItemNotFoundException from anything inside the try makes the whole page fall back to
        // the plain DTOs, so a missing CRM setting does not fail the listing.
        LOG.debug("systemSettingService.getSystemCRM() ItemNotFoundException");
        simpleInfos = infoPage.getContent().stream()
            .map(s -> new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact()))
            .collect(Collectors.toList());
      }
    }
    dtoPage = new PageResult<>(simpleInfos, infoPage.getTotalElements(), infoPage.getTotalPages());
    return dtoPage;
  }

  /**
   * Never returns null: an unknown guid gives an empty DTO. Only the first DTO is used, built with
   * the account's own name display order when accountGuid is given.
   */
  @Override
  public ContactSimpleInfoDto getSimpleContactDtoByGuid(String contactGuid, String accountGuid) {
    List<ContactSimpleInfoDto> dtos = getSimpleContactDtosByGuids(Arrays.asList(contactGuid),
        accountGuid);
    if (CollectionUtils.isEmpty(dtos)) {
      return new ContactSimpleInfoDto();
    }
    return dtos.get(0);
  }

  /**
   * With a null accountGuid, the no-argument name order setting is used instead of the account's.
   * The DTOs are built with a null contact argument. Returns an empty list when no rows match.
   */
  private List<ContactSimpleInfoDto> getSimpleContactDtosByGuids(List<String> contactGuids,
      String accountGuid) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType;
    if (accountGuid == null) {
      nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();
    } else {
      nameDisplayOrderSettingType = accountPrivateSettingService
          .getNameDisplayOrderSettingByAccount(accountGuid);
    }

    List<Contactsimpleinfo> contacts = contactSimpleInfoDao.findByContactGuids(contactGuids);
    if (CollectionUtils.isEmpty(contacts)) {
      return new ArrayList<>();
    }

    List<ContactSimpleInfoDto> infoDtos = contacts.stream().map(
        c -> new ContactSimpleInfoDto(c, nameDisplayOrderSettingType, null))
        .collect(Collectors.toList());
    return infoDtos;

  }

  /**
   * No account is passed to the conversion, so these DTOs carry no status or CRM data.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactDtoPageByGuids(List<String> contactGuids,
      PageInfo<ContactField> pageInfo) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    PageRequest pageRequest = new PageRequest(pageInfo.getPageIndex(), pageInfo.getNumberPerPage(),
        GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType));

    Page<Contactsimpleinfo> infoPage = contactSimpleInfoDao
        .findPageByContactGuidList(contactGuids, pageRequest);
    return transToContactSimpleInfoDtoPage(infoPage, null, nameDisplayOrderSettingType);
  }

  /**
   * Loads every matching guid in sort order, bounded by the filter's start and end times and
   * scoped to companyGuid. The list is then paged in memory.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByAll(
      PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter, String companyGuid) {
    LOG.debug("getSimpleContactsByAll ");
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidByAllUndeleted(sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd(),
            companyGuid);
    LOG.debug("getSimpleContactsByAll allSimpleInfoGuids={} ", allSimpleInfoGuids);
    PageResult<ContactSimpleInfoDto> contactsimpleinfos = transListToContactSimpleInfoDtoPage(
        allSimpleInfoGuids,
        pageInfo.getNumberPerPage(), pageInfo.getPageIndex(), nameDisplayOrderSettingType);
    LOG.debug("getSimpleContactsByAll contactsimpleinfos ={}", contactsimpleinfos);
    return contactsimpleinfos;
  }

  /**
   * In-memory paging. simpleInfoGuids is the full, already sorted result, and only the slice for
   * pageIndex is loaded from the database. totalCount is the full list size, so the page count
   * covers every guid even though only one page is loaded. An empty list returns an empty
   * PageResult.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> transListToContactSimpleInfoDtoPage(
      List<String> simpleInfoGuids, int pageSize, Integer pageIndex,
      NameDisplayOrderSettingType nameDisplayOrderSettingType) {
    int totalCount = simpleInfoGuids.size();
    if (totalCount == 0) {
      return new PageResult<>();
    }

    List<String> simpleInfoGuidsInPage = ListObjectPaginator
        .getPageResult(simpleInfoGuids, pageIndex, pageSize);
    List<Contactsimpleinfo> simpleInfosInPage = contactSimpleInfoDao
        .findByGuidIn(simpleInfoGuidsInPage);

    // findByGuidIn 返回列表不保证有序, 因此重新将其按 simpleInfoGuidsInPage 顺序排列
    Collections.sort(simpleInfosInPage,
        Comparator.comparing(item -> simpleInfoGuidsInPage.indexOf(item.getGuid())));

    // A guid with no row is absent from findByGuidIn's result, so a page can hold fewer DTOs than
    // its slice holds guids.
    List<ContactSimpleInfoDto> simpleInfoDtos = simpleInfosInPage
        .stream()
        .filter(Objects::nonNull)
        .map(cs -> new ContactSimpleInfoDto(cs, nameDisplayOrderSettingType, cs.getContact()))
        .collect(Collectors.toList());

    PageResult<ContactSimpleInfoDto> result = new PageResult<>(simpleInfoDtos, totalCount,
        ListObjectPaginator.calculateTotalPagesCeil(totalCount, pageSize));
    return result;
  }

  /**
   * Contacts owned by the account within the filter's time range, paged in memory.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsOwnedByAccount(
      String accountGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter) {
    LOG.debug("getSimpleContactsOwnedByAccount accountGuid = {} ", accountGuid);
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidOwnedByAccount(accountGuid, sort, intervalFilter.getTimeStart(),
            intervalFilter.getTimeEnd());
    LOG.debug("getSimpleContactsOwnedByAccount allSimpleInfoGuids = {} ", allSimpleInfoGuids);
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

  /**
   * Resolves the owner's ALL category, then lets the DAO select that owner's uncategorized
   * contacts which the given account can view. A missing owner or category yields an empty page.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsUncategoryAndContactOwnerAndAccountCanView(
      String contactOwnerGuid, String canViewAccountGuid, PageInfo<ContactField> pageInfo,
      IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    Account contactOwner = accountDao.findOne(contactOwnerGuid);
    if (contactOwner == null) {
      return new PageResult<>();
    }
    Category categoryAll = categoryDao
        .findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);
    if (categoryAll == null) {
      return new PageResult<>();
    }
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidUncategoryByContactOwnerAndAccountCanView(contactOwnerGuid,
            categoryAll.getGuid(), canViewAccountGuid,
            sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

  /**
   * Same as the variant above, without the viewer restriction.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsUncategoryAndContactOwner(
      String contactOwnerGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    Account contactOwner = accountDao.findOne(contactOwnerGuid);
    if (contactOwner == null) {
      return new PageResult<>();
    }
    Category categoryAll = categoryDao
        .findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);
    if (categoryAll == null) {
      return new PageResult<>();
    }
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidUncategoryByContactOwner(contactOwnerGuid, categoryAll.getGuid(), sort,
            intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

  /**
   * Unlike the uncategorized variants, the category and owner guids go straight to the DAO without
   * checking that they exist.
   */
  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategoryAndContactOwner(
      String categoryGuid, String contactOwnerGuid, PageInfo<ContactField> pageInfo,
      IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidByCategoryAndContactOwner(categoryGuid, contactOwnerGuid, sort,
            intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategoryAndContactOwnerAndAccountCanView(
      String categoryGuid, String contactOwnerGuid, String canViewAccountGuid,
      PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidByCategoryAndContactOwnerAndAccountCanView(categoryGuid, contactOwnerGuid,
            canViewAccountGuid, sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

	/**
	 * Returns the bytes of the first image of the requested type. They come from the row's content
	 * column when it is filled; when it is null or empty, the file at the row's relative path
	 * under the card root is read instead. A missing contact, image list or type each throws
	 * ItemNotFoundException, and an IOException from the file read propagates.
	 */
	@Override
	public byte[] getImageContent(String contactGuid, ContactImageType imageType) throws IOException{
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null)
			throw new ItemNotFoundException("Contact not found.");
		List<Contactimagewithcontent> images = contact.getContactimagewithcontents();
		if (images==null)
			throw new ItemNotFoundException("There is no image in this contact.");
		Optional<Contactimagewithcontent> image = images.stream()
				.filter(img->img.getImageType().equals(imageType)).findFirst();
		if(!image.isPresent())
			throw new ItemNotFoundException("There is no such type of image in this contact: " + imageType);
		
		byte[] imageBytes = image.get().getContentData();
		if (ArrayUtils.isEmpty(imageBytes)){
			String contactImageRelativePath = image.get().getFilepath();
			Path imagePath = cardPathManager.getFullyPath(contactImageRelativePath);
			try (InputStream iStream = Files.newInputStream(imagePath)){
				imageBytes = IOUtils.toByteArray(iStream);
			} 
		}
		return imageBytes;
	}
	
	/**
	 * Soft-deletes a contact. ResourceLockedException is thrown while any account other than the
	 * owner still has it in private, meaning a status row not marked removed. The owner's own copy
	 * does not block: its categories are removed first, and only then is the contact flagged
	 * deleted, because updateCategoriesOfContact throws for a contact already flagged. modifyTime
	 * is set so that sync clients see the deletion.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteContact(String contactGuid) {
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null)
			throw new ItemNotFoundException("Contact is not found.");
		List<String> accountGuidsHaveThis = getAccountsHaveThisContactInPrivate(contactGuid);
		String ownerGuid = contact.getOwnerAccount().getGuid();
		boolean isInOwnerPrivate = false;
		// The owner is dropped from the blocking list. For example, open statuses for the owner
		// and one other account still block the delete, while an open status for the owner alone
		// does not.
		if (accountGuidsHaveThis.contains(ownerGuid)){
			accountGuidsHaveThis.remove(ownerGuid);
			isInOwnerPrivate = true;
		}
		if (!CollectionUtils.isEmpty(accountGuidsHaveThis))
			throw new ResourceLockedException("Delete fail: Some other accounts have this contact in Private.");
		DateTime time = new DateTime();
	
 		if (isInOwnerPrivate){
			// Goes through the public guid overload with null categories, which become an empty
			// list. REMOVE_ALL then marks the owner's status removed and lowers the owner's
			// private count by one.
			updateCategoriesOfContact(contactGuid, null, ownerGuid, ListSetBehavior.REMOVE_ALL, time);
		}
		contact.setDeleted(true);
		LOG.debug("[Alex Debug modify time] delete contact ({}),setModifyTime: {}", contactGuid, time);
		contact.setModifyTime(time);
		contactDao.save(contact);
	}
	/**
	 * Deletes the rows of all ten text child collections. Images, the simple-info row, the
	 * full-text row and category links are left alone. The contact's collections still refer to
	 * the deleted rows afterwards, so the caller must replace them, as
	 * updateTextPartOfContactAndSaveThemToDB does.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void cleanAllContactFields(Contact contact) {
		if (!CollectionUtils.isEmpty(contact.getContactnames()))
			contactNameDao.delete(contact.getContactnames());
		if (!CollectionUtils.isEmpty(contact.getContactaddresses()))
			contactAddressDao.delete(contact.getContactaddresses());
		if (!CollectionUtils.isEmpty(contact.getContactdates()))
			contactDateDao.delete(contact.getContactdates());
		if (!CollectionUtils.isEmpty(contact.getContactjobinfos()))
			contactJobinfoDao.delete(contact.getContactjobinfos());
		if (!CollectionUtils.isEmpty(contact.getContactphones()))
			contactPhoneDao.delete(contact.getContactphones());
		if (!CollectionUtils.isEmpty(contact.getContacturls()))
			contactUrlDao.delete(contact.getContacturls());
		if (!CollectionUtils.isEmpty(contact.getContactims()))
			contactIMDao.delete(contact.getContactims());
		if (!CollectionUtils.isEmpty(contact.getContactemails()))
			contactEmailDao.delete(contact.getContactemails());
		if (!CollectionUtils.isEmpty(contact.getContactsocials()))
			contactSocialDao.delete(contact.getContactsocials());
		if (!CollectionUtils.isEmpty(contact.getContactcustomdata()))
			contactCustomDataDao.delete(contact.getContactcustomdata());
	}
	
	/**
	 * Replaces every text field of the contact with the VO's content. Scalar fields are set, all
	 * child rows are deleted and rebuilt from the VO, and then the simple-info and full-text rows
	 * are recomputed. Steps 3 and 4 read the contact's collections, so the new lists must be set
	 * on the contact before them.
	 */
	private void updateTextPartOfContactAndSaveThemToDB(ContactInfoForRequest vo, Contact contact){
		/**
		 * ------ Step 1. Set the instance fields of "contact".
		 */
		contact.setBirthday(vo.getBirthday());
		// The note goes through GlobalUtils.getFieldString with 4096 as its limit. The other
		// scalars are copied as given, nulls included.
		contact.setNote(GlobalUtils.getFieldString(vo.getNote(), 4096));
		contact.setNickname(vo.getNickname());
		contact.setUniformNumber(vo.getUniformNumber());
		contact.setRecogLanguageFront(vo.getRecogLanguageFront());
		contact.setRecogLanguageBack(vo.getRecogLanguageBack());
		
		/**
		 * ------ Step 2. Delete the matching sub-items of "contact" from DB, and
		 * insert new ones according to input VO.
		 */
		LOG.debug("Before contactNameDao.delete() ({})",contact.getGuid());

		// The old child rows are removed in full rather than compared. The rebuilt rows get field
		// orders 0, 1, 2 and so on, following the VO's order.
		cleanAllContactFields(contact);

		LOG.debug("After contactCustomDataDao.delete() ({})",contact.getGuid());

		
		List<Contactname> names = generateContactNamesAndSaveToDB(vo.getNames(), contact);
		List<Contactaddress> addresses = generateContactAddressesAndSaveToDB(vo.getAddresses(), contact);
		List<Contactdate> dates = generateContactDatesAndSaveToDB(vo.getDates(), contact);
		List<Contactjobinfo> jobinfos = generateContactJobinfosAndSaveToDB(vo.getJobinfos(), contact);
		List<Contactphone> phones = generateContactPhonesAndSaveToDB(vo.getPhones(), contact);
		List<Contactemail> emails = generateContactEmailsAndSaveToDB(vo.getEmails(), contact);
		List<Contactsocial> socials = generateContactSocialsAndSaveToDB(vo.getSocials(), contact);
		List<Contacturl> urls = generateContactUrlsAndSaveToDB(vo.getUrls(), contact);
		List<Contactim> ims = generateContactIMsAndSaveToDB(vo.getIMs(), contact);
		List<Contactcustomdata> customdatas = generateContactCustomdatasAndSaveToDB(vo.getCustomDataList(), contact);
		LOG.debug("After generateContactCustomdatasAndSaveToDB() ({})",contact.getGuid());

		contact.setContactnames(names);
		contact.setContactaddresses(addresses);
		contact.setContactdates(dates);
		contact.setContactjobinfos(jobinfos);
		contact.setContactphones(phones);
		contact.setContactemails(emails);
		contact.setContactsocials(socials);
		contact.setContacturls(urls);
		contact.setContactims(ims);
		contact.setContactcustomdata(customdatas);
		
		/**
		 * ------ Step 3. Create (or just update) SimpleInfo and add to contact.
		 */
		Contactsimpleinfo simpleInfo = generateContactSimpleInfoAndSaveToDB(contact);
		LOG.debug("After generateContactSimpleInfoAndSaveToDB() ({})",contact.getGuid());

		
		/**
		 * ------ Step 4. Create (or just update) FullText items and add to
		 * contact.
		 */
		StringBuilder noNeedSearchString = new StringBuilder();
		Contactfulltext fulltext = generateContactFulltextAndSaveToDB(contact, noNeedSearchString);
		LOG.debug("After generateContactFulltextAndSaveToDB() ({})",contact.getGuid());


		contact.setContactsimpleinfo(simpleInfo);
		contact.setContactfulltexts(fulltext);
		// textSha1 covers the searchable text plus the type labels that are kept out of the index.
		// A change to only a phone's type therefore still changes the hash, even though the
		// indexed text is unchanged.
		contact.setTextSha1(DigestUtils.sha1Hex(fulltext.getTextContent() + noNeedSearchString));
		
	}
	
	/**
	 * For each requested image component, the current image of that type is deleted and the one
	 * named by its temp guid is attached. A null, empty or unknown guid leaves that type with no
	 * image. For example, requesting UC_LOGO without a logo guid removes the logo.
	 */
	private void updateImagePartOfContactAndSaveThemToDB(List<UpdateComponent> updateCompoments,
			String tempFrontImageFileGuid, String tempRearImageFileGuid, String tempLogoImageFileGuid, Contact contact){
		/**
		 * ------ Step 5. Create (or just update) ContactImageWithContent, and
		 * (according to input update components) add to contact.
		 */
		LOG.debug("updateImagePartOfContactAndSaveThemToDB 1 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_FRONT_IMAGE)){
			clearContactContentImageByTypes(contact, ContactImageType.FRONT);
			setContactContentImageByType(tempFrontImageFileGuid, ContactImageType.FRONT, contact);
		}

		LOG.debug("updateImagePartOfContactAndSaveThemToDB 2 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_BACK_IMAGE)){
			clearContactContentImageByTypes(contact, ContactImageType.REAR);
			setContactContentImageByType(tempRearImageFileGuid, ContactImageType.REAR, contact);
		}

		LOG.debug("updateImagePartOfContactAndSaveThemToDB 3 ({})",contact.getGuid());

		if (updateCompoments.contains(UpdateComponent.UC_LOGO)){
			clearContactContentImageByTypes(contact, ContactImageType.LOGO);
			setContactContentImageByType(tempLogoImageFileGuid, ContactImageType.LOGO, contact);
		}
	}
	
	/**
	 * Shared by createContact and updateContact. The order is: corrected flag, images, text, then
	 * shares and categories. Components missing from the list leave their part untouched. Shares
	 * and categories receive the same passedTime.
	 */
	private void updateContactAndSaveToDB(Contact contact, List<UpdateComponent> updateCompoments,
			ContactInfoForRequest vo, String tempFrontImageFileGuid, String tempRearImageFileGuid, String tempLogoImageFileGuid,
			String[] belongingCategoryGuids, Account categoryOwner, String[] shareToAccountGuids) {

		// The corrected flag is only updated when the client provides it.
		if (vo.getBeCorrected()!=null){
			LOG.debug("Before contact.setCorrected() ({})",contact.getGuid());

				contact.setCorrected(vo.getBeCorrected());
				contactDao.save(contact);
				LOG.debug("After contact.setCorrected() ({})",contact.getGuid());

		}
		
		LOG.debug("Before updateImagePartOfContactAndSaveThemToDB() ({})",contact.getGuid());
		//--- Update (if needed) each kind of image contained in the input VO .
		updateImagePartOfContactAndSaveThemToDB(updateCompoments,
				tempFrontImageFileGuid, tempRearImageFileGuid, tempLogoImageFileGuid, contact);
		LOG.debug("After updateImagePartOfContactAndSaveThemToDB() ({})",contact.getGuid());

		
		//--- Update (if needed) all text contents.
		if (updateCompoments.contains(UpdateComponent.UC_CONTENT)){
			LOG.debug("Before updateTextPartOfContactAndSaveThemToDB() ({})",contact.getGuid());

			updateTextPartOfContactAndSaveThemToDB(vo, contact);
			// The search modify time is refreshed here only when the text changes. Category
			// changes refresh it inside updateCategoriesOfContact.
			contact.setModifytimeforsearch(new DateTime().getMillis());
			contactDao.save(contact);
			LOG.debug("After updateTextPartOfContactAndSaveThemToDB() ({})",contact.getGuid());

		}
		
		/**
		 * ------ Step 6. According to input update components, update both of
		 * the assigned contacts and categories lists, if any.
		 */

		DateTime passedTime = new DateTime();
		// The share list is passed with OVERWRITE. A null or empty array is passed as an empty
		// list.
		if (updateCompoments.contains(UpdateComponent.UC_SHARE_ACCOUNT)){
			List<String> accountGuidList = ArrayUtils.isEmpty(shareToAccountGuids)?
					new ArrayList<String>() :
					Arrays.asList(shareToAccountGuids);
			LOG.debug("Before contactPublicService.shareContactToAccounts() ({})",contact.getGuid());

			contactPublicService.shareContactToAccounts(contact.getGuid(), accountGuidList, ListSetBehavior.OVERWRITE, passedTime);
			LOG.debug("After contactPublicService.shareContactToAccounts() ({})",contact.getGuid());

		}
		// Category guids are resolved to entities, and a null or empty array becomes an empty
		// list. With OVERWRITE that leaves the owner's categories as ALL plus OTHER, because
		// updateCategoriesOfContact always adds ALL and adds OTHER when no NORMAL category
		// remains.
		if (updateCompoments.contains(UpdateComponent.UC_CATEGORY)){
			List<Category> categories = ArrayUtils.isEmpty(belongingCategoryGuids)?
					new ArrayList<Category>() :
					categoryDao.findByGuidList(Arrays.asList(belongingCategoryGuids));
			LOG.debug("Before updateCategoriesOfContact() ({})",contact.getGuid());

			updateCategoriesOfContact(contact, categories, categoryOwner, ListSetBehavior.OVERWRITE, passedTime);
			LOG.debug("After updateCategoriesOfContact() ({})",contact.getGuid());

		}
	}
	
	/**
	 * Applies a partial update described by the VO's components, then stamps the times tied to
	 * them. UC_CONTENT and the image components set the editor and the display time; those plus
	 * UC_SHARE_ACCOUNT set modifyTime; only UC_CONTENT sets the CRM sync time. UC_CATEGORY alone
	 * changes none of these contact times. A missing display time throws after the earlier saves,
	 * which rollbackFor = Exception then undoes.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateContact(ContactUpdateVo vo, String contactEditorGuid) {
		Contact contact = contactDao.findOne(vo.getContactGuid());
		if (contact == null) {
			throw new ItemNotFoundException("Contact is not found.");
		}

		List<UpdateComponent> updateCompoments = Arrays.asList(vo.getUpdateComponents());
		// A blank category owner guid becomes null. It is only used when UC_CATEGORY is among the
		// components.
		Account categoryOwner = StringUtils.isBlank(vo.getCategoryOwnerAccountGuid())?
				null :
				accountDao.findOne(vo.getCategoryOwnerAccountGuid());
		LOG.debug("[Alex Debug modify time] update contact components: {}", updateCompoments);

		String[] belongingCategoryGuidsArray = GlobalUtils.getGuidArrayFromBasicItems(vo.getBelongingCategories());

		//---- Do the actual updating according to input update components.
		updateContactAndSaveToDB(contact, updateCompoments, vo,
				vo.getFrontImageFileGuid(), vo.getRearImageFileGuid(), vo.getLogoImageFileGuid(),
				belongingCategoryGuidsArray, categoryOwner,
				vo.getShareToAccountGuids());
		/**
		 * Only if the update components contain UC_CONTENT, UC_LOGO, UC_FRONT_IMAGE and/or UC_BACK_IMAGE
		 * then update the editorguid of contact, which means 
		 * that the editor account guid of the contact has changed.
		 */
		boolean needUpdateEditor = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE  ));
		if (needUpdateEditor){
			contact.setEditorguid(contactEditorGuid);
			contactDao.save(contact);
		}
		
		DateTime timeForStore = new DateTime();
		// Set modifyTime when the content, the images or the shared accounts changed.
		boolean needUpdateTimeForSync = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE, UpdateComponent.UC_SHARE_ACCOUNT  ));
		if (needUpdateTimeForSync){
			LOG.debug("[Alex Debug modify time] update contact ({}),setModifyTime: {}", vo.getContactGuid(), timeForStore);
			contact.setModifyTime(timeForStore);
			contactDao.save(contact);
		}

		// Set modifyTimeForCrmSync when the content changed.
		boolean needUpdateTimeForCrmSync = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT));
		if (needUpdateTimeForCrmSync){
			LOG.debug("[Alex Debug modify time] update contact ({}),setModifyTimeForCrmSync: {}", vo.getContactGuid(), timeForStore);
			contact.setModifyTimeForCrmSync(timeForStore);
			contactDao.save(contact);
		}
		
		// Set modify time for display
		boolean needUpdateTimeForDisplay = !Collections.disjoint(updateCompoments,
				Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_LOGO, 
						UpdateComponent.UC_FRONT_IMAGE, UpdateComponent.UC_BACK_IMAGE  ));
		// For example, components [UC_SHARE_ACCOUNT] need no display time, but [UC_CONTENT]
		// without one throws RequestArgumentNotValidException.
		if (needUpdateTimeForDisplay){
			if (vo.getdisplayModifyTime() == null){
				throw new RequestArgumentNotValidException("there is no client specified update time.");
			}
			contact.setModifytimefordisplay(vo.getdisplayModifyTime());
			contactDao.save(contact);
		}
	}

	/**
	 * Checks run before anything is written: client created time, guid conflict, company-wide cap,
	 * then the owner's owning limit. The contact is saved bare and then filled through
	 * updateContactAndSaveToDB with every component, so images, categories and shares are always
	 * applied, and empty inputs mean none. Because of noRollbackFor, a Hibernate DataException
	 * leaving this method does not roll the transaction back.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class, noRollbackFor = {
			DataException.class })
	public String createContact(ContactCreationVo vo, String tempFrontImageFileGuid, String tempRearImageFileGuid,
			String tempLogoImageFileGuid, String companyGuid) {
		if (vo.getClientCreatedTime() == null) {
			throw new RequestArgumentNotValidException("there is no client specified created time");
		}
		// make sure no conflict for specified guid, if not specified guid, it will
		// generate new one
		String contactGuid = vo.getClientCreatedContactGuid();
		// A client-chosen guid is accepted only if no contact uses it yet. Without one, a random
		// UUID is generated.
		if (!StringUtils.isBlank(contactGuid)) {
			Contact contact = contactDao.findOne(contactGuid);
			if (contact != null) {
				throw new SpecifiedGuidConflictException("Specified contact guid has been used.");
			}
		} else {
			contactGuid = UUIDGenerator.getRandomUUID();
		}

		LOG.debug("create contact real contactGuid ={}", contactGuid);

		// if contact number already reaches limitation, return error
		if (doesContactCountInDbReachLimit(companyGuid)) {
			throw new MaxCountExceededContactTotalException(WctSystemExceptionType.MAX_CONTACT_NUMBER_IN_DB_REACHED.toString());
		}

		// create new empty contact and create guid immediately
		Contact newContact = new Contact();
		newContact.setGuid(contactGuid);

		// set creator guid
		String creatorGuid = vo.getCreatorAccountGuid();
		newContact.setCreatorGuid(creatorGuid);

		// set contact owner
		String ownerGuid = vo.getOwnerAccountGuid();
		// The owner defaults to the creator when not given. The owning limit is checked against
		// that owner before the contact is linked to it.
		if (StringUtil.IsStringNullorEmpty(ownerGuid)) {
			ownerGuid = creatorGuid;
		}
		Account contactOwner = accountDao.findOne(ownerGuid);
		if (doesContactCountOwningReachLimit(ownerGuid)) {
			throw new MaxCountExceededContactOwningException(WctSystemExceptionType.MAX_CONTACT_NUMBER_OWNING_REACHED
					.toString());
		}
		newContact.setOwnerAccount(contactOwner);

		// set company guid
		newContact.setCompanyGuid(companyGuid);

		// set editor guid
		newContact.setEditorguid(creatorGuid);
		newContact.setCorrected(false);
		newContact.setDeleted(false);
		newContact.setModifytimeforsearch(new DateTime().getMillis());
		// modifyTime is server time. createTime and the display time come from the client, and the
		// display time falls back to the created time.
		newContact.setModifyTime(new DateTime());
		if (vo.getdisplayModifyTime() != null)
			newContact.setModifytimefordisplay(vo.getdisplayModifyTime());
		else
			newContact.setModifytimefordisplay(vo.getClientCreatedTime());
		newContact.setCreateTime(vo.getClientCreatedTime());

		// save the brief info to db first
		LOG.debug("Before newContact = contactDao.save(newContact) ({})", contactGuid);
		// Saved before any child, image or status row is written, because all of them reference
		// this contact.
		newContact = contactDao.save(newContact);
		LOG.debug("After newContact = contactDao.save(newContact) ({})", contactGuid);

		// prepare update contents and save to db
		List<UpdateComponent> updateCompoments = Arrays.asList(UpdateComponent.UC_CONTENT, UpdateComponent.UC_FRONT_IMAGE,
				UpdateComponent.UC_BACK_IMAGE, UpdateComponent.UC_LOGO, UpdateComponent.UC_CATEGORY, UpdateComponent.UC_SHARE_ACCOUNT);
		String categoryOwnerGuid = vo.getBelongingCategoriesOwnerAccountGuid();
		// The category owner also defaults to the creator. With no categories given, the new
		// contact lands in the creator's ALL and OTHER categories and counts toward the creator's
		// private total.
		if (StringUtil.IsStringNullorEmpty(categoryOwnerGuid)) {
			categoryOwnerGuid = creatorGuid;
		}
		Account categoryOwner = accountDao.findOne(categoryOwnerGuid);
		String[] belongingCategoryGuidsArray = GlobalUtils
				.getGuidArrayFromBasicItems(vo.getBelongingCategories());
		LOG.debug("Before updateContactAndSaveToDB() ({})", contactGuid);
		updateContactAndSaveToDB(newContact, updateCompoments, vo, tempFrontImageFileGuid, tempRearImageFileGuid,
				tempLogoImageFileGuid, belongingCategoryGuidsArray, categoryOwner, vo.getShareToAccountGuids());
		newContact.setModifyTime(newContact.getModifyTime());
		LOG.debug("After updateContactAndSaveToDB() ({})", contactGuid);

		//set the info contact be exported to crm side	
		CrmTargetType crmTargetType = vo.getExportedCrmTargetType();
		// When the VO names a CRM target, the export record is stored for the category owner
		// through the CRM service chosen by that target type.
		if (crmTargetType != null) {
			final CRMOperationService crmOperationService = GlobalUtils.getCrmOperationService(crmTargetType);
			LOG.debug("Before crmOperationService.setExportCrmInfo() ({})", contactGuid);
			crmOperationService.setExportCrmInfo(categoryOwnerGuid, newContact.getGuid(),
					vo.getExportedCrmRecordID(), vo.getExportedCrmAccount(), null);
			LOG.debug("After crmOperationService.setExportCrmInfo() ({})", contactGuid);
		}
		return newContact.getGuid();
	}

	/**
	 * Builds the sync profile of one contact for one account, or returns null when the contact,
	 * account or status row is missing. Image SHA-1 values come from the first image of each type.
	 * The category guid list is split from the status's comma string with blanks dropped, so a
	 * null or empty string gives an empty list. deletedFromShare reflects the global flag, and
	 * deleted the account's own removal.
	 */
	@Override
	public ContactProfile getContactProfile(String contactGuid, String accountGuid) {
		LOG.debug("getContactProfile CONTACDID ={} ACCOUNTID={}", contactGuid, accountGuid);
		Contact contact = contactDao.findOne(contactGuid);
		if (contact == null) {
			return null;
		}
		LOG.debug("getContactProfile 2");
		Account account = accountDao.findOne(accountGuid);
		if (account == null) {
			return null;
		}
		Contactstatusforaccount status = contactStatusForAccountDao.findFirstByAccountAndContact(account, contact);
		if (status == null) {
			return null;
		}
		ContactProfile profile = new ContactProfile(contact);
		List<Contactimage> contactimages = contact.getContactimages();
		if (!CollectionUtils.isEmpty(contactimages)) {
			Optional<Contactimage> contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.FRONT))
					.findFirst();
			if (contactImage.isPresent()) {
				profile.setFrontImageSha1(contactImage.get().getSha1());
			}
			contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.REAR)).findFirst();
			if (contactImage.isPresent()) {
				profile.setRearImageSha1(contactImage.get().getSha1());
			}
			contactImage = contactimages.stream().filter(image -> image.getImageType().equals(ContactImageType.LOGO)).findFirst();
			if (contactImage.isPresent()) {
				profile.setLogoImageSha1(contactImage.get().getSha1());
			}
		}
		List<Account> accounts = contact.getAccountsCanView();
		if(accounts != null){
			List<String> accountInfos = accounts.stream().map(a -> a.getGuid()).collect(Collectors.toList());			
			profile.setAccountGuidsBeShared(accountInfos);
		}
		
		profile.setDeletedFromShare(contact.getIsDeleted());					
		profile.setDeleted(status.getIsdeletedfromaccount());
		profile.setCategorySha1(status.getCategorysha1());
		String categoryGuidsString = status.getCategoryguids();
		if (!StringUtil.IsStringNullorEmpty(categoryGuidsString)) {
			List<String> guidList = Lists.newArrayList(Splitter.on(",").omitEmptyStrings().trimResults().split(categoryGuidsString));
			profile.setCategoryGuids(guidList);
		} else {
			profile.setCategoryGuids(new ArrayList<String>());
		}		

		// SyncModifyTime combines the contact and status times through TimeUtil.GetAfter.
		// ModifyTime is the contact's own time alone.
		profile.setSyncModifyTime(TimeUtil.GetAfter(contact.getModifyTime(), status.getStatusupdatetime()));
		profile.setModifyTime(contact.getModifyTime());
		profile.setDeleted(status.getIsdeletedfromaccount());
		return profile;
	}

	/**
	 * Deletes the contact's image rows whose type is among types and also drops them from the
	 * in-memory list, so an image attached afterwards in the same call joins only the remaining
	 * ones. With no images or no matching type, nothing is deleted.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void clearContactContentImageByTypes(Contact contact, ContactImageType... types) {
		LOG.debug("clearContactContentImageByTypes 1 ({})", contact.getGuid());
		List<Contactimage> images = contact.getContactimages();
		if (CollectionUtils.isEmpty(images)) {
			return;
		}
		LOG.debug("clearContactContentImageByTypes 2 ({})", contact.getGuid());

		List<Contactimage> deleteImages = images.stream()
				.filter(img -> Arrays.asList(types)
						.contains(img.getImageType()))
				.collect(Collectors.toList());
		if (CollectionUtils.isEmpty(deleteImages)) {
			return;
		}

		LOG.debug("[clearContactContentImageByTypes] Before contactImageDao.delete()");
		// clear them
		contactImageDao.delete(deleteImages);
		contact.getContactimages().removeAll(deleteImages);
	}

	/**
	 * Central rule for one account's categories on a contact. The receiver's categories are cut
	 * out of the contact's list, changed according to behavior, normalised, and put back; other
	 * accounts' categories stay untouched. The status row then records the result, and the
	 * receiver's private count changes when the contact enters or leaves the private list. Throws
	 * for a deleted contact or for categories owned by another account; categories must be
	 * non-null.
	 */
	private void updateCategoriesOfContact(Contact contact, List<Category> categories, Account contactReceiver,
			ListSetBehavior behavior, DateTime passedTime) {

		LOG.debug("[updateCategoriesOfContact] {} ({}) start", behavior, contact.getGuid());

		// A null passedTime means now. The chosen time becomes the status update time and, when
		// the count changes, the CRM sync time.
		DateTime timeForStore = passedTime == null ? new DateTime() : passedTime;

		// refuse to work on the deleted contact
		if (contact.getIsDeleted()) {
			throw new RequestArgumentNotValidException("contact is deleted, guid: " + contact.getGuid());
		}

		LOG.debug("updateCategoriesOfContact categories {}", categories);
		if (!CollectionUtils.isEmpty(categories) && categories.stream().anyMatch(c -> !contactReceiver.equals(c.getOwneraccount()))) {
			throw new RequestArgumentNotValidException(
					"some input categories do not belong to the account who gets the contact.");
		}

		LOG.debug("[CategorySha1Issue] ({}) categories:{}", contact.getGuid(), categories.stream().map(c -> c.getGuid()).collect(Collectors.toList()));
		// find all categories before modified
		List<Category> allCategories = contact.getCategoriesOwnMe();
		if (allCategories == null) {
			allCategories = Lists.newArrayList();
			contact.setCategoriesOwnMe(allCategories);
		}

		// find the categories of the account who now plans to modify the categories of contact
		List<Category> myCurrentCategories = allCategories.stream()
				.filter(c -> contactReceiver.equals(c.getOwneraccount())).collect(Collectors.toList());
		Category typeAllCategory = categoryDao.findFirstByOwneraccountAndCategorytype(
				contactReceiver, CategoryType.ALL);
		Category typeOtherCategory = categoryDao.findFirstByOwneraccountAndCategorytype(
				contactReceiver, CategoryType.OTHER);

		// remove them for later new settings.
		allCategories.removeAll(myCurrentCategories);

		// OVERWRITE replaces the receiver's set, ADD appends, REMOVE subtracts and REMOVE_ALL
		// empties it. Only REMOVE_ALL can leave the set empty, and an empty set is what marks the
		// contact as removed from the receiver's private list.
		if (behavior.equals(ListSetBehavior.OVERWRITE)) {
			// overwrite
			myCurrentCategories = new ArrayList<>(categories);
		}

		if (behavior.equals(ListSetBehavior.ADD)) {
			// just add
			myCurrentCategories.addAll(categories);
		}

		if (behavior.equals(ListSetBehavior.REMOVE)) {
			// remove
			myCurrentCategories.removeAll(categories);
		}

		if (behavior.equals(ListSetBehavior.REMOVE_ALL)) {
			myCurrentCategories = new ArrayList<>();

			// if the action is REMOVE_ALL, we do not need to add default categories into
			// the collection
			// it will by passed below if statement
		}

		// Normalisation for every other behavior: ALL is always present, deleted categories drop
		// out, OTHER is present only when no NORMAL category is, and duplicates go. For example,
		// REMOVE of the only NORMAL category from [ALL, Clients] gives [ALL] and then [ALL,
		// OTHER]. ADD of FAVORITE to [ALL, OTHER] keeps OTHER, since FAVORITE is not NORMAL.
		if (!behavior.equals(ListSetBehavior.REMOVE_ALL)) {

			// add default category
			myCurrentCategories.add(typeAllCategory);

			// remove deleted ones.
			myCurrentCategories = myCurrentCategories.stream()
					.filter(c -> !c.isDeleted()).collect(Collectors.toList());

			// if all normal category are gone, add back the default category
			if (!myCurrentCategories.stream()
					.anyMatch(c -> CategoryType.NORMAL.equals(c.getCategoryType()))) {

				myCurrentCategories.add(typeOtherCategory);

			} else {
				myCurrentCategories.remove(typeOtherCategory);
			}

			myCurrentCategories = myCurrentCategories.stream().distinct().collect(Collectors.toList());
		}

		// add modified categories back
		allCategories.addAll(myCurrentCategories);
		contact.setModifytimeforsearch(new DateTime().getMillis());
		LOG.debug("[updateCategoriesOfContact] Before contactDao.save() ({}) myCurrentCategories: {}", contact.getGuid(), myCurrentCategories);
		// Saves the category links and the search time before the status and count are written,
		// all in the caller's transaction.
		contactDao.save(contact);

		LOG.debug("[updateCategoriesOfContact] 2 {}", categories);
		List<Category> newCurrentCategories = myCurrentCategories;
		// sync categories to the contact status
		LOG.debug("updateCategoriesOfContact findFirstByAccountAndContact contactReceiver={},contact={}", contactReceiver, contact);
		Contactstatusforaccount status = contactStatusForAccountDao.findFirstByAccountAndContact(contactReceiver,
				contact);

		LOG.debug("[updateCategoriesOfContact] 3 {}", categories);

		// Private count bookkeeping. The count goes up by one when the contact enters the private
		// list: there is no status yet, or the status is marked removed, and the set is non-empty.
		// It goes down by one when the contact leaves: the status is not removed and the set is
		// empty. A new status with an empty set, as from REMOVE_ALL on a contact never held,
		// changes nothing.
		int contactCount = contactReceiver.getContactcountinprivate();
		boolean isActionAddIntoPrivate = false;
		if (status == null) {
			status = new Contactstatusforaccount();
			status.setGuid(UUIDGenerator.getRandomUUID());
			status.setContact(contact);
			status.setAccount(contactReceiver);

			if (!CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount++;
				isActionAddIntoPrivate = true;
				status.setModifyTimeForCrmSync(timeForStore);
			}
		} else {

			// if original status is deleted and the new categories action puts the contact back into private
			// this action will make contactCountInPrivate increase!!
			if (status.getIsdeletedfromaccount() && !CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount++;
				isActionAddIntoPrivate = true;
				status.setModifyTimeForCrmSync(timeForStore);
			}

			// if original status is not deleted and the new categories action will remove contact from private
			// this action will make contactCountInPrivate decrease!!
			if (!status.getIsdeletedfromaccount() && CollectionUtils.isEmpty(newCurrentCategories)) {
				contactCount--;
				status.setModifyTimeForCrmSync(timeForStore);
			}
		}

		// At certain counts near the limit, the stored count is replaced by a fresh count of the
		// ALL category; see needCalibratePrivateContactCount.
		if (needCalibratePrivateContactCount(contactCount)) {
			contactCount = getContactNumAllInPrivateByAccount(contactReceiver.getGuid()).intValue();
		}

		// make sure contact count would not reach max
		if (contactCount > getSettingMaxContactCountInPrivate() && isActionAddIntoPrivate) {
			throw new MaxCountExceededContactPrivateException(
					WctSystemExceptionType.MAX_CONTACT_NUMBER_IN_PRIVATE_REACHED.toString());
		}
		contactReceiver.setContactcountinprivate(contactCount);
		accountDao.save(contactReceiver);

		LOG.debug("[updateCategoriesOfContact] 4 {}", categories);

		// the deleted flag for contact
		if (CollectionUtils.isEmpty(newCurrentCategories)) {
			status.setIsdeletedfromaccount(true);
		} else {
			status.setIsdeletedfromaccount(false);
		}

		LOG.debug("[updateCategoriesOfContact] 5 {}", categories);

		List<String> categoryStrings = newCurrentCategories.stream()
				.map(c -> c.getGuid()).collect(Collectors.toList());

		LOG.debug("[CategorySha1Issue] ({}) categoryStrings:{}", contact.getGuid(), categoryStrings);

		// Category guids are joined with commas in list order, with nulls skipped, and then
		// hashed. The same set in another order gives a different categorysha1, so the order built
		// above is part of the stored value.
		String serialGuid = Joiner.on(",").skipNulls().join(categoryStrings);
		LOG.debug("[CategorySha1Issue] ({}) serialGuid:{}", contact.getGuid(), serialGuid);

		status.setCategoryguids(serialGuid);
		status.setCategorysha1(DigestUtils.sha1Hex(serialGuid));
		LOG.debug("[CategorySha1Issue] ({}) DigestUtils.sha1Hex(serialGuid):{}", contact.getGuid(), DigestUtils.sha1Hex(serialGuid));
		// statusupdatetime moves forward on every call, even when the set is unchanged, so sync
		// clients receive the status again.
		status.setStatusupdatetime(timeForStore);
		contactStatusForAccountDao.save(status);

		LOG.debug("[updateCategoriesOfContact] {} ({}) end", behavior, contact.getGuid());
	}

	/**
	 * Decides whether to recount instead of trusting the stored count. Only counts within 100 of
	 * the limit qualify, and of those only one ones digit on each side. With a limit of 1000,
	 * counts below it ending in 9 (909 to 999) qualify, since (0 + 9) % 10 is 9. Counts above it
	 * ending in 3 (1003 to 1093) qualify, since (0 + 3) % 10 is 3. A recount thus happens on about
	 * one change in ten near the limit.
	 */
	private boolean needCalibratePrivateContactCount(int contactCount) {
		long topLimitation = getSettingMaxContactCountInPrivate();

		// if the gap of current count and limitation is larger than 100, just bypass
		if (Math.abs(contactCount - topLimitation) > 100) {
			return false;
		}

		int digitInOnesOfLimitation = (int) (topLimitation % 10);
		int digitInOnesOfCount = contactCount % 10;

		// contact count is less than limitation
		// calibration digit number is limitation digit number increased by 9
		if (contactCount < topLimitation
				&& digitInOnesOfCount == (digitInOnesOfLimitation + 9) % 10) {
			return true;
		}

		// contact count is bigger than limitation
		// calibration digit number is limitation digit number increased by 3
		if (contactCount > topLimitation
				&& digitInOnesOfCount == (digitInOnesOfLimitation + 3) % 10) {
			return true;
		}

		return false;
	}

	/**
	 * Reuses the contact's full-text row, or creates one with a new guid, and stores the generated
	 * text in lower case. The type labels collected in noNeedSearchString are not stored here;
	 * they only feed textSha1.
	 */
	private Contactfulltext generateContactFulltextAndSaveToDB(Contact contact, StringBuilder noNeedSearchString) {
		Contactfulltext fullTextContent = contact.getContactfulltexts();
		if (fullTextContent == null) {
			fullTextContent = new Contactfulltext();
			fullTextContent.setGuid(UUIDGenerator.getRandomUUID());
		}
		String fullTextContentString = generateContactSearchContent(contact, noNeedSearchString);
		// convert all to lower case, then the index should only for lower case
		fullTextContent.setTextContent(fullTextContentString.toLowerCase());
		fullTextContent.setContact(contact);
		LOG.debug("before save contactfulltext : {}", fullTextContent);
		Contactfulltext contactfulltextSaved = contactfulltextDao.save(fullTextContent);
		LOG.debug("after save contactfulltext : {}", contactfulltextSaved);
		return contactfulltextSaved;
	}

	/**
	 * Derives the listing row. A new row takes the contact's create time, while an existing one
	 * keeps its own. Company, title and department come from the job info with fieldOrder 0, else
	 * from the first one. Without job info they become empty strings, not null.
	 */
	private Contactsimpleinfo generateContactSimpleInfoAndSaveToDB(Contact contact) {
		Contactsimpleinfo simpleInfo = contact.getContactsimpleinfo();
		LOG.debug("[generateContactSimpleInfoAndSaveToDB] simpleInfo:{}", simpleInfo);

		
		if (simpleInfo == null) {
			simpleInfo = new Contactsimpleinfo();
			simpleInfo.setGuid(UUIDGenerator.getRandomUUID()); 
			simpleInfo.setCreateTime(contact.getCreateTime()); 
		}

		// set Contactsimpleinfo by Contactjobinfo (with FieldOrder==0 or Get First)
		List<Contactjobinfo> jobinfos = contact.getContactjobinfos();

		if (!CollectionUtils.isEmpty(jobinfos)) {
			// After a text update, the generate helpers number items from 0, so the first item is
			// the one picked. fieldOrder must be non-null here.
			Optional<Contactjobinfo> optJobinfo = jobinfos.stream().filter(j -> (j.getFieldOrder().equals(0))).findFirst();
			Contactjobinfo jobinfo;
			if (optJobinfo.isPresent())
				jobinfo = optJobinfo.get();
			else
				jobinfo = jobinfos.get(0);
			simpleInfo.setCompany(jobinfo.getCompanyName());
			simpleInfo.setJobTitle(jobinfo.getJobTitle());
			simpleInfo.setDepartment(jobinfo.getDepartment());
		} else {
			simpleInfo.setCompany("");
			simpleInfo.setJobTitle("");
			simpleInfo.setDepartment("");
		}
			
		// set Contactsimpleinfo by Contactname (with FieldOrder==0 or Get First )
		List<Contactname> names = contact.getContactnames();
		if (!CollectionUtils.isEmpty(names)) {
			Optional<Contactname> optName = names.stream().filter(n -> (n.getFieldOrder().equals(0))).findFirst();
			Contactname name;
			if (optName.isPresent())
				name = optName.get();
			else
				name = names.get(0);
			// Four name orders are stored. For a name taking the spaced branch, first Ann and last
			// Lee give Ann Lee for eastlastwestfirst and eastfirstwestfirst, and Lee Ann for
			// eastfirstwestlast and eastlastwestlast. In the other branch the parts are joined
			// without a space, and eastlastwestfirst takes last then first. A missing part leaves
			// no stray space: last Lee alone gives Lee.
			final String first = ((name.getFirstName() == null) ? "" : name.getFirstName());
			final String last = ((name.getLastName() == null) ? "" : name.getLastName());
			String fullnameFL = String.format("%s%s", first, last);
			String fullnameLF = String.format("%s%s", last, first);
			// Names without Chinese characters are joined with a single space
			if (!GlobalUtils.stringContainsChineseWord(fullnameFL)) {
				fullnameFL = String.format("%s %s", first, last);
				fullnameLF = String.format("%s %s", last, first);
				fullnameFL = fullnameFL.trim().replaceAll(" +", " ");
				fullnameLF = fullnameLF.trim().replaceAll(" +", " ");
				simpleInfo.setFullnameeastlastwestfirst(fullnameFL);
				simpleInfo.setFullnameeastfirstwestlast(fullnameLF);
			} else {
				simpleInfo.setFullnameeastlastwestfirst(fullnameLF);
				simpleInfo.setFullnameeastfirstwestlast(fullnameFL);
			}
			simpleInfo.setFullnameeastfirstwestfirst(fullnameFL);
			simpleInfo.setFullnameeastlastwestlast(fullnameLF);
			
			
		} else {
			simpleInfo.setFullnameeastfirstwestfirst("");
			simpleInfo.setFullnameeastfirstwestlast("");
			simpleInfo.setFullnameeastlastwestfirst("");
			simpleInfo.setFullnameeastlastwestlast("");
	
		}
		
		
		simpleInfo.setContact(contact);
		
		return contactSimpleInfoDao.save(simpleInfo);
	}
	
	
	
	/**
	 * Claims an image row created earlier by createContactImage. It looks the row up by guid, sets
	 * its type and times, links it to the contact, and adds it to the in-memory list. It returns
	 * null and changes nothing when the guid is empty or has no row. The contact's image list must
	 * be non-null.
	 */
	private Contactimage setContactContentImageByType(String tempContactImageGuid, ContactImageType imageType,
			Contact contact) {
		LOG.debug("[setContactContentImage] tempFileGuid: {}", tempContactImageGuid);
		if (StringUtil.IsStringNullorEmpty(tempContactImageGuid))
			return null;

		Contactimage image = contactImageDao.findOne(tempContactImageGuid);
		if (image == null)
			return null;

		image.setImageType(imageType);
		image.setCreateTime(new DateTime());
		image.setUpdateTime(new DateTime());

		image.setContact(contact);
		contact.getContactimages().add(image);

		// Only save Image
		LOG.debug("[setContactContentImage] Before contactImageDao.save() {}", image.getGuid());
		return contactImageDao.save(image);
	}
	
	
	private Contactimage setContactImageFromTempFolderByType(String tempFileGuid, ContactImageType imageType,
			Contact contact) throws IOException {

		LOG.debug("[setContactContentImage] tempFileGuid: {}", tempFileGuid);
		if (StringUtil.IsStringNullorEmpty(tempFileGuid))
			return null;

		// Create new temporary path from TempFileGuid (only one filepath for one
		// tempFileGuid)
		Path tempFullyFilePath = temporaryPathManager.createNewOne(tempFileGuid, "OOOXXX", false);
		Path tempFolderPath = tempFullyFilePath.getParent();
		File[] tempFiles = tempFolderPath.toFile().listFiles();
		if (tempFiles == null)
			return null;
		List<File> tempFileList = Arrays.asList(tempFiles);
		if (CollectionUtils.isEmpty(tempFileList))
			return null;
		tempFullyFilePath = tempFileList.get(0).toPath();

		LOG.debug("[setContactContentImage] tempFullyFilePath: {}", tempFullyFilePath);
		LOG.debug("[setContactContentImage] tempFullyFilePath.getFileName: {}", tempFullyFilePath.getFileName());

		// Move from temporary folder to contact card folder
		Path imageFullyFilePath = cardPathManager.createNewOne(contact.getGuid(),
				tempFullyFilePath.getFileName().toString(), true);
		LOG.debug("[setContactContentImage] imageFullyFilePath: {}", imageFullyFilePath);
		Files.createDirectories(imageFullyFilePath.getParent());
		Files.move(tempFullyFilePath, imageFullyFilePath, StandardCopyOption.REPLACE_EXISTING);

		Optional<String[]> fileListOptional = Optional.ofNullable(tempFolderPath.toFile().list());
		if (fileListOptional.isPresent() && fileListOptional.get().length == 0) {
			LOG.debug("[setContactContentImage] delete imageFolder: {}", tempFolderPath);
			Files.deleteIfExists(tempFolderPath);
		}

		// After move, change kind of the path to relative path
		String imageFilePath = cardPathManager.getRelativePath(imageFullyFilePath);

		Contactimage image = new Contactimage();
		image.setGuid(UUIDGenerator.getRandomUUID());
		image.setImageType(imageType);
		image.setFilepath(imageFilePath);

		// Compute sha1
		try (InputStream iStream = Files.newInputStream(imageFullyFilePath);) {
			image.setSha1(DigestUtils.sha1Hex(iStream));
		}

		// Read the whole image (the bytes are not used)
		Files.readAllBytes(imageFullyFilePath);

		// A new item in contactimage table

		image.setContact(contact);
		// Link the image to the contact
		contact.getContactimages().add(image);

		ContactimageActionLog actionLog = new ContactimageActionLog(contact.getGuid(), imageType); 
		actionLog.setFilePath(imageFilePath);
		actionLog.setActionType(ActionType.AT_ADD);
		actionLog.setActionTime(new DateTime());
		contactImageActionLogDao.save(actionLog);
		
		// Only save Image
		LOG.debug("[setContactContentImage] Before contactImageDao.save() {}", image.getGuid());

		return contactImageDao.save(image);
	}

	
	
	/**
	 * First half of the image flow. The bytes and their SHA-1 are stored as a row with no contact,
	 * and its guid is returned. That guid later reaches setContactContentImageByType as a front,
	 * rear or logo guid.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String createContactImage(byte[] imageContent) {
		LOG.debug("createContactImage 1");

		Contactimagewithcontent image = new Contactimagewithcontent();
		LOG.debug("createContactImage 2");
		image.setGuid(UUIDGenerator.getRandomUUID());
		image.setSha1(DigestUtils.sha1Hex(imageContent));
		image.setContentData(imageContent);
		
		LOG.debug("createContactImage 3");
		// Flushed, so that contactImageDao.findOne (the same table, another entity) finds it in this transaction.
		contactImageContentDao.saveAndFlush(image);
		
		LOG.debug("createContactImage 4");
		return image.getGuid();
	}
	
	
	/**
	 * Builds and saves name rows in input order, numbering fieldOrder 0, 1, 2 and so on. A null or
	 * empty input returns a new empty list and saves nothing. The address, date, job, phone, IM,
	 * email, URL and social helpers below follow the same pattern.
	 */
	private List<Contactname> generateContactNamesAndSaveToDB(List<ContactnameInfo> nameInfos, Contact contact) {
		List<Contactname> names = new ArrayList<>();
		if (CollectionUtils.isEmpty(nameInfos))
			return names;

		names = nameInfos.stream().map(info -> {
			Contactname name = info.newContactname();
			name.setContact(contact);
			return name;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactname name : names) {
			name.setFieldOrder(fieldOrder++);
		}

		return contactNameDao.save(names);
	}
	
	private List<Contactaddress> generateContactAddressesAndSaveToDB(List<ContactaddressInfo> addressInfos,
			Contact contact) {
		List<Contactaddress> addresses = new ArrayList<>();
		if (CollectionUtils.isEmpty(addressInfos))
			return addresses;

		addresses = addressInfos.stream().map(info -> {
			Contactaddress address = info.newContactaddress();
			address.setContact(contact);
			return address;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactaddress address : addresses) {
			address.setFieldorder(fieldOrder++);
		}

		return contactAddressDao.save(addresses);
	}

	private List<Contactdate> generateContactDatesAndSaveToDB(List<ContactdateInfo> dateInfos, Contact contact) {
		List<Contactdate> dates = new ArrayList<>();
		if (CollectionUtils.isEmpty(dateInfos))
			return dates;

		dates = dateInfos.stream().map(info -> {
			Contactdate date = info.newConctactdate();
			date.setContact(contact);
			return date;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactdate date : dates) {
			date.setFieldorder(fieldOrder++);
		}

		return contactDateDao.save(dates);
	}

	/**
	 * The fieldOrder set here is what generateContactSimpleInfoAndSaveToDB looks for when it picks
	 * the main company.
	 */
	private List<Contactjobinfo> generateContactJobinfosAndSaveToDB(List<ContactjobinfoInfo> jobinfoInfos,
			Contact contact) {
		List<Contactjobinfo> jobinfos = new ArrayList<>();
		if (CollectionUtils.isEmpty(jobinfoInfos))
			return jobinfos;

		jobinfos = jobinfoInfos.stream().map(info -> {
			Contactjobinfo jobinfo = info.newContactjobinfo();
			jobinfo.setContact(contact);
			return jobinfo;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactjobinfo job : jobinfos) {
			job.setFieldOrder(fieldOrder++);
		}

		return contactJobinfoDao.save(jobinfos);
	}

	/**
	 * fieldOrder follows the VO's order, so the first number given gets 0.
	 */
	private List<Contactphone> generateContactPhonesAndSaveToDB(List<ContactphoneInfo> phoneInfos, Contact contact) {
		List<Contactphone> phones = new ArrayList<>();
		if (CollectionUtils.isEmpty(phoneInfos))
			return phones;

		phones = phoneInfos.stream().map(info -> {
			Contactphone phone = info.newContactphone();
			phone.setContact(contact);
			return phone;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactphone phone : phones) {
			phone.setFieldorder(fieldOrder++);
		}

		return contactPhoneDao.save(phones);
	}

	/**
	 * Unlike the other helpers, custom data rows get no fieldOrder, and each input is validated
	 * first. The type must be present and, when a field setting exists for the guid, equal to the
	 * setting's type; an unknown setting guid is accepted. EMAIL and URL values over 128
	 * characters are refused: 128 passes, 129 throws. A throw aborts the whole update, and the
	 * caller's rollback restores the rows deleted by cleanAllContactFields.
	 */
	private List<Contactcustomdata> generateContactCustomdatasAndSaveToDB(List<ContactcustomdataInfo> customdatainfos,
			Contact contact) {
		List<Contactcustomdata> customdatas = new ArrayList<>();
		if (CollectionUtils.isEmpty(customdatainfos))
			return customdatas;

		customdatas = customdatainfos.stream().map(info -> {
			String customFieldSettingGuid = info.getCustomfieldSettingGuid();
			final Customfield fieldSetting = customFieldDao.findOne(customFieldSettingGuid);
			CustomFieldContactAttribute fieldType = info.getFieldType();

			if (fieldType == null)
				throw new RequestArgumentNotValidException("Input custom field type is null.");

			if (fieldSetting != null && (!fieldSetting.getCustomfieldcontactattribute().equals(fieldType)))
				throw new RequestArgumentNotValidException
					("Input custom field type is not the same with field setting.");

			if (fieldType.equals(CustomFieldContactAttribute.EMAIL))
				if (info.getTextValue().length() > 128)
					throw new RequestArgumentNotValidException(
						String.format("Custom email field is too long.(> %d)", 128));
			
			if (fieldType.equals(CustomFieldContactAttribute.URL))
				if (info.getTextValue().length() > 128)
					throw new RequestArgumentNotValidException(
						String.format("Custom URL field is too long.(> %d)", 128));
			
				
			Contactcustomdata custom = info.newContactcustomdata();
			custom.setContact(contact);
			custom.setFieldsettingguid(customFieldSettingGuid);
			return custom;
		}).collect(Collectors.toList());

		return contactCustomDataDao.save(customdatas);
	}

	private List<Contactim> generateContactIMsAndSaveToDB(List<ContactIMInfo> imInfos, Contact contact) {
		List<Contactim> ims = new ArrayList<>();
		if (CollectionUtils.isEmpty(imInfos))
			return ims;

		ims = imInfos.stream().map(info -> {
			Contactim im = info.newContactim();
			im.setContact(contact);
			return im;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactim im : ims) {
			im.setFieldorder(fieldOrder++);
		}

		return contactIMDao.save(ims);
	}

	private List<Contactemail> generateContactEmailsAndSaveToDB(List<ContactemailInfo> emailInfos, Contact contact) {
		List<Contactemail> emails = new ArrayList<>();
		if (CollectionUtils.isEmpty(emailInfos))
			return emails;

		emails = emailInfos.stream().map(info -> {
			Contactemail email = info.newContactemail();
			email.setContact(contact);
			return email;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactemail email : emails) {
			email.setFieldorder(fieldOrder++);
		}

		return contactEmailDao.save(emails);
	}

	private List<Contacturl> generateContactUrlsAndSaveToDB(List<ContacturlInfo> urlInfos, Contact contact) {
		List<Contacturl> urls = new ArrayList<>();
		if (CollectionUtils.isEmpty(urlInfos))
			return urls;

		urls = urlInfos.stream().map(info -> {
			Contacturl url = info.newContacturl();
			url.setContact(contact);
			return url;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contacturl url : urls) {
			url.setFieldorder(fieldOrder++);
		}

		return contactUrlDao.save(urls);
	}

	private List<Contactsocial> generateContactSocialsAndSaveToDB(List<ContactsocialInfo> socialInfos,
			Contact contact) {
		List<Contactsocial> socials = new ArrayList<>();
		if (CollectionUtils.isEmpty(socialInfos))
			return socials;

		socials = socialInfos.stream().map(info -> {
			Contactsocial social = info.newContactsocial();
			social.setContact(contact);
			return social;
		}).collect(Collectors.toList());

		int fieldOrder = 0;
		for (Contactsocial social : socials) {
			social.setFieldorder(fieldOrder++);
		}

		return contactSocialDao.save(socials);
	}

  /**
   * Builds the searchable text from names, addresses, phones, job info, IMs, emails, URLs,
   * socials, custom data, the note, the uniform number and the nickname; dates and the birthday
   * are not included. The type labels of addresses, phones, IMs, emails, URLs and socials go to
   * noNeedSearchString instead, so they change textSha1 without being searchable.
   */
  private String generateContactSearchContent(Contact newContact, StringBuilder noNeedSearchString) {
    StringBuilder totalContent = new StringBuilder();
    List<Contactname> contactNames = newContact.getContactnames();
    LOG.debug("[generateContactSearchContent] contactNames: {}", contactNames);

    if(!CollectionUtil.collectionEmpty(contactNames)) {
      contactNames.stream().forEach(contactName -> {
        //full name search
        totalContent.append(contactName.getLastName()).append(" ");
        totalContent.append(contactName.getFirstName()).append(" ");

        //tokenize search
        totalContent.append(contactName.getLastName());
        totalContent.append(contactName.getFirstName());
        totalContent.append(contactName.getLastName());

        totalContent.append(contactName.getFirstNamePronunce()).append(" ");
        totalContent.append(contactName.getLastNamePronunce()).append(" ");
        totalContent.append(contactName.getMiddleName()).append(" ");
        totalContent.append(contactName.getPrefix()).append(" ");
        totalContent.append(contactName.getSuffix()).append(" ");
      });
    }

    List<Contactaddress> contactAddresses = newContact.getContactaddresses();
    if(!CollectionUtil.collectionEmpty(contactAddresses)) {
      contactAddresses.stream().forEach(contactaddress -> {
        totalContent.append(contactaddress.getCountryName()).append(" ");
        totalContent.append(contactaddress.getCountryCode()).append(" ");
        totalContent.append(contactaddress.getCity()).append(" ");
        totalContent.append(contactaddress.getStreet()).append(" ");
        totalContent.append(contactaddress.getZip()).append(" ");
        totalContent.append(contactaddress.getState()).append(" ");
        // GetFullAddress is indexed beside the separate parts, so a search for the formatted
        // address string also matches.
        totalContent.append(contactaddress.GetFullAddress()).append(" ");
        noNeedSearchString.append(contactaddress.getAddressType().toString()).append(" ");
      });
    }

    List<Contactphone> contactphones = newContact.getContactphones();
    if(!CollectionUtil.collectionEmpty(contactphones)) {
      contactphones.stream().forEach(contactphone -> {
        totalContent.append(contactphone.getPhoneValue()).append(" ");
        noNeedSearchString.append(contactphone.getPhoneType().toString()).append(" ");
      });
    }

    List<Contactjobinfo> contactJobInfos = newContact.getContactjobinfos();
    if(!CollectionUtil.collectionEmpty(contactJobInfos)) {
      contactJobInfos.stream().forEach(contactjobinfo -> {
        totalContent.append(contactjobinfo.getCompanyName()).append(" ");
        totalContent.append(contactjobinfo.getConpanyPronunce()).append(" ");
        totalContent.append(contactjobinfo.getDepartment()).append(" ");
        totalContent.append(contactjobinfo.getJobTitle()).append(" ");
      });
    }

    List<Contactim> ims = newContact.getContactims();
    if (!CollectionUtils.isEmpty(ims)) {
      ims.stream().forEach((f) -> {
        totalContent.append(f.getImValue()).append(" ");
        noNeedSearchString.append(f.getImType().toString()).append(" ");
      });
    }

    List<Contactemail> emails = newContact.getContactemails();
    if (!CollectionUtils.isEmpty(emails)) {
      emails.stream().forEach((f) -> {
        totalContent.append(f.getEmailValue()).append(" ");
        noNeedSearchString.append(f.getEmailType().toString()).append(" ");
      });
    }

    List<Contacturl> urls = newContact.getContacturls();
    if (!CollectionUtils.isEmpty(urls)) {
      urls.stream().forEach((f) -> {
        totalContent.append(f.getUrlValue()).append(" ");
        noNeedSearchString.append(f.getUrlType().toString()).append(" ");
      });
    }
    List<Contactsocial> socials = newContact.getContactsocials();
    if (!CollectionUtils.isEmpty(socials)) {
      socials.stream().forEach((f) -> {
        totalContent.append(f.getSocialValue()).append(" ");
        noNeedSearchString.append(f.getSocialType().toString()).append(" ");
      });
    }
    List<Contactcustomdata> customs = newContact.getContactcustomdata();
    if (!CollectionUtils.isEmpty(customs)) {

      customs.stream().forEach((f) -> {
        // A picklist guid that has no content row adds nothing. Every other custom type is indexed
        // through ContactcustomdataInfo's text value.
        if(f.getFieldtype().equals(CustomFieldContactAttribute.PICKLIST)) {
          //如果是picklist
          String guid = f.getTextvalue();
          //查資料庫抓真正的文字
          PicklistContent content = picklistContentDao.findOne(guid);
          if(content != null) {
            totalContent.append(content.getContent()).append(" ");
          }
        } else {
          ContactcustomdataInfo info = new ContactcustomdataInfo(f);
          totalContent.append(info.getTextValue()).append(" ");
        }
      });
    }
    totalContent.append(newContact.getNote()).append(" ");
    totalContent.append(newContact.getUniformNumber()).append(" ");
    totalContent.append(newContact.getNickname()).append(" ");

    return totalContent.toString();
  }

  /**
   * Removes one category from each contact, for its owner, through REMOVE, which adds OTHER back
   * when no NORMAL category is left. An empty or null guid list does nothing. Contacts are
   * processed one at a time, so an exception on one rolls back the earlier ones through
   * rollbackFor.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void removeContactsFromCategory(List<String> contactGuids, String categoryGuid, String categoryOwnerAccountGuid) {
    if(CollectionUtils.isEmpty(contactGuids)) {
      return;
    }
    List<Contact> contacts = contactDao.findByGuidIn(contactGuids);
    Category category = categoryDao.findOne(categoryGuid);
    Account categoryOwner = accountDao.findOne(categoryOwnerAccountGuid);
    contacts.forEach(contact -> {
      updateCategoriesOfContact(contact, Arrays.asList(category), categoryOwner, ListSetBehavior.REMOVE, null);
    });

  }

  /**
   * Sets or clears favorite for each contact without duplicating. Adding happens only when the
   * account has no FAVORITE category on the contact, and clearing removes every FAVORITE category
   * of that account, so repeating a call changes nothing further. Empty input, no matching
   * contacts or an unknown account return silently.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void toggleFavoriteContacts(List<String> contactGuids, String accountGuid, boolean toggleFavorite) {
    if(CollectionUtils.isEmpty(contactGuids)) {
      return;
    }
    List<Contact> contacts = contactDao.findByGuidIn(contactGuids);
    if(CollectionUtils.isEmpty(contacts)) {
      return;
    }
    Account account = accountDao.findOne(accountGuid);
    if(account == null) {
      return;
    }
    Category favoriteCategory = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.FAVORITE);

    contacts.forEach(contact -> {
      List<Category> currentFavoriteCategories = getCategoriesOfContactByAccountAndType(contact, account, CategoryType.FAVORITE);
      if(toggleFavorite && currentFavoriteCategories.isEmpty()) {
        updateCategoriesOfContact(contact, Arrays.asList(favoriteCategory), account, ListSetBehavior.ADD, null);
      } else if(!toggleFavorite && !currentFavoriteCategories.isEmpty()) {
        updateCategoriesOfContact(contact, currentFavoriteCategories, account, ListSetBehavior.REMOVE, null);
      }
    });

  }

  /**
   * Guid-based entry point. An unknown contact or receiver returns silently rather than throwing.
   * A null or empty guid list becomes an empty list, which is what REMOVE_ALL callers pass.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void updateCategoriesOfContact(String contactGuid, List<String> categoryGuids, String contactReceiverAccountGuid, ListSetBehavior behavior, DateTime passedTime) {
    Contact contact = contactDao.findOne(contactGuid);
    if(contact == null) {
      return;
    }
    Account contactReceiver = accountDao.findOne(contactReceiverAccountGuid);
    if(contactReceiver == null) {
      return;
    }
    List<Category> categories = CollectionUtils.isEmpty(categoryGuids) ? new ArrayList<>() : categoryDao.findByGuidList(categoryGuids);
    updateCategoriesOfContact(contact, categories, contactReceiver, behavior, passedTime);
  }

  /**
   * Filters the contact's categories by one type and one owner. A null contact or category list
   * gives an empty list.
   */
  private List<Category> getCategoriesOfContactByAccountAndType(Contact contact, Account account, CategoryType type) {
    if(contact == null || contact.getCategoriesOwnMe() == null) {
      return new ArrayList<>();
    }
    List<Category> categories = contact.getCategoriesOwnMe().stream().filter(cate -> cate.getCategoryType().equals(type) && cate.getOwneraccount().equals(account)).collect(Collectors.toList());
    return categories;
  }

  /**
   * Returns null when the contact, the account or the status row is missing.
   */
  @Override
  public ContactStatusForAccountDto getContactStatusForAccount(String contactGuid, String accountGuid) {
    Contact contact = contactDao.findOne(contactGuid);
    if(contact == null) {
      return null;
    }
    Account account = accountDao.findOne(accountGuid);
    if(account == null) {
      return null;
    }
    Contactstatusforaccount status = contactStatusForAccountDao.findFirstByAccountAndContact(account, contact);
    if(status == null) {
      return null;
    }

    return new ContactStatusForAccountDto(status);
  }

  /**
   * Throws ItemNotFoundException, with different messages, both for an unknown guid and for a
   * soft-deleted contact.
   */
  @Override
  public void verifyContactGuid(String contactGuid){

    Contact contact = contactDao.findOne(contactGuid);
    if(contact == null) {
      throw new ItemNotFoundException("Contact guid is not found.");
    }
    if(contact.getIsDeleted()) {
      throw new ItemNotFoundException("Contact is marked as deleted.");
    }
  }

  /**
   * Null and empty input both throw. Duplicates are removed before counting, so [a, a, b] needs
   * two contacts found, not three.
   */
  @Override
  public void verifyContactGuids(List<String> contactGuids){
    if(contactGuids == null) {
      throw new ItemNotFoundException("Input contact GUIDs is null.");
    }
    if(contactGuids.isEmpty()) {
      throw new ItemNotFoundException("Input contact GUIDs list is empty.");
    }
    List<String> distinctContactGuids = contactGuids.stream().distinct().collect(Collectors.toList());
    List<Contact> contacts = contactDao.findByGuidIn(distinctContactGuids);
    if(contacts.size() != distinctContactGuids.size()) {
      throw new ItemNotFoundException("Some contact guids can not be found.");
    }
  }

  /**
   * Passes when every given guid is among the category's contacts. An empty guid list always
   * passes.
   */
  @Override
  public void verifyContactGuidsOfCategory(List<String> contactGuids, String categoryGuid){
    Category category = categoryDao.findOne(categoryGuid);
    if (category == null) {
      throw new ItemNotFoundException("Category is not found.");
    }
    List<String> contactGuidsOfCategory = category.getContacts().stream().map(contact -> contact.getGuid()).collect(Collectors.toList());
    if(!contactGuidsOfCategory.containsAll(contactGuids)) {
      throw new RequestArgumentNotValidException("Some contacts are not belonging to specified category.");
    }
  }

  /**
   * 通訊錄
   */

  @Override
  public String getOwnerGuidByContact(String contactGuid) {
    // Throws for an unknown contact. The owner account is expected to be set, since its guid is
    // read without a null check.
    Contact contact = contactDao.findOne(contactGuid);
    if (contact == null) {
      LOG.error("Contact is not found. ({})", contactGuid);
      throw new ItemNotFoundException("Contact is not found.");
    }
    Account owner = contact.getOwnerAccount();

    return owner.getGuid();
  }

  /**
   * Counts only non-deleted contacts the account owns within the filter's time range. An unknown
   * account gives 0.
   */
  @Override
  public Long getContactNumOwnedByAccount(String accountGuid, IntervalFilter intervalFilter) {
      Account ownerAccount = accountDao.findOne(accountGuid);
      if (ownerAccount == null) {
          return 0L;
      }
      LOG.debug("getContactNumOwnedByAccount ownerAccount={}, intervalFilter ={}", ownerAccount, intervalFilter);
      return contactDao.countByOwneraccountAndIsdeleted(ownerAccount.getGuid(), false, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
  }

  @Override
  public Contact getFirstContactOwnedByAccount(String accountGuid) {
    return contactDao.findFirstByIsdeletedAndOwneraccountGuid(false, accountGuid);
  }

  /**
   * Uncorrected contacts in the account's ALL category. Returns 0 when the account or the category
   * is missing.
   */
  @Override
  public Long getcontactNumUncorrectedByAccount(String accountGuid) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return 0L;
    }
    Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.ALL);
    if (categoryAll == null) {
      return 0L;
    }
    return contactDao.countUncorrectedByCategory(categoryAll.getGuid());
  }

  /**
   * Counts the ALL category. updateCategoriesOfContact uses this count when it recalibrates the
   * stored private count.
   */
  @Override
  public Long getContactNumAllInPrivateByAccount(String accountGuid) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return 0L;
    }
    Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.ALL);
    if (categoryAll == null) {
      return 0L;
    }
    return contactDao.countByCategory(categoryAll.getGuid());
  }

  @Override
  public Long getContactNumByCategory(String categoryGuid) {
    Long contactNum = contactDao.countByCategoryByNativeQuery(categoryGuid);
    return contactNum;
  }

  @Override
  public Long getContactNumByCategoryAndContactOwner(String categoryGuid, String contactOwnerGuid) {
    Long contactNum = contactDao.countByCategoryAndOwner(categoryGuid, contactOwnerGuid);
    return contactNum;
  }

  @Override
  public Long getContactNumByCategoryAndContactOwnerAndAccountCanView(String categoryGuid, String contactOwnerGuid, String canViewAccountGuid) {
    Long contactNum = contactDao.countByCategoryAndOwnerAndAccountCanView(categoryGuid, contactOwnerGuid, canViewAccountGuid);
    return contactNum;
  }

  /**
   * The owner's ALL category guid is passed to the DAO. Returns 0 when the owner or that category
   * is missing.
   */
  @Override
  public Long getContactNumUncategoryByContactOwner(String contactOwnerGuid) {
    Account contactOwner = accountDao.findOne(contactOwnerGuid);
    if (contactOwner == null) {
      return 0L;
    }
    Category allCategory = categoryDao.findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);
    if (allCategory == null) {
      return 0L;
    }

    Long contactNum = contactDao.countUncategoryByOwner(contactOwnerGuid, allCategory.getGuid());
    return contactNum;
  }

  @Override
  public Long getContactNumUncategoryByContactOwnerAndAccountCanView(String contactOwnerGuid, String canViewAccountGuid) {
    Account contactOwner = accountDao.findOne(contactOwnerGuid);
    if (contactOwner == null) {
      return 0L;
    }
    Category allCategory = categoryDao.findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);
    if (allCategory == null) {
      return 0L;
    }
    Long contactNum = contactDao.countUncategoryByOwnerAndAccountCanView(contactOwnerGuid, allCategory.getGuid(), canViewAccountGuid);

    return contactNum;
  }

  /**
   * Changes only the owner, after checking the new owner's owning limit. Category membership,
   * status rows and modifyTime stay as they are; only the search time is refreshed.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void setContactToNewOwner(String contactGuid, String accountGuid) {
    Contact contact = contactDao.findOne(contactGuid);

    if (contact == null) {
      throw new ItemNotFoundException("[setContactToNewOwner]Contact is not found.");
    }

    Account newOwner = accountDao.findOne(accountGuid);

    if (newOwner == null) {
      throw new ItemNotFoundException("[setContactToNewOwner]Account is not found.");
    }

    if (doesContactCountOwningReachLimit(accountGuid)) {
      throw new MaxCountExceededContactOwningException(WctSystemExceptionType.MAX_CONTACT_NUMBER_OWNING_REACHED.toString());
    }

    contact.setOwnerAccount(newOwner);

    //Update the search modify time before saving
    contact.setModifytimeforsearch(new DateTime().getMillis());
    contactDao.save(contact);
  }

  /**
   * Same owner change, after which the former owner receives a share through ADD. The former owner
   * is read before setOwnerAccount; reading it afterwards would return the new owner.
   */
  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void setContactToNewOwnerAndShareToOriginOwner(String contactGuid, String accountGuid) {
    Contact contact = contactDao.findOne(contactGuid);
    if (contact == null) {
      throw new ItemNotFoundException("Contact is not found.");
    }

    String originOwnerGuid = getOwnerGuidByContact(contactGuid);

    Account newOwner = accountDao.findOne(accountGuid);
    if (newOwner == null) {
      throw new ItemNotFoundException("Account is not found.");
    }

    if (doesContactCountOwningReachLimit(accountGuid)) {
      throw new MaxCountExceededContactOwningException(WctSystemExceptionType.MAX_CONTACT_NUMBER_OWNING_REACHED.toString());
    }
    contact.setOwnerAccount(newOwner);

    //Update the search modify time before saving
    contact.setModifytimeforsearch(new DateTime().getMillis());
    contactDao.save(contact);
    //Add debug log
    LOG.debug("[Morgan Debug modify time] setContactToNewOwnerAndShareToOriginOwner,contactGuid: {}", contactGuid);

    contactPublicService.shareContactToAccounts(contactGuid, Arrays.asList(originOwnerGuid), ListSetBehavior.ADD, null);
  }

  /**
   * Empty input gives an empty list. Otherwise the output follows the DAO's row order.
   */
  @Override
  public List<ContactSimpleInfoDuplicate> getContactSimpleInfoDuplicates(List<String> contactGuids) {
    if(CollectionUtils.isEmpty(contactGuids)) {
      return new ArrayList<>();
    }
    List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(contactGuids);
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();
    List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());

    return contactSimpleInfoDtos;
  }

	/**
	 * Groups duplicates among the contacts in the account's ALL category. Each contact is compared
	 * with those not yet scanned or grouped, and its matches join its group, or the group it
	 * already sits in. Example: A matches B, and B matches C, but A does not match C. A's turn
	 * forms [A, B] and leaves [C]; B's turn finds C and adds it to the group holding B, giving [A,
	 * B, C]. The pairwise comparison costs grow with the square of the contact count.
	 */
	@Override
	public List<List<ContactSimpleInfoDuplicate>> getDuplicateContacts(final String accountGuid) {
		List<List<ContactSimpleInfoDuplicate>> dupContacts = new ArrayList<>();

		Account account = accountDao.findOne(accountGuid);
		if (account == null) {
			return dupContacts;
		}

		Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.ALL);
		if (categoryAll == null) {
			return dupContacts;
		}

		NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();

		List<Contact> contacts = contactDao.findByCategory(categoryAll.getGuid());
		List<Contact> needscannedContacts = new ArrayList<>(contacts);
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			needscannedContacts.remove(contact);
			// Once nothing is left to compare against, later contacts cannot add matches, so the
			// loop stops early.
			if (needscannedContacts.isEmpty()) {
				break;
			}
			List<Contact> dup = getDuplicateContacts(contact, needscannedContacts);
			if (!dup.isEmpty()) {
				List<String> dupGroup = dup.stream().map(c -> c.getGuid()).collect(Collectors.toList());
				List<ContactSimpleInfoDuplicate> someoneList = null;
				for (List<ContactSimpleInfoDuplicate> list : dupContacts) {
					if (list.stream().anyMatch(c -> contact.getGuid().equals(c.getContactGuid()))) {
						someoneList = list;
						break;
					}
				}
				if (someoneList == null) {
					// A new group also includes the current contact. When the contact already sits
					// in a group, only its new matches are appended.
					dupGroup.add(contact.getGuid());
					List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(dupGroup);
					List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());
					dupContacts.add(contactSimpleInfoDtos);
				} else {
					List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(dupGroup);
					List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());
					someoneList.addAll(contactSimpleInfoDtos);
				}
				needscannedContacts.removeAll(dup);
			}
		}

		return dupContacts;
	}

	/**
	 * The current contact's marker text is built once and reused for every comparison.
	 */
	private List<Contact> getDuplicateContacts(final Contact contact, List<Contact> needscannedContacts) {
		String fullContactText = convertContactfulltext(contact);
		LOG.debug("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
		LOG.debug("fullContactText: {}", fullContactText);
		List<Contact> dupContacts = new ArrayList<>();
		for (Contact contact2 : needscannedContacts) {
			if (isContactDuplicatedStep1(contact, fullContactText, contact2)) {
				dupContacts.add(contact2);
			}
		}
		return dupContacts;
	}

	/**
	 * Markers keep the kinds apart in the joined text: ! before names, ^ before companies and #
	 * before emails, so a company cannot match a name.
	 */
	private String convertContactname(Contactname name) {
		return "!"+name.getFirstName()+name.getLastName();
	}

	private String convertContactcompany(Contactjobinfo jobinfo) {
		return "^"+jobinfo.getCompanyName();
	}

	private String convertContactemail(Contactemail email) {
		return "#"+email.getEmailValue();
	}

	/**
	 * Joins the marked names, companies and emails of one contact. The substring checks in the two
	 * duplicate steps run against this string as a quick filter.
	 */
	private String convertContactfulltext(final Contact contact) {
		String fullContactText = "";
		if (!CollectionUtils.isEmpty(contact.getContactnames())) {
			for (Contactname name : contact.getContactnames()) {
				fullContactText = fullContactText+ convertContactname(name);
			}
		}

		if (!CollectionUtils.isEmpty(contact.getContactjobinfos())) {
			for (Contactjobinfo jobinfo : contact.getContactjobinfos()) {
				fullContactText = fullContactText+ convertContactcompany(jobinfo);
			}
		}

		if (!CollectionUtils.isEmpty(contact.getContactemails())) {
			for (Contactemail email : contact.getContactemails()) {
				fullContactText = fullContactText+ convertContactemail(email);
			}
		}

		return fullContactText;
	}

	/**
	 * Exact comparison after the substring filter. A substring hit alone is not enough, since
	 * !AnnLe is contained in !AnnLee. The comparison is case-sensitive, and either side without
	 * names gives false.
	 */
	private boolean confirmEqualName(Contact c1, Contact c2) {
		List<Contactname> name1 = c1.getContactnames();
		List<Contactname> name2 = c2.getContactnames();
		if (CollectionUtils.isEmpty(name1) || CollectionUtils.isEmpty(name2)) {
			return false;
		}

		for (Contactname n1 : name1) {
			String n1String = convertContactname(n1);
			for (Contactname n2 : name2) {
				if (n1String.equals(convertContactname(n2))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean confirmEqualCompany(Contact c1, Contact c2) {
		List<Contactjobinfo> job1 = c1.getContactjobinfos();
		List<Contactjobinfo> job2 = c2.getContactjobinfos();
		if (CollectionUtils.isEmpty(job1) || CollectionUtils.isEmpty(job2)) {
			return false;
		}

		for (Contactjobinfo j1 : job1) {
			String j1String = convertContactcompany(j1);
			for (Contactjobinfo j2 : job2) {
				if (j1String.equals(convertContactcompany(j2))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean confirmEqualEmail(Contact c1, Contact c2) {
		List<Contactemail> email1 = c1.getContactemails();
		List<Contactemail> email2 = c2.getContactemails();
		if (CollectionUtils.isEmpty(email1) || CollectionUtils.isEmpty(email2)) {
			return false;
		}

		for (Contactemail e1 : email1) {
			String e1String = convertContactemail(e1);
			for (Contactemail e2 : email2) {
				if (e1String.equals(convertContactemail(e2))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Second stage: the contacts match when at least one company or one email is exactly equal.
	 * When contact2 has neither, the result is false, so equal names alone never make a duplicate.
	 */
	private boolean isContactDuplicatedStep2(final Contact contact1, final String fullContactText, final Contact contact2) {
		if (!CollectionUtils.isEmpty(contact2.getContactjobinfos())) {
			boolean companyEqual = contact2.getContactjobinfos().stream().anyMatch(j -> fullContactText.contains(convertContactcompany(j)));
			LOG.debug("contact2's jobs: **************************************");
			contact2.getContactjobinfos().forEach(n -> LOG.debug("{}", convertContactcompany(n)));
			if (!companyEqual || !confirmEqualCompany(contact1, contact2)) {
			} else {
				return true;
			}
		}

		if (!CollectionUtils.isEmpty(contact2.getContactemails())) {
			boolean emailEqual = contact2.getContactemails().stream().anyMatch(e -> fullContactText.contains(convertContactemail(e)));
			LOG.debug("contact2's emails: ********************************************");
			contact2.getContactemails().forEach(n -> LOG.debug("{}", convertContactemail(n)));
			if (!emailEqual || !confirmEqualEmail(contact1, contact2)) {
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * First stage, on names. When both contacts lack names, the check goes straight to the second
	 * stage; when only one lacks them, they differ. Otherwise a shared exact name is required
	 * before the second stage.
	 */
	private boolean isContactDuplicatedStep1(final Contact contact1, final String fullContactText, final Contact contact2) {
		if (CollectionUtils.isEmpty(contact2.getContactnames())) {
			if (!CollectionUtils.isEmpty(contact1.getContactnames())) {
				return false;
			} else {
				return isContactDuplicatedStep2(contact1, fullContactText, contact2);
			}
		} else {
			if (CollectionUtils.isEmpty(contact1.getContactnames())) {
				return false;
			} else {
				boolean nameEqual = contact2.getContactnames().stream().anyMatch(n -> fullContactText.contains(convertContactname(n)));
				LOG.debug("contact2's names: *************************************");
				contact2.getContactnames().forEach(n -> LOG.debug("{}", convertContactname(n)));
				if (!nameEqual || !confirmEqualName(contact1, contact2)) {
					return false;
				} else {
					return isContactDuplicatedStep2(contact1, fullContactText, contact2);
				}
			}
		}
	}

	/**
	 * Builds a ContactUpdateVo for mergedContactGuid that unions the fields of all contactGuids;
	 * the contact text itself is not saved here. List fields are de-duplicated by entity equality,
	 * and the guids on the info copies are cleared. Single values keep the first distinct value in
	 * findByGuidIn order and move the rest into the note. UC_CONTENT is always requested, plus one
	 * image component per image copied, and copying an image does write a new image row.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public ContactUpdateVo mergeContacts(final List<String> contactGuids, final String mergedContactGuid) {
		ContactUpdateVo result = new ContactUpdateVo();

		result.setContactGuid(mergedContactGuid);

		List<Contactname> contactnames = new ArrayList<>();
		List<Contactjobinfo> contactjobinfos = new ArrayList<>();
		List<Contactaddress> contactaddresses = new ArrayList<>();
		List<Contactphone> contactphones = new ArrayList<>();
		List<Contacturl> contacturls = new ArrayList<>();
		List<Contactemail> contactemails = new ArrayList<>();
		List<Contactim> contactims = new ArrayList<>();
		List<Contactsocial> contactsocials = new ArrayList<>();
		List<Contactdate> contactdates = new ArrayList<>();
		List<DateTime> birthdays = new ArrayList<>();
		List<String> uniformNumbers = new ArrayList<>();
		List<String> nicknames = new ArrayList<>();
		List<String> notes = new ArrayList<>();

		List<Contact> contacts = contactDao.findByGuidIn(contactGuids);
		for (Contact contact : contacts) {
			if (!CollectionUtils.isEmpty(contact.getContactnames())) {
				contactnames.addAll(contact.getContactnames());
			}

			if (!CollectionUtils.isEmpty(contact.getContactjobinfos())) {
				contactjobinfos.addAll(contact.getContactjobinfos());
			}

			if (!CollectionUtils.isEmpty(contact.getContactaddresses())) {
				contactaddresses.addAll(contact.getContactaddresses());
			}

			if (!CollectionUtils.isEmpty(contact.getContactphones())) {
				contactphones.addAll(contact.getContactphones());
			}

			if (!CollectionUtils.isEmpty(contact.getContacturls())) {
				contacturls.addAll(contact.getContacturls());
			}

			if (!CollectionUtils.isEmpty(contact.getContactemails())) {
				contactemails.addAll(contact.getContactemails());
			}

			if (!CollectionUtils.isEmpty(contact.getContactims())) {
				contactims.addAll(contact.getContactims());
			}

			if (!CollectionUtils.isEmpty(contact.getContactsocials())) {
				contactsocials.addAll(contact.getContactsocials());
			}

			if (!CollectionUtils.isEmpty(contact.getContactdates())) {
				contactdates.addAll(contact.getContactdates());
			}

			if (contact.getBirthday() != null) {
				birthdays.add(contact.getBirthday());
			}

			if (contact.getUniformNumber() != null) {
				uniformNumbers.add(contact.getUniformNumber());
			}

			if (contact.getNickname() != null) {
				nicknames.add(contact.getNickname());
			}

			if (contact.getNote() != null) {
				notes.add(contact.getNote());
			}
		}

		List<ContactnameInfo> names = contactnames.stream().distinct().map(i -> new ContactnameInfo(i)).collect(Collectors.toList());
		names.forEach(i -> i.setGuid(null));
		List<ContactjobinfoInfo> jobs = contactjobinfos.stream().distinct().map(i -> new ContactjobinfoInfo(i)).collect(Collectors.toList());
		jobs.forEach(i -> i.setGuid(null));
		List<ContactaddressInfo> addresses = contactaddresses.stream().distinct().map(i -> new ContactaddressInfo(i)).collect(Collectors.toList());
		addresses.forEach(i -> i.setGuid(null));
		List<ContactphoneInfo> phones = contactphones.stream().distinct().map(i -> new ContactphoneInfo(i)).collect(Collectors.toList());
		phones.forEach(i -> i.setGuid(null));
		List<ContacturlInfo> urls = contacturls.stream().distinct().map(i -> new ContacturlInfo(i)).collect(Collectors.toList());
		urls.forEach(i -> i.setGuid(null));
		List<ContactemailInfo> emails = contactemails.stream().distinct().map(i -> new ContactemailInfo(i)).collect(Collectors.toList());
		emails.forEach(i -> i.setGuid(null));
		List<ContactIMInfo> ims = contactims.stream().distinct().map(i -> new ContactIMInfo(i)).collect(Collectors.toList());
		ims.forEach(i -> i.setGuid(null));
		List<ContactsocialInfo> socials = contactsocials.stream().distinct().map(i -> new ContactsocialInfo(i)).collect(Collectors.toList());
		socials.forEach(i -> i.setGuid(null));
		List<ContactdateInfo> dates = contactdates.stream().distinct().map(i -> new ContactdateInfo(i)).collect(Collectors.toList());
		dates.forEach(i -> i.setGuid(null));

		birthdays = birthdays.stream().distinct().collect(Collectors.toList());
		// Birthdays are only de-duplicated, while the text values also drop blank entries, so a
		// blank nickname never becomes the merged nickname.
		uniformNumbers = uniformNumbers.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());
		nicknames = nicknames.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());
		notes = notes.stream().distinct().filter(s -> !StringUtils.isBlank(s)).collect(Collectors.toList());

		result.setNames(names);
		result.setJobinfos(jobs);
		result.setAddresses(addresses);
		result.setPhones(phones);
		result.setUrls(urls);
		result.setEmails(emails);
		result.setIMs(ims);
		result.setSocials(socials);
		result.setDates(dates);

		// Example of note assembly: notes "met at fair" and "call back", plus nicknames Al and
		// Ally, give nickname Al. The note is "met at fair", a blank line, "call back", a blank
		// line, NICKNAME:, then Ally on its own line. Extra birthdays are printed as yyyy-MM-dd.
		StringBuilder mergedNote = new StringBuilder();
		if (!CollectionUtils.isEmpty(notes)) {
			mergedNote.append(notes.get(0));
			if (notes.size()>1) {
				for (int j=1; j<notes.size(); j++) {
					mergedNote.append("\n\n");
					mergedNote.append(notes.get(j));
				}
			}
		}

		if (!CollectionUtils.isEmpty(birthdays)) {
			result.setBirthday(birthdays.get(0));
			if (birthdays.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("BIRTHDAY:");
				DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
				for (int j=1; j<birthdays.size(); j++) {
					mergedNote.append("\n");
					mergedNote.append(fmt.print(birthdays.get(j)));
				}
			}
		}

		if (!CollectionUtils.isEmpty(uniformNumbers)) {
			result.setUniformNumber(uniformNumbers.get(0));
			if (uniformNumbers.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("UNIFORM NUMBER:");
				for (int j=1; j<uniformNumbers.size(); j++) {
					mergedNote.append("\n");
					mergedNote.append(uniformNumbers.get(j));
				}
			}
		}

		if (!CollectionUtils.isEmpty(nicknames)) {
			result.setNickname(nicknames.get(0));
			if (nicknames.size()>1) {
				mergedNote.append("\n\n");
				mergedNote.append("NICKNAME:");
				for (int i=1; i<nicknames.size(); i++) {
					mergedNote.append("\n");
					mergedNote.append(nicknames.get(i));
				}
			}
		}

		result.setNote(mergedNote.toString());


		result.setBeCorrected(false);

		List<UpdateComponent> updateComponents = Lists.newArrayList();
		updateComponents.add(UpdateComponent.UC_CONTENT);
		result.setUpdateComponents(updateComponents.toArray(new UpdateComponent[updateComponents.size()]));

		// The merged contact must exist and have a non-null image list. Its own images are kept,
		// and only the missing types are filled.
		Contact contact = contactDao.findOne(mergedContactGuid);
		List<Contactimage> contactimages = contact.getContactimages();
		boolean bNeedFrontImage = true;
		boolean bNeedRearImage = true;
		boolean bNeedLogoImage = true;
		if (contactimages.stream().anyMatch(i -> ContactImageType.FRONT.equals(i.getImageType()))) {
			bNeedFrontImage = false;
		}
		if (contactimages.stream().anyMatch(i -> ContactImageType.REAR.equals(i.getImageType()))) {
			bNeedRearImage = false;
		}
		if (contactimages.stream().anyMatch(i -> ContactImageType.LOGO.equals(i.getImageType()))) {
			bNeedLogoImage = false;
		}

		// Missing types are taken from the contacts sorted by newest modifyTime first, so the most
		// recently modified contact that has a type provides it. Each copy is a new image row and
		// adds its update component.
		if (bNeedFrontImage || bNeedRearImage || bNeedLogoImage) {
			// take missing images from the most recently modified contacts first
			Comparator<Contact> timeComparator = (o1, o2) -> {
				return o1.getModifyTime().compareTo(o2.getModifyTime());
			};
			contacts.sort(timeComparator.reversed());

			for (int j=0; j<contacts.size(); j++) {
				Contact c = contacts.get(j);
				List<Contactimage> images = c.getContactimages();
				if (bNeedFrontImage && images.stream().anyMatch(i -> ContactImageType.FRONT.equals(i.getImageType()))) {
					bNeedFrontImage = false;
					result.setFrontImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.FRONT));
					updateComponents.add(UpdateComponent.UC_FRONT_IMAGE);
				}
				if (bNeedRearImage && images.stream().anyMatch(i -> ContactImageType.REAR.equals(i.getImageType()))) {
					bNeedRearImage = false;
					result.setRearImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.REAR));
					updateComponents.add(UpdateComponent.UC_BACK_IMAGE);
				}
				if (bNeedLogoImage && images.stream().anyMatch(i -> ContactImageType.LOGO.equals(i.getImageType()))) {
					bNeedLogoImage = false;
					result.setLogoImageFileGuid(saveContactImageToTempFolder(c.getGuid(), ContactImageType.LOGO));
					updateComponents.add(UpdateComponent.UC_LOGO);
				}
			}
			result.setUpdateComponents(updateComponents.toArray(new UpdateComponent[updateComponents.size()]));

		}

		return result;
	}

    /**
     * A copy of the contact's image as a new image row without a contact, whose guid updateContact
     * then gives to the merged contact.
     */
    private String saveContactImageToTempFolder(String contactGuid, ContactImageType imageType) {
        // An IOException from reading the image file is rethrown as UploadFileException. An
        // ItemNotFoundException for a missing image type passes through unchanged.
        try {
            return createContactImage(getImageContent(contactGuid, imageType));
        } catch (IOException e) {
            throw new UploadFileException("Save to temp folder failed. Reason: " + e.toString());
        }
    }

    /**
     * Writes the stream to a path built from a new guid and the given file name, creating the
     * parent folders first, and returns the guid, not the path. A blank file name is replaced by a
     * random one. The input stream is read to its end but not closed, so closing it stays with the
     * caller.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public String saveFileToTempFolder(String tempFilename, InputStream inStream) throws IOException {
        String tempFileGuid = UUIDGenerator.getRandomUUID();
        boolean autoRename = false;
        if (StringUtils.isBlank(tempFilename)) {
            tempFilename = UUIDGenerator.getRandomUUID();
        }
        Path tempFilePath = temporaryPathManager.createNewOne(tempFileGuid, tempFilename, autoRename);

        Files.createDirectories(tempFilePath.getParent());
        try (OutputStream outStream = Files.newOutputStream(tempFilePath, StandardOpenOption.CREATE);) {
            IOUtils.copy(inStream, outStream);
        }
        LOG.debug("tempFilePath.toString():{}", tempFilePath.toString());

        return tempFileGuid;

    }

    /**
     * Accounts whose status row is not marked removed. deleteContact uses this list to decide
     * whether a delete is blocked.
     */
    @Override
    public List<String> getAccountsHaveThisContactInPrivate(String contactGuid) {
        List<Contactstatusforaccount> statuses = contactStatusForAccountDao.findByContactGuid(contactGuid);
        List<String> accountGuids = statuses.stream().filter(s -> !s.getIsdeletedfromaccount()).map(s -> s.getAccount().getGuid()).collect(Collectors.toList());
        return accountGuids;
    }

    @Override
    public Long getContactNumByAll(String companyGuid) {
        return contactDao.countByIsdeletedwithCompany(false, companyGuid);
    }

    /**
     * Newest contact of the company by modifytime, fetched as a one-row page. Returns null when
     * the company has none.
     */
    @Override
    public Contact getLastModifyContact(String companyGuid) {
        Sort sortnew = new Sort(new Sort.Order(Sort.Direction.DESC, "modifytime"));
        PageRequest newpageRequest = new PageRequest(0, 1, sortnew);
        List<Contact> contacts = contactDao.getLastContactByCompanyGuid(companyGuid, newpageRequest).getContent();
        if (contacts.size() > 0) {
            return contacts.get(0);
        }

        return null;
    }

    /**
     * Splits contactGuids by membership in the account's FAVORITE category. Favorites come first,
     * then the rest, each group in input order. For example, input [a, b, c] with only b a
     * favorite gives (b, true), (a, false), (c, false). An unknown account throws.
     */
    @Override
    public List<GuidWithData<Boolean>> areContactsInAccountFavorite(String accountGuid, List<String> contactGuids) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) throw new ItemNotFoundException("account not found");
        List<String> favContactGuids = contactDao.findGuidByCategorytypeOfAccount(account, CategoryType.FAVORITE);

        List<String> notInFavGuids = new ArrayList<>(contactGuids);
        List<String> inFavGuids = new ArrayList<>(contactGuids);
        inFavGuids.retainAll(favContactGuids);
        notInFavGuids.removeAll(inFavGuids);

        List<GuidWithData<Boolean>> result = inFavGuids.stream().map(c -> new GuidWithData<>(c, true)).collect(Collectors.toList());
        List<GuidWithData<Boolean>> notInFavResult = notInFavGuids.stream().map(c -> new GuidWithData<>(c, false)).collect(Collectors.toList());
        result.addAll(notInFavResult);

        return result;
    }

    @Override
    public List<String> getContactGuidsOwnedByAccount(String accountGuid) {
        List<String> contactGuids = contactDao.findGuidOwnedByAccount(accountGuid);

        return contactGuids;
    }

    /**
     * Moves a contact from one account's private list to another's, mirroring the origin
     * categories except ALL and FAVORITE. Each origin category maps to a receiver category through
     * its inherited guid: a found one must belong to the receiver, and a missing one is created
     * and recorded on the origin category. The contact is added to the receiver, then removed from
     * the origin with REMOVE_ALL. With no origin categories the call throws.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void moveContactWithCategoriesOfAccountToAccount(String contactGuid, String accountGuid, String receiverAccountGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Contact is not found.");
        Account account = accountDao.findOne(accountGuid);
        if (account == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Origin account is not found.");
        Account receiverAccount = accountDao.findOne(receiverAccountGuid);
        if (receiverAccount == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Receiver account is not found.");

        List<Category> originalCategories = categoryDao.findByOwnerAndContactGuid(account, contactGuid)
                .stream()
                .filter(c -> !CategoryType.ALL.equals(c.getCategoryType()))
                .filter(c -> !CategoryType.FAVORITE.equals(c.getCategoryType()))
                .collect(Collectors.toList());

        //如果沒有categories就拋出例外
        if (CollectionUtils.isEmpty(originalCategories))
            throw new RequestArgumentNotValidException("There is no belonging category of account for contact, the contact is not in private of account.");

        String accountName = account.getDisplayName();
        List<String> targetCategoryGuids = new ArrayList<>();
        for (Category category : originalCategories) {
            String inheriteCateGuid = category.getInheritecategoryguid();
            Category inheriteCategory = null;
            //如果有繼承的guid試試看能不能找到
            if (!StringUtils.isEmpty(inheriteCateGuid)) {
                inheriteCategory = categoryDao.findOne(inheriteCateGuid);
                if (inheriteCategory != null) {
                    if (!inheriteCategory.getOwneraccount().getGuid().equals(receiverAccountGuid))
                        throw new RequestArgumentNotValidException("The contacts receiver is not previous account.");
                }
            }

            //如果找不到就新增一個並改掉原本category的繼承guid
            if (inheriteCategory == null) {
                String categoryName;
                if (category.getCategoryType().equals(CategoryType.OTHER)) {
                    // Names for created categories: OTHER becomes Other contacts(name), and any
                    // other category becomes its own name followed by (name). For example, Vendors
                    // from an account displayed as Sales becomes Vendors(Sales).
                    categoryName = String.format("Other contacts(%s)", accountName);
                } else {
                    categoryName = String.format("%s(%s)", category.getName(), accountName);
                }

                CategoryInfo newCateInfo = categoryService.createCategory(categoryName, receiverAccountGuid, null, false);

                category.setInheritecategoryguid(newCateInfo.getGuid());
                targetCategoryGuids.add(newCateInfo.getGuid());
            } else {
                targetCategoryGuids.add(inheriteCategory.getGuid());
            }
        }
        // The inherited guids are saved, so a later move to the same receiver reuses these
        // categories instead of creating new ones.
        categoryDao.save(originalCategories);
        List<Category> targetCategories = categoryDao.findByGuidList(targetCategoryGuids);
        // The receiver's add runs first, so a receiver over its private limit throws before the
        // origin loses the contact.
        updateCategoriesOfContact(contact, targetCategories, receiverAccount, ListSetBehavior.ADD, null);
        updateCategoriesOfContact(contact, new ArrayList<>(), account, ListSetBehavior.REMOVE_ALL, null);
    }

    /**
     * Reads MAX_CONTACT_COUNT_IN_PRIVATE from global info and parses it as a long. A non-numeric
     * value throws NumberFormatException.
     */
    private long getSettingMaxContactCountInPrivate() {
        Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");

        long maxCount = Long.parseLong(globalInfo.getConfigValue());

        return maxCount;
    }

    /**
     * Reports the limit as reached when the stored per-account count equals or exceeds it: 1000
     * held with a limit of 1000 gives true. No fresh database count is taken here.
     */
    @Override
    public boolean doesContactCountInPrivateReachLimit(String accountGuid) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) throw new ItemNotFoundException("Account is not found.");
        int contactCount = account.getContactcountinprivate();

        long maxCount = getSettingMaxContactCountInPrivate();

        if (contactCount >= maxCount) return true;

        return false;
    }

    /**
     * The owning limit is 1.2 times the private limit, computed in float and truncated: 1000 gives
     * 1200, and 999 gives 1198 because 1198.8 is cut down. The count covers non-deleted contacts
     * owned by the account from the earliest time to now.
     */
    private boolean doesContactCountOwningReachLimit(String accountGuid) {
        Long contactCount = contactDao.countByOwneraccountAndIsdeleted(accountGuid, false, GlobalUtils.getEarliestTime(), new DateTime());

        Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");
        long maxCount = (long) (Long.parseLong(globalInfo.getConfigValue()) * 1.2f);

        if (contactCount >= maxCount) return true;

        return false;
    }

    /**
     * Company-wide cap that depends on server type. For the two types in the first case, the cap
     * is MAX_CONTACT_COUNT_IN_DB and counts as reached when the count equals or exceeds it. For
     * the third listed type, a cap applies only under the trial condition below. Every other
     * server type has no cap.
     */
    private boolean doesContactCountInDbReachLimit(String companyGuid) {
        Long contactCount = contactDao.countByIsdeletedwithCompany(false, companyGuid);

        switch (registryService.GetServerType()) {
            case SYNOLOGY_NAS:
            case ASUSTOR_NAS:
                Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_DB");
                long maxCount = Long.parseLong(globalInfo.getConfigValue());

                if (contactCount >= maxCount) return true;

                return false;
            case ASUSTOR_NAS_AUTOMATION:
                // A cap of 500 applies only under a subscription licence still in a trial state,
                // and only once 30 days have passed since the start of the last subscription
                // period. A null last period means no cap.
                if (subscriptionService.getLicenseMode(companyGuid) == LicenseMode.SUBSCRIPTION &&
                        (subscriptionService.getSubScriptionStatus(companyGuid) == SubscriptionStatus.TRIAL
                                || subscriptionService.getSubScriptionStatus(companyGuid) == SubscriptionStatus.TRIAL_LEFT_2_WEEK)) {

                    SubscriptionPeriod lastSubscriptionPeriod = subscriptionService.getSubscriptionInfo(companyGuid).GetLastPeriod();

                    if (lastSubscriptionPeriod != null
                            && lastSubscriptionPeriod.getTimeRangeStart().plusDays(30).isBeforeNow()
                            && contactCount >= 500L)
                        return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public DateTime getContactModifyTimeByGuid(String contactGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) throw new ItemNotFoundException("Contact not found");
        return contact.getModifyTime();
    }

    /**
     * Lists every category of this account that holds the contact, as guid and name, without
     * filtering out deleted ones. An unknown contact or account gives an empty list.
     */
    @Override
    public List<ItemBasicVo> getBelongCategoriesByAccount(String contactGuid, String accountGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) return new ArrayList<>();

        Account account = accountDao.findOne(accountGuid);
        if (account == null) return new ArrayList<>();

        List<Category> allCategories = contact.getCategoriesOwnMe();
        List<Category> myCurrentCategories = allCategories.stream().filter(c -> account.equals(c.getOwneraccount())).collect(Collectors.toList());
        List<ItemBasicVo> result = myCurrentCategories.stream().map(c -> new ItemBasicVo(c.getGuid(), c.getName())).collect(Collectors.toList());

        return result;
    }

    @Override
    public List<ContactimageActionLog> getContactImagesBetweenUpdateTimeAsc(DateTime beginTime, DateTime endTime) {
        List<ContactimageActionLog> actionLogs = contactImageActionLogDao.findBetweenUpdateTimeAsc(beginTime, endTime);

        return actionLogs;
    }

    @Override
    public List<ContactInfoForEs> getContactForEsByContactGuids(List<String> contactGuids) {
        List<ContactInfoForEs> contacts = contactDao.findByGuidIn(contactGuids).stream()
                .map(c -> new ContactInfoForEs(c))
                .collect(Collectors.toList());

        return contacts;
    }

    /**
     * Copies a stored image file into the row's content column. Returns false when the row has no
     * file path or the file cannot be read. Returns true when the copy is saved, and also when no
     * row has that guid.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public boolean insertImageFileToDB(String contactImageGuid) throws IOException {
        Contactimagewithcontent image = contactImageContentDao.findOne(contactImageGuid);
        if (image != null) {
            String contactImageRelativePath = image.getFilepath();
            if(StringUtil.IsStringNullorEmpty(image.getFilepath()))
                return false;
            Path originFullyFilePath = cardPathManager.getFullyPath(contactImageRelativePath);

            byte[] arrayByte = null;
            try (InputStream inputStream = Files.newInputStream(originFullyFilePath)) {
                arrayByte = IOUtils.toByteArray(inputStream);
            }catch (Exception ex){
                return false;
            }
            if(arrayByte == null)
                return false;
            image.setContentData(arrayByte);
            contactImageContentDao.save(image);
        }
        return true;
    }

    /**
     * Deletes the image file and then its folder, leaving the row in place. Every exception is
     * swallowed, so a non-empty folder or a missing file ends the call quietly after whatever
     * deletion succeeded.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteContactImageFile(String contactImageGuid) {
        try {
            Contactimagewithcontent image = contactImageContentDao.findOne(contactImageGuid);
            if (image != null) {
                String contactImageRelativePath = image.getFilepath();
                Path originFullyFilePath = cardPathManager.getFullyPath(contactImageRelativePath);
                Files.delete(originFullyFilePath);
                Files.delete(originFullyFilePath.getParent());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Marks an image content row deleted. When the file is present, the row is marked directly.
     * When the file is absent, or there is no path, the row is marked only if the card root
     * exists; otherwise ItemNotFoundException is thrown, so no rows are marked while the root
     * itself is missing.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void checkAndMarkContactImageContentToDeleted(String contactImageGuid) {
        Contactimagewithcontent image = contactImageContentDao.findOne(contactImageGuid);
        if (image == null) return;

        String contactImageRelativePath = image.getFilepath();

        boolean originFullyFilePathExist = false;
        if (image.getFilepath() != null) {
            Path originFullyFilePath = cardPathManager.getFullyPath(contactImageRelativePath);
            originFullyFilePathExist = Files.exists(originFullyFilePath);
            LOG.debug("originFullyFilePath: {}", originFullyFilePath);
            LOG.debug("originFullyFilePathExist: {}", originFullyFilePathExist);
        } else {
            LOG.debug("originFullyFilePath: null");
            LOG.debug("originFullyFilePathExist: {}", originFullyFilePathExist);
        }

        if (originFullyFilePathExist) {
            LOG.debug("Mark contactimagewithcontent[guid={}] is deleted to true", contactImageGuid);
            image.setIsdeleted(true);
            contactImageContentDao.save(image);
        } else {
            Path rootPath = cardPathManager.getRootPath();
            boolean rootPathExist = Files.exists(rootPath);
            LOG.debug("Card rootPath: {}", rootPath);
            LOG.debug("RootPathExist: {}", rootPathExist);

            if (!rootPathExist) {
                LOG.error("Card root path not found...");
                throw new ItemNotFoundException("Card root path not found");
            }

            LOG.debug("Mark contactimagewithcontent[guid={}] is deleted to true", contactImageGuid);
            image.setIsdeleted(true);
            contactImageContentDao.save(image);
        }

    }

    /**
     * Returns the first limitNumber rows that have no content data and are not deleted, as info
     * objects. These are the rows whose bytes insertImageFileToDB can fill from files.
     */
    @Override
    public List<ContactimageInfo> getImagesWithoutBinaryDataWithLimit(int limitNumber) {
        List<Contactimagewithcontent> images = contactImageContentDao.findByContentDataAndIsdeleted(new PageRequest(0, limitNumber), null, false).getContent();
        List<ContactimageInfo> infos = images.stream().map(image -> new ContactimageInfo(image)).collect(Collectors.toList());

        return infos;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteContactImageData(String contactImageGuid) {
        contactImageContentDao.delete(contactImageGuid);
    }


    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void UpdateAllContactWithCompanyGuid(String companyGuid) {
        contactDao.updateContactWithCompanyGuid(companyGuid);
    }

}
