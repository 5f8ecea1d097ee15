package com.zenvetia.worldcard.team.service.impl;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactImageActionLogDao;
import com.zenvetia.worldcard.team.dao.ContactImageContentDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.dto.ContactInfoForEs;
import com.zenvetia.worldcard.team.dto.ContactimageInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.ContactimageActionLog;
import com.zenvetia.worldcard.team.entity.Contactimagewithcontent;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactImageType;
import com.zenvetia.worldcard.team.enums.LicenseMode;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.SubscriptionStatus;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.files.PathManager;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.service.SubscriptionService;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.ItemBasicVo;
import com.zenvetia.worldcard.team.web.api.vo.SubscriptionPeriod;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {
    private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private ContactDao contactDao;

    @Autowired
    private RegistryService registryService;

    @Autowired
    private SubscriptionService subscriptionService;

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CategoryDao categoryDao;

    @Autowired
    private CategoryService categoryService;

    @Autowired
    private ContactImageContentDao contactImageContentDao;

    @Autowired
    private ContactStatusForAccountDao contactStatusForAccountDao;

    @Autowired
    private PathManager cardPathManager;

    @Autowired
    private ContactImageActionLogDao contactImageActionLogDao;

    @Autowired
    private PathManager temporaryPathManager;

    private String saveContactImageToTempFolder(String contactGuid, ContactImageType imageType) {
        String tempFileGuid = "";
        return tempFileGuid;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public String saveFileToTempFolder(String tempFilename, InputStream inStream) throws IOException {
        String tempFileGuid = UUIDGenerator.getRandomUUID();
        boolean autoRename = false;
        // A blank name is replaced with a random UUID so the path always has a file name. The
        // caller gets back the folder guid, not the file name.
        if (StringUtils.isBlank(tempFilename)) {
            tempFilename = UUIDGenerator.getRandomUUID();
        }
        Path tempFilePath = temporaryPathManager.createNewOne(tempFileGuid, tempFilename, autoRename);

        // The guid folder may not exist yet, and newOutputStream does not create parent
        // directories.
        Files.createDirectories(tempFilePath.getParent());
        try (OutputStream outStream = Files.newOutputStream(tempFilePath, StandardOpenOption.CREATE);) {
            IOUtils.copy(inStream, outStream);
        }
        LOG.debug("tempFilePath.toString():{}", tempFilePath.toString());

        return tempFileGuid;

    }

    @Override
    public List<String> getAccountsHaveThisContactInPrivate(String contactGuid) {
        List<Contactstatusforaccount> statuses = contactStatusForAccountDao.findByContactGuid(contactGuid);
        // Accounts that removed the contact from their private list are left out.
        List<String> accountGuids = statuses.stream().filter(s -> !s.getIsdeletedfromaccount()).map(s -> s.getAccount().getGuid()).collect(Collectors.toList());
        return accountGuids;
    }

    @Override
    public Long getContactNumByAll(String companyGuid) {
        return contactDao.countByIsdeletedwithCompany(false, companyGuid);
    }

    @Override
    public Contact getLastModifyContact(String companyGuid) {
        Sort sortnew = new Sort(new Sort.Order(Sort.Direction.DESC, "modifytime"));
        // A page of size one sorted by modifytime descending returns only the most recently
        // modified contact.
        PageRequest newpageRequest = new PageRequest(0, 1, sortnew);
        List<Contact> contacts = contactDao.getLastContactByCompanyGuid(companyGuid, newpageRequest).getContent();
        if (contacts.size() > 0) {
            return contacts.get(0);
        }

        // A company with no contacts gives null rather than throwing.
        return null;
    }

    @Override
    public List<GuidWithData<Boolean>> areContactsInAccountFavorite(String accountGuid, List<String> contactGuids) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) throw new ItemNotFoundException("account not found");
        List<String> favContactGuids = contactDao.findGuidByCategorytypeOfAccount(account, CategoryType.FAVORITE);

        // The input is split into favourites and non-favourites. Favourites come first in the
        // result and the other guids follow, so the input order is not kept. A guid given twice
        // appears twice with the same flag.
        List<String> notInFavGuids = new ArrayList<>(contactGuids);
        List<String> inFavGuids = new ArrayList<>(contactGuids);
        inFavGuids.retainAll(favContactGuids);
        notInFavGuids.removeAll(inFavGuids);

        List<GuidWithData<Boolean>> result = inFavGuids.stream().map(c -> new GuidWithData<>(c, true)).collect(Collectors.toList());
        List<GuidWithData<Boolean>> result1 = notInFavGuids.stream().map(c -> new GuidWithData<>(c, false)).collect(Collectors.toList());
        result.addAll(result1);

        return result;
    }

    @Override
    public List<String> getContactGuidsOwnedByAccount(String accountGuid) {
        List<String> contactGuids = contactDao.findGuidOwnedByAccount(accountGuid);

        return contactGuids;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void moveContactWithCategoriesOfAccountToAccount(String contactGuid, String accountGuid, String receiverAccountGuid) {
        Contact contact = (Contact) contactDao.findOne(contactGuid);
        if (contact == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Contact is not found.");
        Account account = accountDao.findOne(accountGuid);
        if (account == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Origin account is not found.");
        Account receiverAccount = accountDao.findOne(receiverAccountGuid);
        if (receiverAccount == null)
            throw new ItemNotFoundException("[moveContactWithCategoriesOfAccountToAccount]Receiver account is not found.");

        // The ALL and FAVORITE categories are never carried over. Only named and OTHER categories
        // take part in the move.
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
                    // A category that was inherited before may only be reused when it belongs to
                    // the receiver. Any other owner aborts the move, which rolls back every
                    // category created so far.
                    if (!inheriteCategory.getOwneraccount().getGuid().equals(receiverAccountGuid))
                        throw new RequestArgumentNotValidException("The contacts receiver is not previous account.");
                }
            }

            //如果找不到就新增一個並改掉原本category的繼承guid
            if (inheriteCategory == null) {
                String categoryName;
                if (category.getCategoryType().equals(CategoryType.OTHER)) {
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
        // The categories must be saved with their new inherited guids before the contact is moved.
        // A later move of the same contact from this account then finds and reuses these
        // categories in the receiver rather than creating duplicates.
        categoryDao.save(originalCategories);
        List<Category> targetCategories = categoryDao.findByGuidList(targetCategoryGuids);
        // The contact is added to the receiver's categories first and only then removed from every
        // category of the origin account. If the add throws, the whole method rolls back and the
        // contact stays with the origin account.
        updateCategoriesOfContact(contact, targetCategories, receiverAccount, ListSetBehavior.ADD, null);
        updateCategoriesOfContact(contact, new ArrayList<>(), account, ListSetBehavior.REMOVE_ALL, null);
    }

    private long getSettingMaxContactCountInPrivate() {
        Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");

        // The setting is stored as text. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        long maxCount = Long.parseLong(globalInfo.getConfigValue());

        return maxCount;
    }

    @Override
    public boolean doesContactCountInPrivateReachLimit(String accountGuid) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) throw new ItemNotFoundException("Account is not found.");
        int contactCount = account.getContactcountinprivate();

        long maxCount = getSettingMaxContactCountInPrivate();

        // Reaching the limit exactly already counts as full. With a limit of 1000, an account
        // holding 1000 contacts cannot add more.
        if (contactCount >= maxCount) return true;

        return false;
    }

    private boolean doesContactCountOwningReachLimit(String accountGuid) {
        Long contactCount = contactDao.countByOwneraccountAndIsdeleted(accountGuid, false, GlobalUtils.getEarliestTime(), new DateTime());

        Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_PRIVATE");
        // The owning limit is 1.2 times the private limit, truncated toward zero. For example, a
        // configured 1000 gives 1200 and 999 gives 1198. The product is computed in float, so very
        // large settings lose precision.
        long maxCount = (long) (Long.parseLong(globalInfo.getConfigValue()) * 1.2f);

        if (contactCount >= maxCount) return true;

        return false;
    }

    private boolean doesContactCountInDbReachLimit(String companyGuid) {
        Long contactCount = contactDao.countByIsdeletedwithCompany(false, companyGuid);

        switch (registryService.GetServerType()) {
            case SYNOLOGY_NAS:
            case ASUSTOR_NAS:
                Globalinfo globalInfo = globalInfoService.getPropertiesByKey("MAX_CONTACT_COUNT_IN_DB");
                long maxCount = Long.parseLong(globalInfo.getConfigValue());

                if (contactCount >= maxCount) return true;

                return false;
            // This type is only capped during a subscription trial. The cap is 500 non-deleted
            // contacts, and it applies only once the last subscription period started more than 30
            // days ago. A null last period never blocks.
            case ASUSTOR_NAS_AUTOMATION:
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
            // Other server types have no database-wide contact limit.
            default:
                return false;
        }
    }

    @Override
    public DateTime getContactModifyTimeByGuid(String contactGuid) {
        Contact contact = (Contact) contactDao.findOne(contactGuid);
        if (contact == null) throw new ItemNotFoundException("Contact not found");
        return contact.getModifyTime();
    }

    @Override
    public List<ItemBasicVo> getBelongCategoriesByAccount(String contactGuid, String accountGuid) {
        Contact contact = (Contact) contactDao.findOne(contactGuid);
        // A missing contact or account gives an empty list rather than an exception.
        if (contact == null) return new ArrayList<>();

        Account account = accountDao.findOne(accountGuid);
        if (account == null) return new ArrayList<>();

        List<Category> allCategories = contact.getCategoriesOwnMe();
        // Only categories owned by this account are returned, which hides other accounts'
        // categories of a shared contact.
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

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public boolean insertImageFileToDB(String contactImageGuid) throws IOException {
        // A missing image row counts as success. False is returned only when the row has no file
        // path or the file cannot be read.
        Contactimagewithcontent image = contactImageContentDao.findOne(contactImageGuid);
        if (image != null) {
            String contactImageRelativePath = image.getFilepath();
            if(StringUtil.IsStringNullorEmpty(image.getFilepath()))
                return false;
            Path originFullyFilePath = cardPathManager.getFullyPath(contactImageRelativePath);

            byte[] arrayByte = null;
            // Read failures are turned into a false return, so nothing is thrown and the
            // transaction is not rolled back.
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

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteContactImageFile(String contactImageGuid) {
        // The image file is deleted first and then its folder. Files.delete on the folder succeeds
        // only when it is empty. Every failure is swallowed, so this method never throws.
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
     * The row is marked deleted whether or not the file exists. A missing file is only accepted
     * while the card root directory exists.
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

            // When the root is absent the exception rolls the transaction back and the row stays
            // unmarked.
            if (!rootPathExist) {
                LOG.error("Card root path not found...");
                throw new ItemNotFoundException("Card root path not found");
            }

            LOG.debug("Mark contactimagewithcontent[guid={}] is deleted to true", contactImageGuid);
            image.setIsdeleted(true);
            contactImageContentDao.save(image);
        }

    }

    @Override
    public List<ContactimageInfo> getImagesWithoutBinaryDataWithLimit(int limitNumber) {
        // This selects rows whose content is still null and that are not deleted, taking only the
        // first page. The limit must be at least one, or PageRequest throws
        // IllegalArgumentException.
        List<Contactimagewithcontent> images = contactImageContentDao.findByContentDataAndIsdeleted(new PageRequest(0, limitNumber), null, false).getContent();
        List<ContactimageInfo> infos = images.stream().map(image -> new ContactimageInfo(image)).collect(Collectors.toList());

        return infos;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void deleteContactImageData(String contactImageGuid) {
        // Only the database row is removed. Any file on disk is left in place.
        contactImageContentDao.delete(contactImageGuid);
    }


    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
    public void UpdateAllContactWithCompanyGuid(String companyGuid) {
        contactDao.updateContactWithCompanyGuid(companyGuid);
    }

}
