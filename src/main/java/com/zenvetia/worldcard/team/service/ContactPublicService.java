/*
 * Declares the contract for sharing contacts between accounts: applying a share list to a contact,
 * paging and counting what an account can view, reporting who shares with whom, and reading and
 * writing per-account download status of contacts.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.ListSetBehavior;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;

import org.joda.time.DateTime;

import java.util.List;
import java.util.Map;

/**
 * Sharing of contacts between accounts. Implemented by ContactPublicServiceImpl.
 */
public interface ContactPublicService {

    /**
     * passedTime may be null.
     */
    public void shareContactToAccounts(String contactGuid, List<String> accountGuids, ListSetBehavior shareBehavior,
            DateTime passedTime);

    /**
     * Pages every contact the account can view. countContactsAllIcanView gives a total but takes
     * no IntervalFilter.
     */
    public PageResult<ContactSimpleInfoDto> getContactsAllIcanView(String myAccountGuid, PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter);

    /**
     * Narrows the view to contacts that shareAccountGuid shares with myAccountGuid.
     */
    public PageResult<ContactSimpleInfoDto> getContactsSharedByAccount(String myAccountGuid, String shareAccountGuid,
            PageInfo<ContactField> pageInfo, IntervalFilter intervalFilter);

    public Long countContactsAllIcanView(String myAccountGuid);

    /**
     * Keyed by AccountInfo, so keeping one entry per account depends on AccountInfo's equals and
     * hashCode.
     */
    public Map<AccountInfo, Long> getAccountsShareToAccounts(List<String> accountGuids, IntervalFilter intervalFilter);

    /**
     * Returns the same lookup as getAccountsSharedByContact, as GUIDs instead of AccountInfo DTOs.
     */
    public List<String> getAccountGuidsSharedByContact(String contactGuid);

    public List<AccountInfo> getAccountsSharedByContact(String contactGuid);

    /**
     * Download status is read per contact as GuidWithData<Boolean>.
     * markDownloadStatusOfContactsByAccount writes it from ContactSimpleInfoDto, the element type
     * of the paged results.
     */
    public List<GuidWithData<Boolean>> getDownloadStatusOfContactsByAccount(String accountGuid, List<String> contactGuids);

    public List<String> getContactGuidsBeSharedByAccount(String accountGuid);

    public void markDownloadStatusOfContactsByAccount(List<ContactSimpleInfoDto> contactDtos, String accountGuid);

    /**
     * Returns the GUIDs of the contact's categories that are not deleted.
     */
    public List<String> getByContactGuid(String contactGuid);
}
