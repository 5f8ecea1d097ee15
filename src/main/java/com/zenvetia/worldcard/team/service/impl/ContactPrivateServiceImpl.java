package com.zenvetia.worldcard.team.service.impl;

import com.google.gson.Gson;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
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
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.dto.ContactInfoForRequest;
import com.zenvetia.worldcard.team.dto.ContactaddressInfo;
import com.zenvetia.worldcard.team.dto.ContactjobinfoInfo;
import com.zenvetia.worldcard.team.dto.ContactphoneInfo;
import com.zenvetia.worldcard.team.dto.ContacturlInfo;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactFieldType;
import com.zenvetia.worldcard.team.enums.ContactPhoneType;
import com.zenvetia.worldcard.team.enums.ContactUrlType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RecordUpdateException;
import com.zenvetia.worldcard.team.exception.UploadFileException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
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
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoExVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactInfoVoForWCT;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read and write operations on contacts as seen by one account. Every public method runs inside a
 * Spring transaction because the annotation is on the class. The private helpers run within the
 * caller's transaction.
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

    @Autowired
    private PathManager cardPathManager;

    @Autowired
    private ElasticSearchService elasticSearchService;

    @Autowired
    @Qualifier("accountInfoDtoMapper")
    private DtoMapper<Account, AccountInfo> accountInfoDtoMapper;

    @Autowired
    private ContactImageActionLogDao contactImageActionLogDao;
    @Autowired
    private PathManager temporaryPathManager;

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
     * Creates three sample contacts for a new account, in this order. Each call handles its own
     * failures.
     */
    @Override
    public void CreateDefaultContact(String accountGuid, String companyGuid) {
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/chinese_TC.JPG", "default_card_json/chinese_TC.json");
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/english.JPG", "default_card_json/english.json");
        CreateOneCountryContact(accountGuid, companyGuid, "default_card_image/chinese_SC.JPG", "default_card_json/chinese_SC.json");
    }

    /**
     * Builds one sample contact from a bundled JSON file and card image. Any exception is logged
     * and swallowed, so a failure for one language does not stop the other calls in
     * CreateDefaultContact.
     */
    private void CreateOneCountryContact(String accountGuid, String companyGuid, String imageName, String JsonName) {
        LOG.debug("CreateDefaultContact accountGuid={} imageName ={},JsonName={}", accountGuid, imageName, JsonName);

        try {
            ClassLoader classLoader = getClass().getClassLoader();
            // getFile() returns the URL path, which is still percent-encoded (for example, a space
            // is "%20"). It must be decoded before it can be used as a filesystem path. URLDecoder
            // also turns '+' into a space.
            String url = classLoader.getResource(JsonName).getFile();

            url = URLDecoder.decode(url, "UTF-8");
            // This works only when the resource is a plain file on disk, because the resulting
            // path is later opened with Files and FileReader.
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
            // The image is stored before the JSON is checked. Its returned id is passed to
            // createContact as the front-image argument.
            String FrontfileID = saveFileToTempFolder(JpgFile);
            LOG.debug("CreateDefaultContact engFront={}", FrontfileID);
            if (Files.exists(ContactJsonFile)) {
                LOG.debug("CreateDefaultContact 1");
                try (FileReader fr = new FileReader(ContactJsonFile.toFile());) {
                    LOG.debug("CreateDefaultContact 2");
                    Gson gson = new Gson();
                    ContactCreationVo vo = gson.fromJson(fr, ContactCreationVo.class);
                    // The new account is both the creator and the only entry in the share list.
                    vo.setCreatorAccountGuid(accountGuid);
                    vo.setShareToAccountGuids(new String[]{accountGuid});
                    LOG.debug("CreateDefaultContact vo=", vo);
                    // The client creation time is set at import, not taken from the JSON.
                    vo.setClientCreatedTime(DateTime.now());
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
     * Reads the whole file into memory and hands the bytes to createContactImage. An IOException
     * is rethrown as UploadFileException. Since this method declares no checked exception,
     * UploadFileException is unchecked, and the outer catch in CreateOneCountryContact absorbs it.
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
            // Only MAIN, BUSINESS_TEL and BUSINESS_FAX phones are kept. Any other phone type is
            // dropped.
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
        // beSharedAccounts stays unset when the contact has no view list.
        if (accounts != null) {
            List<AccountInfoLess> accountInfos = accounts.stream().map(a -> new AccountInfoLess(a)).collect(Collectors.toList());
            retVo.setBeSharedAccounts(accountInfos);
        }

        Account myAccount = accountDao.findOne(accountGuid);
        // Only categories owned by the requesting account are included. Deleted categories are
        // filtered out.
        List<CategoryInfo> belongMyCategoryInfos = categoryDao.findByOwnerAndContactGuid(myAccount, contact.getGuid())
                .stream().filter(c -> !c.isDeleted()).map(c -> new CategoryInfo(c)).collect(Collectors.toList());
        retVo.setBelongCategories(belongMyCategoryInfos);
        // The favorite flag is only ever set to true here, never cleared.
        if (belongMyCategoryInfos.stream().anyMatch(c -> CategoryType.FAVORITE.equals(c.getCategoryType())))
            retVo.setBeFavorite(true);

        return retVo;
    }

    @Override
    public void verifyModifyTime(String contactGuid, DateTime modifyTime, String AccountGuid) {
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) {
            // A missing contact fails here, unlike the read methods, which return null.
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
        // Loads the contact a second time through the shared builder, so this view and the status
        // come from separate reads within the same transaction.
        ContactInfoVoForWCT retVo = getContactInfoVoForWCTByGuid(contactGuid, curAccountID);
        ContactInfoExVo retVoEx = new ContactInfoExVo(retVo, contactStatus, contact);
        LOG.debug("getContactInfoExByGuid ContactInfoExVo ={}", retVoEx);
        return retVoEx;
    }

}
