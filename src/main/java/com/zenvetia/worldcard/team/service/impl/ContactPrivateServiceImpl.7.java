package com.zenvetia.worldcard.team.service.impl;
import com.zenvetia.worldcard.team.Utils.CollectionUtil;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dao.PicklistContentDao;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDuplicate;
import com.zenvetia.worldcard.team.dto.ContactStatusForAccountDto;
import com.zenvetia.worldcard.team.dto.ContactcustomdataInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactaddress;
import com.zenvetia.worldcard.team.entity.Contactcustomdata;
import com.zenvetia.worldcard.team.entity.Contactemail;
import com.zenvetia.worldcard.team.entity.Contactim;
import com.zenvetia.worldcard.team.entity.Contactjobinfo;
import com.zenvetia.worldcard.team.entity.Contactname;
import com.zenvetia.worldcard.team.entity.Contactphone;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactsocial;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.entity.Contacturl;
import com.zenvetia.worldcard.team.entity.PicklistContent;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.CustomFieldContactAttribute;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.WctSystemExceptionType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactOwningException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction. Methods marked rollbackFor = Exception also roll back
 * on checked exceptions, not only on runtime ones.
 */
@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {

  private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

  @Autowired
  private ContactPublicService contactPublicService;

  @Autowired
  private ContactDao contactDao;

  @Autowired
  private AccountDao accountDao;

  @Autowired
  private CategoryDao categoryDao;

  @Autowired
  private AccountPrivateSettingService accountPrivateSettingService;

  @Autowired
  private ContactSimpleInfoDao contactSimpleInfoDao;

  @Autowired
  private ContactStatusForAccountDao contactStatusForAccountDao;

  @Autowired
  private PicklistContentDao picklistContentDao;

  /**
   * Builds the free-text search string for a contact from its names, addresses, phones, job info,
   * IMs, emails, URLs, socials, custom data, note, uniform number and nickname, with values
   * separated by spaces. Type labels (address, phone, IM, email, URL, social) go into the caller's
   * noNeedSearchString instead, so they stay out of the returned text.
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
        if(f.getFieldtype().equals(CustomFieldContactAttribute.PICKLIST)) {
          //如果是picklist
          String guid = f.getTextvalue();
          //查資料庫抓真正的文字
          PicklistContent content = picklistContentDao.findOne(guid);
          // A guid with no matching picklist content adds nothing for this field.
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

  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void removeContactsFromCategory(List<String> contactGuids, String categoryGuid, String categoryOwnerAccountGuid) {
    // An empty or null list returns before any lookup is made.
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
    // An unknown account ends the call silently without changing any contact.
    Account account = accountDao.findOne(accountGuid);
    if(account == null) {
      return;
    }
    Category favoriteCategory = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.FAVORITE);

    // Only contacts whose favorite state differs from the request are changed, so repeating a call
    // is harmless. Adding uses the account's first FAVORITE category. Removing drops every
    // FAVORITE category of this account on the contact.
    contacts.forEach(contact -> {
      List<Category> currentFavoriteCategories = getCategoriesOfContactByAccountAndType(contact, account, CategoryType.FAVORITE);
      if(toggleFavorite && currentFavoriteCategories.isEmpty()) {
        updateCategoriesOfContact(contact, Arrays.asList(favoriteCategory), account, ListSetBehavior.ADD, null);
      } else if(!toggleFavorite && !currentFavoriteCategories.isEmpty()) {
        updateCategoriesOfContact(contact, currentFavoriteCategories, account, ListSetBehavior.REMOVE, null);
      }
    });

  }

  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void updateCategoriesOfContact(String contactGuid, List<String> categoryGuids, String contactReceiverAccountGuid, ListSetBehavior behavior, DateTime passedTime) {
    Contact contact = contactDao.findOne(contactGuid);
    // A missing contact or receiver account ends the call silently rather than throwing.
    if(contact == null) {
      return;
    }
    Account contactReceiver = accountDao.findOne(contactReceiverAccountGuid);
    if(contactReceiver == null) {
      return;
    }
    // A null or empty guid list becomes an empty list, so the behavior is still applied, just with
    // no categories.
    List<Category> categories = CollectionUtils.isEmpty(categoryGuids) ? new ArrayList<>() : categoryDao.findByGuidList(categoryGuids);
    updateCategoriesOfContact(contact, categories, contactReceiver, behavior, passedTime);
  }

  /**
   * Returns only categories of the given type that are owned by the given account. The result is
   * never null and is empty when the contact or its category set is null.
   */
  private List<Category> getCategoriesOfContactByAccountAndType(Contact contact, Account account, CategoryType type) {
    if(contact == null || contact.getCategoriesOwnMe() == null) {
      return new ArrayList<>();
    }
    List<Category> categories = contact.getCategoriesOwnMe().stream().filter(cate -> cate.getCategoryType().equals(type) && cate.getOwneraccount().equals(account)).collect(Collectors.toList());
    return categories;
  }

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
    // Null is returned for a missing contact, a missing account or no status row alike, so callers
    // cannot tell these cases apart.
    if(status == null) {
      return null;
    }

    return new ContactStatusForAccountDto(status);
  }

  @Override
  public void verifyContactGuid(String contactGuid){

    Contact contact = contactDao.findOne(contactGuid);
    if(contact == null) {
      throw new ItemNotFoundException("Contact guid is not found.");
    }
    // A contact marked deleted is reported as not found, the same as a missing guid.
    if(contact.getIsDeleted()) {
      throw new ItemNotFoundException("Contact is marked as deleted.");
    }
  }

  @Override
  public void verifyContactGuids(List<String> contactGuids){
    if(contactGuids == null) {
      throw new ItemNotFoundException("Input contact GUIDs is null.");
    }
    if(contactGuids.isEmpty()) {
      throw new ItemNotFoundException("Input contact GUIDs list is empty.");
    }
    // Duplicates are removed before the count check. For ["a", "a", "b"], two distinct guids are
    // looked up and two contacts must come back, so a repeated guid does not cause a false
    // failure.
    List<String> distinctContactGuids = contactGuids.stream().distinct().collect(Collectors.toList());
    List<Contact> contacts = contactDao.findByGuidIn(distinctContactGuids);
    // Only existence is checked here. Unlike verifyContactGuid, no isDeleted check is made.
    if(contacts.size() != distinctContactGuids.size()) {
      throw new ItemNotFoundException("Some contact guids can not be found.");
    }
  }

  @Override
  public void verifyContactGuidsOfCategory(List<String> contactGuids, String categoryGuid){
    Category category = categoryDao.findOne(categoryGuid);
    List<String> contactGuidsOfCategory = category.getContacts().stream().map(contact -> contact.getGuid()).collect(Collectors.toList());
    // containsAll ignores duplicates and order, and an empty contactGuids list always passes.
    if(!contactGuidsOfCategory.containsAll(contactGuids)) {
      throw new RequestArgumentNotValidException("Some contacts are not belonging to specified category.");
    }
  }

  /**
   * 通訊錄
   */

  @Override
  public String getOwnerGuidByContact(String contactGuid) {
    Contact contact = contactDao.findOne(contactGuid);
    if (contact == null) {
      LOG.error("Contact is not found. ({})", contactGuid);
      throw new ItemNotFoundException("Contact is not found.");
    }
    Account owner = contact.getOwnerAccount();

    return owner.getGuid();
  }

  @Override
  public Long getContactNumOwnedByAccount(String accountGuid, IntervalFilter intervalFilter) {
      Account ownerAccount = accountDao.findOne(accountGuid);
      // An unknown account yields 0 rather than an error. Only non-deleted contacts within the
      // filter's start and end times are counted.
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

  @Override
  public Long getcontactNumUncorrectedByAccount(String accountGuid) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return 0L;
    }
    // The private total is counted through the account's ALL category. The result is 0 when the
    // account or that category is missing.
    Category categoryAll = categoryDao.findFirstByOwneraccountAndCategorytype(account, CategoryType.ALL);
    if (categoryAll == null) {
      return 0L;
    }
    return contactDao.countUncorrectedByCategory(categoryAll.getGuid());
  }

  @Override
  public Long getContactNumAllInPrivateByAccount(String accountGuid) {
    Account account = accountDao.findOne(accountGuid);
    if (account == null) {
      return 0L;
    }
    // Same rule as above: 0 when the account or its ALL category is missing.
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

  @Override
  public Long getContactNumUncategoryByContactOwner(String contactOwnerGuid) {
    Account contactOwner = accountDao.findOne(contactOwnerGuid);
    if (contactOwner == null) {
      return 0L;
    }
    Category allCategory = categoryDao.findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);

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
    Long contactNum = contactDao.countUncategoryByOwnerAndAccountCanView(contactOwnerGuid, allCategory.getGuid(), canViewAccountGuid);

    return contactNum;
  }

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

    // The limit is checked for the receiving account before the contact is changed. Hitting it
    // throws and leaves the contact with its current owner.
    if (doesContactCountOwningReachLimit(accountGuid)) {
      throw new MaxCountExceededContactOwningException(WctSystemExceptionType.MAX_CONTACT_NUMBER_OWNING_REACHED.toString());
    }

    contact.setOwnerAccount(newOwner);

    //Update the search modify time before saving
    contact.setModifytimeforsearch(new DateTime().getMillis());
    // The owner change and the search modify time are written together in one save.
    contactDao.save(contact);
  }

  @Override
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  public void setContactToNewOwnerAndShareToOriginOwner(String contactGuid, String accountGuid) {
    Contact contact = contactDao.findOne(contactGuid);
    if (contact == null) {
      throw new ItemNotFoundException("Contact is not found.");
    }

    // The original owner must be read before setOwnerAccount below. After that change, the lookup
    // would return the new owner and the contact would be shared back to the wrong account.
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

    // This runs in the same REQUIRED transaction, rolled back on any Exception. If sharing fails,
    // the ownership change above is undone too.
    contactPublicService.shareContactToAccounts(contactGuid, Arrays.asList(originOwnerGuid), ListSetBehavior.ADD, null);
  }

  @Override
  public List<ContactSimpleInfoDuplicate> getContactSimpleInfoDuplicates(List<String> contactGuids) {
    // An empty or null list returns an empty list without querying.
    if(CollectionUtils.isEmpty(contactGuids)) {
      return new ArrayList<>();
    }
    List<Contactsimpleinfo> contactsimpleinfos = contactSimpleInfoDao.findByContactGuids(contactGuids);
    // The name display order is read once and applied to every result.
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();
    List<ContactSimpleInfoDuplicate> contactSimpleInfoDtos = contactsimpleinfos.stream().map(s -> new ContactSimpleInfoDuplicate(s, nameDisplayOrderSettingType, s.getContact())).collect(Collectors.toList());

    return contactSimpleInfoDtos;
  }
}
