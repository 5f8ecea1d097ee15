/*
 * Manages which accounts can view a contact, and answers visibility questions over contacts and
 * accounts. Sharing goes through the public shareContactToAccounts, which resolves guids to
 * Account entities and hands them to a private overload. That overload edits the contact's
 * can-view list, recomputes a SHA-1 of the resulting guids, stamps the modify times and saves. The
 * listing and counting methods widen the caller to the caller plus every subordinate from
 * AccountService before querying, then leave paging to ContactPrivateService. Download status is
 * read from per-account status rows with one count query per contact, and
 * markDownloadStatusOfContactsByAccount copies it onto DTOs.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.google.common.base.Joiner;
import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.config.ApplicationConfig;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dao.ContactDao;
import com.zenvetia.worldcard.team.dao.ContactSimpleInfoDao;
import com.zenvetia.worldcard.team.dao.ContactStatusForAccountDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.ContactGuidAndOwner;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.dto.mapper.DtoMapper;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Contact;
import com.zenvetia.worldcard.team.entity.Globalinfo;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.DatabaseType;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.enums.NameDisplayOrderSettingType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.AccountPrivateSettingService;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level transaction wraps every public method, and under Spring's default rules it rolls
 * back only on unchecked exceptions; the sharing method declares its own rollbackFor so that
 * checked exceptions also roll back.
 */
@Service
@Transactional
public class ContactPublicServiceImpl implements ContactPublicService {
    private final Logger LOG = LoggerFactory.getLogger(ContactPublicServiceImpl.class);

    @Autowired
    private ContactDao contactDao;

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private ContactPrivateService contactPrivateService;

    @Autowired
    private AccountService accountService;

    @Autowired
    private CategoryDao categoryDao;

    @Autowired
    private GlobalInfoService globalInfoService;
    @Autowired
    private ContactSimpleInfoDao contactSimpleInfoDao;

    @Autowired
    private AccountPrivateSettingService accountPrivateSettingService;

    /**
     * Used only by getDtoFromEntity, to turn the Account entities on a contact into AccountInfo
     * DTOs.
     */
    @Autowired
    @Qualifier("accountInfoDtoMapper")
    private DtoMapper<Account, AccountInfo> accountInfoDtoMapper;

    @Autowired
    private ContactStatusForAccountDao contactStatusForAccountDao;

    /**
     * Applies one ListSetBehavior to the contact's can-view list and persists the contact; the
     * caller has already resolved guids to entities and removed the owner where needed. ADD and
     * REMOVE edit the list obtained from the contact in place, OVERWRITE swaps in the caller's
     * list and REMOVE_ALL clears it. Any other value leaves the list unchanged, but the list is
     * still deduplicated, rehashed and saved.
     */
    private void shareContactToAccounts(Contact contact, List<Account> accounts, ListSetBehavior behavior, DateTime passedTime) {
        List<Account> accountsCanView = contact.getAccountsCanView();
        // Effectively final copy of the original list, needed because the REMOVE lambda cannot
        // capture accountsCanView, which the OVERWRITE branch reassigns.
        List<Account> finalAccountsCanView = accountsCanView;
        if (behavior.equals(ListSetBehavior.ADD)) {
            accountsCanView.addAll(accounts);
        }
        if (behavior.equals(ListSetBehavior.OVERWRITE)) {
            accountsCanView = accounts;
        }
        if (behavior.equals(ListSetBehavior.REMOVE)) {
            // Keeps only the given accounts that are present (by equals) before removing them;
            // removeAll then drops every occurrence of each, duplicates included.
            List<Account> accountsRemove = accounts.stream().filter(a -> finalAccountsCanView.contains(a)).collect(Collectors.toList());
            accountsCanView.removeAll(accountsRemove);
        }

        if (behavior.equals(ListSetBehavior.REMOVE_ALL)) {
            // remove all
            accountsCanView.clear();
        }

        // remove duplicates
        List<Account> distinctAccounts = accountsCanView.stream().distinct().collect(Collectors.toList());
        // Deduplication uses Account.equals, so adding an account that is already present, or
        // repeating an account in an OVERWRITE list, leaves a single entry in the saved list.
        contact.setAccountsCanView(distinctAccounts);

        // The hash covers the guids joined by commas in list order, with nulls skipped. Accounts
        // with guids a then b hash the text "a,b", so the same set in order b, a yields a
        // different value.
        List<String> accountGuids = distinctAccounts.stream().map(a -> a.getGuid()).collect(Collectors.toList());

        // generate sha1 for filter
        String serialGuid = Joiner.on(",").skipNulls().join(accountGuids);
        contact.setAccountscanviewsha1(DigestUtils.sha1Hex(serialGuid));

        LOG.debug("[Dana Debug modify time] share contact ,behavior: {}", behavior);


        // A caller-supplied time becomes the contact's modify time, otherwise the current time is
        // used; modifytimeforsearch below is always the current time in milliseconds, so the two
        // differ when passedTime is given.
        if(passedTime == null) {
            DateTime time = new DateTime();
            LOG.debug("[Dana Debug modify time] share contact no passed time({}),setModifyTime: {}", contact.getGuid(), time);
            contact.setModifyTime(time);
        } else {
            LOG.debug("[Dana Debug modify time] share contact has passed time({}),setModifyTime: {}", contact.getGuid(), passedTime);
            contact.setModifyTime(passedTime);
        }

        // set modify time for search
        contact.setModifytimeforsearch(new DateTime().getMillis());

        // Saving is the only persistence step here, so the list, hash and times set above take
        // effect together.
        contactDao.save(contact);
    }

    /**
     * 分享名片給某些人(或所有人)
     *
     * @param contactGuid      被分享的名片的guid
     * @param accountGuids     要被分享的對象(若要remove all則accountGuids要給空的list)
     * @param shareBehavior    選擇 ListSetBehavior.REMOVE_ALL來將分享對象們全部移除
     * @param passedTime
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void shareContactToAccounts(String contactGuid, List<String> accountGuids, ListSetBehavior shareBehavior, DateTime passedTime) {
        // A missing contact aborts with ItemNotFoundException before anything is changed.
        Contact contact = contactDao.findOne(contactGuid);
        if (contact == null) throw new ItemNotFoundException("Contact not found.");

        // Copies the guids so that removing the owner below never alters the caller's list; null
        // and empty input both become an empty list.
        List<String> shareAccountGuids = CollectionUtils.isEmpty(accountGuids) ? new ArrayList<>() : new ArrayList<>(accountGuids);
        // There is no point in sharing to themselves (except remove, remove_all)
        if (!ListSetBehavior.REMOVE.equals(shareBehavior) && !ListSetBehavior.REMOVE_ALL.equals(shareBehavior)) {
            // Only for behaviors other than REMOVE and REMOVE_ALL is the owner's guid dropped,
            // since the owner is not meant to be a share target; List.remove(Object) drops only
            // its first occurrence.
            String contactOwnerGuid = contact.getOwnerAccount().getGuid();
            shareAccountGuids.remove(contactOwnerGuid);
        }

        // An empty guid list skips the query and passes an empty account list, which empties the
        // can-view list under OVERWRITE and REMOVE_ALL and changes nothing under ADD or REMOVE.
        List<Account> shareAccounts = CollectionUtils.isEmpty(shareAccountGuids) ? new ArrayList<>() : accountDao.findByGuidList(shareAccountGuids);
        shareContactToAccounts(contact, shareAccounts, shareBehavior, passedTime);
    }

    /**
     * 顯示所有使用者可看的未刪除的名片,包含subordinates
     *
     * @param myAccountGuid
     */
    private List<String> getContactGuidsAllIcanView(String myAccountGuid)
    {
        // A set, so that a contact both shared to and owned by the widened accounts appears once;
        // the returned list therefore has no defined order.
        Set<String> contactGuidSet = new HashSet<>();

        // get all subordinate accounts
        List<String> canViewAccountGuids = accountService.getAllSubordinateGuids(myAccountGuid);
        // Include my own account
        canViewAccountGuids.add(myAccountGuid);
        // contacts shared to these accounts
        List<String> contactGuids = contactDao.findGuidCanViewByAccounts(canViewAccountGuids);
        contactGuidSet.addAll(contactGuids);

        // contacts of these accounts
        contactGuids = contactDao.findGuidOwnedByAccounts(canViewAccountGuids);
        contactGuidSet.addAll(contactGuids);

        contactGuids = contactGuidSet.stream().collect(Collectors.toList());
        return contactGuids;
    }

    /**
     * Get the people I can view contacts, including the sub-account
     *
     * @param myAccountGuid
     */
    @Override
    public PageResult<ContactSimpleInfoDto> getContactsAllIcanView(String myAccountGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter)
    {
        LOG.debug("getContactsAllIcanView myAccountGuid = {} ",myAccountGuid);
        NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();
        // The caller plus every subordinate forms the viewer set; the add below needs the list
        // returned by getAllSubordinateGuids to be modifiable.
        List<String> canViewAccountGuids = accountService.getAllSubordinateGuids(myAccountGuid);

        // Include my own account
        canViewAccountGuids.add(myAccountGuid);
        LOG.debug("getContactsAllIcanView canViewAccountGuids = {} ", canViewAccountGuids);

        // Ordering and the time window reach the DAO as strings: an ORDER BY text built from the
        // page's sort field and the name display order, and both interval bounds printed with the
        // application's date-time formatter.
        String orderByString = GlobalUtils.getSortString(pageInfo,nameDisplayOrderSettingType);
        String strStartTime = ApplicationConfig.DATE_TIME_FORMATTER.print(intervalFilter.getTimeStart());
        String strEndTime = ApplicationConfig.DATE_TIME_FORMATTER.print(intervalFilter.getTimeEnd());

        LOG.debug("orderByString:{}",orderByString);
        LOG.debug("strStartTime:{}",strStartTime);
        LOG.debug("strEndTime:{}",strEndTime);

        Globalinfo typeInfo = globalInfoService.getPropertiesByKey("DATABASE_TYPE");
        // The database type comes from the global setting DATABASE_TYPE; valueOf throws
        // IllegalArgumentException unless the stored text exactly matches a DatabaseType constant
        // name.
        DatabaseType databaseType = DatabaseType.valueOf(typeInfo.getConfigValue());

        List<String> allSimpleInfoGuids = new ArrayList<>();

        // MSSQL uses its own query
        if(DatabaseType.MSSQL.equals(databaseType)) {
            // MSSQL has its own query variant, and every other type uses the generic one; both
            // take the same arguments.
            allSimpleInfoGuids = contactSimpleInfoDao.findGuidAllCanViewByAccounts_MSSQL(canViewAccountGuids, orderByString, strStartTime, strEndTime);
        }
        else {
            allSimpleInfoGuids = contactSimpleInfoDao.findGuidAllCanViewByAccounts(canViewAccountGuids, orderByString, strStartTime, strEndTime);
        }

        LOG.debug("allSimpleInfoGuids:{}",allSimpleInfoGuids);

        // The DAO returns every matching guid in order, and paging by page size and index happens
        // afterwards on that full list.
        return contactPrivateService.transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
                pageInfo.getPageIndex(), nameDisplayOrderSettingType);
    }

    @Override
    public PageResult<ContactSimpleInfoDto> getContactsSharedByAccount(String myAccountGuid, String shareAccountGuid, PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter) {
        LOG.debug("getContactsSharedByAccount myAccountGuid = {} shareAccountGuid ={},intervalFilter={}", myAccountGuid, shareAccountGuid, intervalFilter);
        NameDisplayOrderSettingType nameDisplayOrderSettingType = accountPrivateSettingService.getNameDisplayOrderSetting();

        // Unlike getContactsAllIcanView, ordering is a Spring Sort here and the interval bounds
        // stay DateTime objects, with a single query for every database type.
        Sort sort = GlobalUtils.getSortProperty(pageInfo, nameDisplayOrderSettingType);

        // get all subordinate accounts
        // 這是會看到那些subordinate 有平台人員
        List<String> canViewAccountGuids = accountService.getAllSubordinateGuids(myAccountGuid);

        // Include my own account
        // 這個帳號本身也列入平台人員
        canViewAccountGuids.add(myAccountGuid);
        LOG.debug("getContactsSharedByAccount canViewAccountGuids = {} ", canViewAccountGuids);

        // Queries by the one sharing account together with the viewer set, sorted and bounded by
        // the interval; paging again happens afterwards on the full guid list.
        List<String> allSimpleInfoGuids = contactSimpleInfoDao.findGuidOwnedByXandCanViewByYs(shareAccountGuid, canViewAccountGuids, sort, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());
        LOG.debug("getContactsSharedByAccount allSimpleInfoGuids = {} ", allSimpleInfoGuids);

        return contactPrivateService.transListToContactSimpleInfoDtoPage(allSimpleInfoGuids, pageInfo.getNumberPerPage(),
                pageInfo.getPageIndex(), nameDisplayOrderSettingType);
    }

    @Override
    public Long countContactsAllIcanView(String myAccountGuid) {
        Account myAccount = accountDao.findOne(myAccountGuid);
        // An unknown account counts as 0 rather than failing.
        if (myAccount == null) return 0L;

        // Counts the deduplicated union of contacts shared to, or owned by, the caller and all
        // subordinates.
        List<String> contactGuids = this.getContactGuidsAllIcanView(myAccountGuid);

        return Long.valueOf(contactGuids.size());
    }

    @Override
    public Map<AccountInfo, Long> getAccountsShareToAccounts(List<String> accountGuids, IntervalFilter intervalFilter) {
        /*
           Returns <account, number of cards shared>
         */
        Map<AccountInfo, Long> shareMap = new HashMap<>();

        // Each row pairs a contact guid with its owner guid, for contacts visible to the given
        // accounts within the interval.
        List<ContactGuidAndOwner> contacts = contactDao.findCanViewByAccounts(accountGuids, intervalFilter.getTimeStart(), intervalFilter.getTimeEnd());

        if (CollectionUtils.isEmpty(contacts)) return shareMap;

        // distinct relies on ContactGuidAndOwner equality, and the rows are then counted per
        // owner. For example, rows (c1,A), (c1,A), (c2,A) and (c3,B) become A=2 and B=1 when the
        // repeated row is equal.
        Map<String, Long> map =
                contacts.stream()
                        .distinct()
                        .collect(Collectors.groupingBy(c -> c.getOwnerGuid(), Collectors.counting()));

        // Owner guids are replaced by AccountInfo keys; toMap throws IllegalStateException if two
        // owners yield equal AccountInfo keys.
        shareMap = map.entrySet().stream().collect(Collectors.toMap(e -> accountService.getAccountInfo(e.getKey(), null), Map.Entry::getValue));
        shareMap.forEach((acc, count) -> System.out.println("account: " + acc.getEmail() + ", number: " + count));

        return shareMap;
    }

    private AccountInfo getDtoFromEntity(final Account account) {
        // A null entity maps to null instead of reaching the mapper.
        if(account == null) return null;

        LOG.debug("ContactPublicServiceImpl getDtoFromEntity");
        return accountInfoDtoMapper.transformToDto(account);
    }

    @Override
    public List<String> getAccountGuidsSharedByContact(final String contactGuid) {
        List<String> accountGuidsShared = accountDao.findGuidByCanViewContact(contactGuid);
        return accountGuidsShared;
    }

    @Override
    public List<AccountInfo> getAccountsSharedByContact(String contactGuid) {
        List<AccountInfo> accountInfosShared = new ArrayList<>();
        Contact contact = contactDao.findOne(contactGuid);

        // A missing contact and an empty or null share list both give an empty list, not an
        // exception.
        if(contact == null) return accountInfosShared;

        // Reads the can-view list straight from the entity, whereas getAccountGuidsSharedByContact
        // queries the account DAO by contact guid.
        List<Account> accountsShared = contact.getAccountsCanView();
        if(CollectionUtils.isEmpty(accountsShared)) return accountInfosShared;

        accountInfosShared = accountsShared.stream().map(a -> getDtoFromEntity(a)).collect(Collectors.toList());
        return accountInfosShared;
    }

    @Override
    public List<GuidWithData<Boolean>> getDownloadStatusOfContactsByAccount(String accountGuid, List<String> contactGuids) {
        List<GuidWithData<Boolean>> status = new ArrayList<>();

        // Empty input or an unknown account returns an empty list, so the caller gets no entries
        // at all rather than false ones.
        if(CollectionUtils.isEmpty(contactGuids)) return status;

        Account account = accountDao.findOne(accountGuid);
        if(account == null) return status;

        for(String contactGuid : contactGuids) {
            // One count query per contact guid, so the result follows the input order and repeated
            // guids give repeated entries; a count above zero means a status row exists for this
            // account and contact.
            final Long count = contactStatusForAccountDao.countByAccountAndContact(accountGuid, contactGuid);
            final boolean isDownloadedToPrivate = count > 0;

            if(isDownloadedToPrivate) {
                status.add(new GuidWithData(contactGuid, true));
            }
            else {
                status.add(new GuidWithData(contactGuid, false));
            }
        }

        return status;
    }

    @Override
    public List<String> getContactGuidsBeSharedByAccount(String accountGuid) {
        List<String> contactGuids = contactDao.findGuidCanViewByAccount(accountGuid);
        return contactGuids;
    }

    /**
     * Use guids of contacts to be checked and accountGuid to decide if those contacts are downloaded or not
     * The result is saved in contact object
     *
     * @param contactDtos
     * @param accountGuid
     */
    @Override
    public void markDownloadStatusOfContactsByAccount(List<ContactSimpleInfoDto> contactDtos, String accountGuid) {

        // This method only ever sets the flag to true, so DTOs without a matching true status keep
        // whatever value they had. An unknown account leaves every DTO untouched, because the
        // status list comes back empty.
        if(CollectionUtils.isEmpty(contactDtos)) return;

        List<String> contactGuids = contactDtos.stream().map(d -> d.getContactGuid()).collect(Collectors.toList());

        List<GuidWithData<Boolean>> downloadStatuses = getDownloadStatusOfContactsByAccount(accountGuid, contactGuids);

        for(ContactSimpleInfoDto dto : contactDtos) {
            String guid = dto.getContactGuid();
            // Scans the whole status list for each DTO, so cost grows with the product of the two
            // sizes; several DTOs sharing a guid are all marked.
            if(downloadStatuses.stream().anyMatch(s -> s.getGuid().equals(guid) && s.getData() == true)) {
                dto.setIsdownloadedtoprivate(true);
            }
        }
    }

    @Override
    public List<String> getByContactGuid(String contactGuid) {
        // Keeps only the guids of the contact's categories whose deleted flag is false.
        List<String> categoryGuids = categoryDao.findByContactGuid(contactGuid).stream()
                .filter(c -> c.isDeleted()==false)
                .map(c -> c.getGuid())
                .collect(Collectors.toList());
        return categoryGuids;
    }
}
