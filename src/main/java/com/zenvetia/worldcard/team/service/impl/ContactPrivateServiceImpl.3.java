package com.zenvetia.worldcard.team.service.impl;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.ListObjectPaginator;
import com.zenvetia.worldcard.team.Utils.TimeUtil;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.CRMSettingsDto;
import com.zenvetia.worldcard.team.dto.ContactInfoForResponse;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Contactsimpleinfo;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.enums.SupportCRM;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.SystemSettingService;
import com.zenvetia.worldcard.team.web.api.vo.ContactForSync;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContactPrivateServiceImpl implements ContactPrivateService {

  private static final Logger LOG = LoggerFactory.getLogger(ContactPrivateServiceImpl.class);

  @Autowired
  private ContactDao contactDao;
  @Autowired
  private AccountDao accountDao;
  @Autowired
  private CategoryDao categoryDao;
  @Autowired
  private AccountPrivateSettingService accountPrivateSettingService;
  @Autowired
  private SystemSettingService systemSettingService;
  @Autowired
  private ContactSimpleInfoDao contactSimpleInfoDao;
  @Autowired
  private ContactStatusForAccountDao contactStatusForAccountDao;

  @Autowired
  @Qualifier("accountInfoDtoMapper")
  private DtoMapper<Account, AccountInfo> accountInfoDtoMapper;

  /**
   * Merges the account statuses into the sync list: matching contacts take the status
   * data, statuses without a matching contact are appended as new entries.
   */
  private List<ContactForSync> addlost(List<ContactForSync> contacts,
      List<Contactstatusforaccount> contactStatusList) {
    // A null status list returns the sync list unchanged, which may itself be null.
    if (contactStatusList == null) {
      return contacts;
    }
    // Statuses with no matching contact in the sync list are collected here and appended after all
    // existing entries.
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
            // This must stay before the next line, because deleted-from-share copies the flag that
            // was just set here.
            curC.setDeleted(constC.getIsdeletedfromaccount());
            curC.setDeletedFromShare(curC.getIsDeleted());
            break;
          }
        }
      }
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
      // When the sync list is null or empty, the result is the new list built only from the
      // unmatched statuses.
      if (contacts == null || contacts.size() == 0) {
        contacts = lostcontactList;
      } else if (lostcontactList != null) {
        // A new list is returned and the caller's list is not extended; matched entries are still
        // updated in place.
        List<ContactForSync> newList = Stream.concat(contacts.stream(), lostcontactList.stream())
            .collect(Collectors.toList());
        return newList;
      }
    }
    return contacts;
  }

  @Override
  public ContactInfoForResponse getContactResponseInfoByGuid(String contactGuid) {
    Contact contact = contactDao.findOne(contactGuid);

    if (contact == null) {
      String eString = String.format("Contact not found. (Guid: %s)", contactGuid);
      throw new ItemNotFoundException(eString);
    }

    return new ContactInfoForResponse(contact);
  }

  @Override
  public List<String> getContactGuidsByCategory(String categoryGuid) {
    return contactDao.findGuidByCategory_IncludeDeleted(categoryGuid);
  }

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

    // The ALL category of the owner is the source, so both branches return only that account's
    // private contacts.
    if (includeDeleted == true) {
      return contactDao.findGuidByCategory_IncludeDeleted(categoryAll.getGuid());
    }
    return contactDao.findGuidByCategory(categoryAll.getGuid());
  }

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategory(String categoryGuid,
      PageInfo<ContactField> pageInfo) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();

    PageRequest pageRequest = new PageRequest(pageInfo.getPageIndex(), pageInfo.getNumberPerPage(),
        GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType));

    // The sort is built before this check, but an unknown category throws rather than returning an
    // empty page.
    Category category = categoryDao.findOne(categoryGuid);
    if (category == null) {
      throw new ItemNotFoundException("Category is not found.");
    }

    Page<Contactsimpleinfo> infoPage = contactSimpleInfoDao.findPageByCategory(categoryGuid,
        pageRequest);
    // The category owner is passed on, so each DTO carries that account's status and CRM data.
    return this.transToContactSimpleInfoDtoPage(infoPage, category.getOwneraccount(),
        nameDisplayOrderSettingType);
  }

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

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsUncorrectedByAccount(String accountGuid,
      PageInfo<ContactField> pageInfo) {
    Account account = accountDao.findOne(accountGuid);
    // Unlike the by-category lookup, a missing account or ALL category yields an empty page
    // instead of an exception.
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

  @Override
  public PageResult<ContactSimpleInfoDto> transToContactSimpleInfoDtoPage(
      Page<Contactsimpleinfo> infoPage, Account account,
      NameDisplayOrderSettingType nameDisplayOrderSettingType) {
    PageResult<ContactSimpleInfoDto> dtoPage;
    List<ContactSimpleInfoDto> simpleInfos = new ArrayList<>();
    // Without an account there is no per-account status or CRM data, only the plain summary.
    if (account == null) {
      simpleInfos = infoPage.getContent().stream()
          .map(s -> new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact()))
          .collect(Collectors.toList());
    } else {
      // An ItemNotFoundException from the mapping, CRM or settings lookups, or from inside the
      // stream, drops every item on the page to the plain form.
      try {
        AccountInfo accountInfo = accountInfoDtoMapper.transformToDto(account);
        SupportCRM supportCRM = systemSettingService.getSystemCRM(accountInfo);
        CRMSettingsDto crmSettingsDto = accountPrivateSettingService
            .getUserCRMSettings(account.getGuid());
        simpleInfos = infoPage.getContent().stream().map(s -> {
          // This runs one status query per contact on the page.
          Contactstatusforaccount status = contactStatusForAccountDao
              .findFirstByAccountAndContact(account, s.getContact());
          return new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact(), status,
              supportCRM, crmSettingsDto.getUserCRMAccount());
        }).collect(Collectors.toList());
      } catch (ItemNotFoundException e) {
        LOG.debug("systemSettingService.getSystemCRM() ItemNotFoundException");
        simpleInfos = infoPage.getContent().stream()
            .map(s -> new ContactSimpleInfoDto(s, nameDisplayOrderSettingType, s.getContact()))
            .collect(Collectors.toList());
      }
    }
    // Totals come from the page query, not from the size of the mapped list.
    dtoPage = new PageResult<>(simpleInfos, infoPage.getTotalElements(), infoPage.getTotalPages());
    return dtoPage;
  }

  @Override
  public ContactSimpleInfoDto getSimpleContactDtoByGuid(String contactGuid, String accountGuid) {
    // The single GUID goes through the list lookup, and only the first result is used.
    List<ContactSimpleInfoDto> dtos = getSimpleContactDtosByGuids(Arrays.asList(contactGuid),
        accountGuid);
    if (CollectionUtils.isEmpty(dtos)) {
      // A missing contact returns an empty DTO rather than null, so callers must not test for
      // null.
      return new ContactSimpleInfoDto();
    }
    return dtos.get(0);
  }

  private List<ContactSimpleInfoDto> getSimpleContactDtosByGuids(List<String> contactGuids,
      String accountGuid) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType;
    // A null account GUID falls back to the name-order setting of the current user rather than a
    // given account's setting.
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

    // Null is passed for the contact, so these DTOs are built only from the simple-info row.
    List<ContactSimpleInfoDto> infoDtos = contacts.stream().map(
        c -> new ContactSimpleInfoDto(c, nameDisplayOrderSettingType, null))
        .collect(Collectors.toList());
    return infoDtos;

  }

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactDtoPageByGuids(List<String> contactGuids,
      PageInfo<ContactField> pageInfo) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    PageRequest pageRequest = new PageRequest(pageInfo.getPageIndex(), pageInfo.getNumberPerPage(),
        GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType));

    Page<Contactsimpleinfo> infoPage = contactSimpleInfoDao
        .findPageByContactGuidList(contactGuids, pageRequest);
    // A null account means these page entries never carry status or CRM data.
    return transToContactSimpleInfoDtoPage(infoPage, null, nameDisplayOrderSettingType);
  }

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByAll(
      PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter, String companyGuid) {
    LOG.debug("getSimpleContactsByAll ");
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    // Sorting happens in the GUID query, and the in-memory paging below keeps that order.
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    // The interval filter must not be null, since both of its bounds are read here.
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

  @Override
  public PageResult<ContactSimpleInfoDto> transListToContactSimpleInfoDtoPage(
      List<String> simpleInfoGuids, int pageSize, Integer pageIndex,
      NameDisplayOrderSettingType nameDisplayOrderSettingType) {
    // Paging is done in memory over the full GUID list, so the total counts every match, not only
    // those on this page.
    int totalCount = simpleInfoGuids.size();
    // An empty GUID list returns an empty page without querying simple infos.
    if (totalCount == 0) {
      return new PageResult<>();
    }

    // Only the GUIDs of the requested page are loaded, for example GUIDs 21 to 40 when the page
    // size is 20 and the index points at the second page.
    List<String> simpleInfoGuidsInPage = ListObjectPaginator
        .getPageResult(simpleInfoGuids, pageIndex, pageSize);
    List<Contactsimpleinfo> simpleInfosInPage = contactSimpleInfoDao
        .findByGuidIn(simpleInfoGuidsInPage);

    // findByGuidIn 返回列表不保证有序, 因此重新将其按 simpleInfoGuidsInPage 顺序排列
    Collections.sort(simpleInfosInPage,
        Comparator.comparing(item -> simpleInfoGuidsInPage.indexOf(item.getGuid())));

    List<ContactSimpleInfoDto> simpleInfoDtos = simpleInfosInPage
        .stream()
        .filter(Objects::nonNull)
        .map(cs -> new ContactSimpleInfoDto(cs, nameDisplayOrderSettingType, cs.getContact()))
        .collect(Collectors.toList());

    // A GUID that findByGuidIn does not return is left out of the page, so the page can hold fewer
    // items while the total stays unchanged.
    PageResult<ContactSimpleInfoDto> result = new PageResult<>(simpleInfoDtos, totalCount,
        ListObjectPaginator.calculateTotalPagesCeil(totalCount, pageSize));
    return result;
  }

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
    // The ALL category GUID is passed so the query can tell which of the owner's contacts sit in
    // no other category.
    Category categoryAll = categoryDao
        .findFirstByOwneraccountAndCategorytype(contactOwner, CategoryType.ALL);
    if (categoryAll == null) {
      return new PageResult<>();
    }
    // Restricting to what canViewAccountGuid may see is left to this query.
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidUncategoryByContactOwnerAndAccountCanView(contactOwnerGuid,
            categoryAll.getGuid(), canViewAccountGuid,
            sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsUncategoryAndContactOwner(
      String contactOwnerGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    // A missing owner or ALL category yields an empty page rather than an exception.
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

  @Override
  public PageResult<ContactSimpleInfoDto> getSimpleContactsByCategoryAndContactOwner(
      String categoryGuid, String contactOwnerGuid, PageInfo<ContactField> pageInfo,
      IntervalFilter intervalFilter) {
    NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService
        .getNameDisplayOrderSetting();
    Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);
    // No account or category lookup is made here, so an unknown category or owner is not reported;
    // what it returns depends only on the query.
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
    // Visibility for canViewAccountGuid is applied inside this query, before paging.
    List<String> allSimpleInfoGuids = contactSimpleInfoDao
        .findGuidByCategoryAndContactOwnerAndAccountCanView(categoryGuid, contactOwnerGuid,
            canViewAccountGuid, sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
    return transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
        pageInfo.getPageIndex(), nameDisplayOrderSettingType);
  }

}
