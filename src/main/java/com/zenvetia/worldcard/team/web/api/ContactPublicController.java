/*
 * Exposes POST JSON endpoints under /api/contact/public that reassign contact owners, share
 * contacts to accounts, and list or count the contacts the logged-in user may see from other
 * accounts. Each handler reads the caller from SecurityUtils.getCurrentLoginUser and then picks a
 * broad query or a narrower "shared with me" query. isAdmin decides this for company-wide views,
 * and canViewAllShares decides it for one owner: self, a subordinate, or isAdmin. Paged contact
 * lists pass through contactPublicService.markDownloadStatusOfContactsByAccount before they are
 * wrapped. Bulk operations run item by item and report failures per item instead of stopping.
 */
package com.zenvetia.worldcard.team.web.api;

import com.zenvetia.worldcard.team.Utils.GlobalUtils;
import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.StringUtil;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.ContactSimpleInfoDto;
import com.zenvetia.worldcard.team.entity.Globalinfocompany;
import com.zenvetia.worldcard.team.enums.ContactField;
import com.zenvetia.worldcard.team.enums.ServerType;
import com.zenvetia.worldcard.team.enums.ShareRule;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.MaxCountExceededContactOwningException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.service.AccountService;
import com.zenvetia.worldcard.team.service.CategoryService;
import com.zenvetia.worldcard.team.service.CompanyGlobalInfoService;
import com.zenvetia.worldcard.team.service.ContactPrivateService;
import com.zenvetia.worldcard.team.service.ContactPublicService;
import com.zenvetia.worldcard.team.service.GlobalInfoService;
import com.zenvetia.worldcard.team.service.RegistryService;
import com.zenvetia.worldcard.team.web.api.vo.AccountBeSharedByOneContact;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareContactToMe;
import com.zenvetia.worldcard.team.web.api.vo.ContactGetByAccountVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactGetByCategoryAndOwnerVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactNumberOfCategoriesRequest;
import com.zenvetia.worldcard.team.web.api.vo.ContactShareAccountVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactsSetOwnerVo;
import com.zenvetia.worldcard.team.web.api.vo.GuidWithData;
import com.zenvetia.worldcard.team.web.api.vo.IntervalFilter;
import com.zenvetia.worldcard.team.web.api.vo.PageInfo;
import com.zenvetia.worldcard.team.web.api.vo.response.BasicResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.ListResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.MessageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResponseResult;
import com.zenvetia.worldcard.team.web.api.vo.response.PageResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler inherits POST as its method and requires a principal whose status is ACTIVE. A
 * handler that declares its own PreAuthorize uses that expression in place of this one, which is
 * why set_owner_of_contacts repeats the status check next to the ADMIN check.
 */
@RestController
@RequestMapping(value = "/api/contact/public", produces = "application/json;charset=UTF-8", method = RequestMethod.POST)
@Api(tags = "contact/public")
@PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE)")
public class ContactPublicController {
    private final Logger LOG = LoggerFactory.getLogger(ContactPublicController.class);

    @Autowired
    private ContactPublicService contactPublicService;

    @Autowired
    private ContactPrivateService contactPrivateService;

    @Autowired
    private AccountService accountService;

    @Autowired
    private GlobalInfoService globalInfoService;

    @Autowired
    private RegistryService registryService;

    @Autowired
    private CompanyGlobalInfoService companyGlobalInfoService;

    @Autowired
    private CategoryService categoryService;
    
    /**
     * Read as raw text and interpreted only by GetAdminCanViewAll, where it decides whether the
     * ADMIN role alone is enough for isAdmin.
     */
    @Value("${AdminCanViewAll}")
	private String AdminCanViewAll;

    /**
     * Restricted to ADMIN authority. The result lists only the contacts that failed; an empty list
     * together with the success message means every contact was moved.
     */
    @RequestMapping("/set_owner_of_contacts")
    @PreAuthorize("(principal.status==T(com.zenvetia.worldcard.team.enums.UserStatus).ACTIVE) and (hasAuthority('ADMIN'))")
    @ApiOperation(value="", notes = "設定名片的OWNER.<BR>Response Model裡,包含回傳的訊息,以及一個設定失敗的名片列表. "
            + "列表裡每一個項目,是該失敗名片的guid,及其錯誤描述. <BR>"
            + "描述分兩種,流程上可知原因的為錯誤碼,意外原因的則為錯誤字串. "
            + "可知原因的錯誤碼有以下幾個:<BR>"
            + "404 : Item not found<BR>"
            + "426 : Max count limit of contact owning is reached.")
    public ListResponseResult<GuidWithData<String>> setOwnerOfContacts(
            @RequestBody @Valid ContactsSetOwnerVo vo
            ) {
        String accountGuid = vo.getNewOwnerAccountGuid();
        List<String> contactGuids = vo.getContactGuids();

        // Both the contacts and the new owner are verified before the loop, so these checks run
        // before any contact is reassigned.
        contactPrivateService.verifyContactGuids(contactGuids);
        accountService.verifyAccount(accountGuid,null);

        List<GuidWithData<String>> failedList = new ArrayList<>();

        String returnMessage = "set owner of contacts success.";

        // Each contact is moved on its own and any exception is caught, so one failure never stops
        // the rest. For example, with three guids where the second hits the owning limit, the
        // first and third are moved and failedList holds a single entry for the second with data
        // "426".
        for(String contactGuid : contactGuids){
            try {
                contactPrivateService.setContactToNewOwnerAndShareToOriginOwner(contactGuid, accountGuid);
            } catch (Exception e) {
                // The data starts as the exception message and is replaced by a status code only
                // for the two known exception types.
                GuidWithData<String> fail = new GuidWithData<>(contactGuid, e.getMessage());
                if( e instanceof ItemNotFoundException){
                 fail.setData(String.valueOf( HttpStatus.NOT_FOUND.value()));
                }
                else if (e instanceof MaxCountExceededContactOwningException){
                 fail.setData(String.valueOf( 426 ));
                }
                failedList.add(fail);
                returnMessage = "Some contacts fail to change owner.";
            }
        }

        return new ListResponseResult<>(returnMessage,  failedList);
    }

    @RequestMapping("/get_download_status_of_shared_contacts")
    public ListResponseResult<GuidWithData<Boolean>> getDownloadStatusOfSharedContacts(
            @RequestBody List<String> contactGuids
            ){
        contactPrivateService.verifyContactGuids(contactGuids);
        AccountInfo loginAccount = SecurityUtils.getCurrentLoginUser();

        // Download status is looked up for the caller's own account, so two users can get
        // different flags for the same contacts.
        List<GuidWithData<Boolean>> downloadStatuses = contactPublicService.getDownloadStatusOfContactsByAccount(loginAccount.getGuid() ,contactGuids);
        ListResponseResult<GuidWithData<Boolean>> result = new ListResponseResult<>("Get download status of shared contacts success.",
                downloadStatuses
        );

        return result;
    }

    @RequestMapping("/get_shared_status_of_all_accounts_for_private_contact")
    public ListResponseResult<AccountBeSharedByOneContact> getShareStatusOfAllAccountsByOneContact(
            @RequestParam String contactGuid
    ){
        contactPrivateService.verifyContactGuids(Arrays.asList(contactGuid));
        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();

        // One row is built for every ACTIVE, INACTIVE or RESIGNED account in the caller's company.
        // Accounts outside that company never appear, even if the contact was shared to them. The
        // later passes change these same row objects in place, and the flags they set are relative
        // to the contact's owner, not to the caller.
        List<AccountBeSharedByOneContact> accountStatuses = accountService.getAccountsByStatus(
                myAccount.getCompanyGuid(),
                UserStatus.ACTIVE,
                UserStatus.INACTIVE,
                UserStatus.RESIGNED).stream()
                .map(a -> new AccountBeSharedByOneContact(a))
                .collect(Collectors.toList());


        List<String> accountGuidsShared = contactPublicService.getAccountGuidsSharedByContact(contactGuid);
        accountStatuses.stream()
                .filter(s -> accountGuidsShared.contains(s.getAccountGuid()))
                .forEach(s -> s.setBeShared(true) );

        String ownerAccountGuid = contactPrivateService.getOwnerGuidByContact(contactGuid);
        accountStatuses.stream()
                .filter(s -> s.getAccountGuid().equals(ownerAccountGuid))
                .forEach(s -> s.setBeOwner(true) );

        // Boss and subordinate flags come from the owner's hierarchy. A row can carry several
        // flags at once, such as shared and subordinate.
        List<String> bossGuids = accountService.getAllBossGuids(ownerAccountGuid);
        accountStatuses.stream()
                .filter( s -> bossGuids.contains(s.getAccountGuid()))
                .forEach(s -> s.setBeBoss(true) );

        List<String> subordinateGuids = accountService.getAllSubordinateGuids(ownerAccountGuid);
        accountStatuses.stream()
                .filter( s -> subordinateGuids.contains(s.getAccountGuid()))
                .forEach(s -> s.setBeSubordinate(true) );

        ListResponseResult<AccountBeSharedByOneContact> result = new ListResponseResult<>("Get shared status of all accounts for one private contact success.",
                accountStatuses
        );

        return result;
    }
    
    /**
     * Wraps an account with its contact count. The Long is unboxed with intValue, so it must not
     * be null. The cloud value -1 passes through unchanged.
     */
    private AccountShareContactToMe createContactSharedAccountsInfo(AccountInfo accountInfo,
    		Long sharedContactCount) {
    	AccountShareContactToMe sharedAccountsInfo = new AccountShareContactToMe(accountInfo);

    	sharedAccountsInfo.setSharedContactCount(sharedContactCount.intValue());

        return sharedAccountsInfo;
    }
    
    /**
     * Returns false only when the setting compares equal to "FALSE" under StringUtil.Compare. A
     * null or empty value, or any other text such as "TRUE" or "no", gives true, so admin-wide
     * viewing stays on unless it is switched off explicitly.
     */
    public boolean GetAdminCanViewAll() {
    	LOG.debug("AdminCanViewAll={}",AdminCanViewAll);
    	if (StringUtil.IsStringNullorEmpty(AdminCanViewAll)) {
    		LOG.debug("AdminCanViewAll = TRUE");
    		return true;
    	}
    	if ((StringUtil.Compare(AdminCanViewAll, "FALSE")) == 0) {
    		LOG.debug("AdminCanViewAll = FALSE");
    		return false;
    	}

    	LOG.debug("AdminCanViewAll = TRUE");
    	return true;
    }

    /**
     * Returns true when the company's SHARE_RULE config is ALL, even for a non-admin user. It also
     * returns true when the user's role is ADMIN and GetAdminCanViewAll allows it. For example, an
     * ADMIN in a non-ALL company with the setting "FALSE" gets false. ShareRule.valueOf throws
     * IllegalArgumentException if the stored config text is not a ShareRule constant name.
     */
    public boolean isAdmin(AccountInfo user) {
        // Get the company's share rule from the company global info.
        Globalinfocompany globalinfocompany = companyGlobalInfoService.getPropertiesByKey("SHARE_RULE", user.getCompanyGuid());
        if (!ShareRule.ALL.equals(ShareRule.valueOf(globalinfocompany.getConfigValue()))
                && !(UserRole.ADMIN.equals(user.getRole())&& GetAdminCanViewAll()))
        {
        	LOG.debug("isAdmin = FALSE");
        	return false;
        }
        
        LOG.debug("isAdmin = TRUE");
        
        return true;
    }

    @RequestMapping("/get_accounts_share_to_me")
    public ListResponseResult<AccountShareContactToMe> getAccountsShareToMe(){
    	// The server type is read once and decides every branch below: on cloud types contact
    	// counts are never queried and each row carries -1.
    	ServerType svrType = registryService.GetServerType();
    	LOG.debug("get_accounts_share_to_me 1");
        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();
        LOG.debug("get_accounts_share_to_me 1a");
        String myAccountGuid = myAccount.getGuid();
        LOG.debug("get_accounts_share_to_me 1b");
        
        // Duplicates are removed while keeping first-seen order, so each subordinate gets at most
        // one row. When the list is empty, the filtering step is skipped.
        List<String> subordinateGuids = accountService.getAllSubordinateGuids(myAccountGuid);
        LOG.debug("get_accounts_share_to_me 1c");
        if(!CollectionUtils.isEmpty(subordinateGuids)) {
        	subordinateGuids = subordinateGuids.stream().distinct().collect(Collectors.toList());
        	LOG.debug("get_accounts_share_to_me 1d");
        }
        LOG.debug("get_accounts_share_to_me 2");
        AccountShareContactToMe sAcct;
        List<AccountShareContactToMe> shareAccountInfos = new ArrayList<>();
        
        // Passing null lets checkIntervalFilter supply the filter used for every count in this
        // request.
        IntervalFilter intervalFilter = GlobalUtils.checkIntervalFilter(null);
        LOG.debug("get_accounts_share_to_me 3");
        // Add my own account, then the subordinates (on non-cloud servers only
        // those owning at least one contact).

        Long contactNum = 0L;
        // The caller's own row is always added and always comes first, even when the caller owns
        // zero contacts.
        if(!GlobalUtils.IsCloudServerType(svrType))
        {
        	contactNum = contactPrivateService.getContactNumOwnedByAccount(myAccountGuid, intervalFilter);
        }
        else
        {
        	contactNum = -1L;
        }
        sAcct = createContactSharedAccountsInfo(myAccount, contactNum);
        shareAccountInfos.add(0, sAcct);
        LOG.debug("get_accounts_share_to_me 4");
        // On non-cloud servers, a subordinate that owns no contacts (count 0 or less) is skipped.
        // On cloud servers, every subordinate is listed with -1.
        for (String subGuid : subordinateGuids) {
            
        	if(!GlobalUtils.IsCloudServerType(svrType))
            {
        	contactNum = contactPrivateService.getContactNumOwnedByAccount(subGuid, intervalFilter);
                    if (contactNum <= 0) { continue; }
                    AccountInfo accountInfo = accountService.getAccountInfo(subGuid,null);
                    sAcct = createContactSharedAccountsInfo(accountInfo, contactNum);
                    sAcct.setBeSubordinate(true);
                    shareAccountInfos.add(sAcct);
            }
            else
            {
                    AccountInfo accountInfo = accountService.getAccountInfo(subGuid,null);
                    sAcct = createContactSharedAccountsInfo(accountInfo, -1L);
                    sAcct.setBeSubordinate(true);
                    shareAccountInfos.add(sAcct);
            }
        }
        LOG.debug("get_accounts_share_to_me 5");
        // The caller plus all subordinates already have rows. This list keeps both branches below
        // from adding those accounts a second time.
        List<String> canViewAccountGuids = new ArrayList<>(subordinateGuids);
        canViewAccountGuids.add(myAccountGuid);
        LOG.debug("get_accounts_share_to_me 6");
        // Admins see every company account that owns contacts, whether or not it shared anything,
        // with counts of owned contacts. Others see only the accounts that share to the caller or
        // to one of the caller's subordinates, with the counts that service returns.
        if(isAdmin(myAccount)){
            List<AccountInfo> allAccounts = accountService.getAccountsByStatus(
                    myAccount.getCompanyGuid(),
                    UserStatus.ACTIVE, UserStatus.RESIGNED, UserStatus.INACTIVE);

            LOG.debug("get_accounts_share_to_me allAccountsa ={}",allAccounts);
            for(AccountInfo accountInfo :  allAccounts){
                if(canViewAccountGuids.contains(accountInfo.getGuid())){
                    continue;
                }
                
                if(!GlobalUtils.IsCloudServerType(svrType))
                {
                	contactNum = contactPrivateService.getContactNumOwnedByAccount(accountInfo.getGuid(), intervalFilter);
                    if (contactNum <= 0) { continue; }

                    sAcct = createContactSharedAccountsInfo(accountInfo, contactNum);
                    shareAccountInfos.add(sAcct);
               }
            	else
            	{
                    sAcct = createContactSharedAccountsInfo(accountInfo, -1L);
                    shareAccountInfos.add(sAcct);
            	}
            }
        }
        else{
            // Keys are accounts that share to any guid in canViewAccountGuids. The filter then
            // drops the caller and subordinates, who already have rows.
            Map<AccountInfo, Long> accountSet = contactPublicService.getAccountsShareToAccounts(canViewAccountGuids, intervalFilter);
            List<AccountShareContactToMe> filteredAccountInfos = new ArrayList<>();
            if(!GlobalUtils.IsCloudServerType(svrType))
            {
            filteredAccountInfos= accountSet.entrySet().stream()
                    .filter(s -> !canViewAccountGuids.contains(s.getKey().getGuid()))
                    .map(s -> createContactSharedAccountsInfo(s.getKey(), s.getValue()))
                    .collect(Collectors.toList());
            }
            else
            {
            	filteredAccountInfos= accountSet.entrySet().stream()
                        .filter(s -> !canViewAccountGuids.contains(s.getKey().getGuid()))
                        .map(s -> createContactSharedAccountsInfo(s.getKey(), -1L))
                        .collect(Collectors.toList());
            }
            shareAccountInfos.addAll(filteredAccountInfos);
        }

        // The boss flag is applied after all rows exist, so it marks rows from every branch: self,
        // subordinates, admin-wide and shared.
        List<String> bossGuids= accountService.getAllBossGuids(myAccountGuid);
        LOG.debug("get_accounts_share_to_me bossGuids ={}",bossGuids);
        
        LOG.debug("get_accounts_share_to_me shareAccountInfos a ={}",shareAccountInfos);
        shareAccountInfos.stream().filter(a -> bossGuids.contains(a.getAccountGuid()))
            .forEach( a-> a.setBeBoss(true));

        LOG.debug("get_accounts_share_to_me shareAccountInfos b={}",shareAccountInfos);
        ListResponseResult<AccountShareContactToMe> result = new ListResponseResult<>(
                "Get account list share to me success",
                shareAccountInfos);
        LOG.debug("get_accounts_share_to_me 9");
        return result;
    }


    @RequestMapping("/get_contact_number_shared_by_all")
    public BasicResponseResult<Long, Object> getContactNumberSharedByAll(
            ){
        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();
        String myAccountGuid = myAccount.getGuid();
        Long contactNum = 0L;
        // Admins get the count of all company contacts. Others get only the contacts they are
        // allowed to view.
        if(isAdmin(myAccount)){
            contactNum = contactPrivateService.getContactNumByAll(myAccount.getCompanyGuid());
        }
        else{
            contactNum = contactPublicService.countContactsAllIcanView(myAccountGuid);
        }

        return new BasicResponseResult<>(
                "Get shared contact number by all success.",
                contactNum);
    }

    @ApiOperation( notes = "取得公有區裡,某帳號所擁有並且有分享給我,但卻不在他的私有區裡的名片數量.", value = "")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
    })
    @RequestMapping("/get_contact_number_shared_by_account_uncategory")
    public BasicResponseResult<Long, Object> getContactNumberSharedByAccountButNotInHisPrivate(
            @RequestParam String accountGuid
    ){
        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();
        Long contactNum = 0L;
        // Owners, their managers and isAdmin users count every uncategorized contact of the
        // account. Anyone else counts only those they can view.
        if( canViewAllShares(accountGuid, myAccount)){
            contactNum = contactPrivateService.getContactNumUncategoryByContactOwner(accountGuid);
        }
        else{
            contactNum = contactPrivateService.getContactNumUncategoryByContactOwnerAndAccountCanView(accountGuid, myAccount.getGuid());
        }

        return new BasicResponseResult<>(
                "Get shared contact number uncategory by account success.",
                contactNum);
    }

    @ApiOperation( notes = "傳入公有區裡的類別guid列表,取回這些類別裡的名片數量.", value = "")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
    })
    @RequestMapping("/get_contact_number_shared_by_categories")
    public ListResponseResult<GuidWithData<Long>> getContactNumberOfSharedCategories(
            @RequestBody ContactNumberOfCategoriesRequest vo
    ){
        String categoryOwnerGuid = vo.getCategoryOwnerGuid();
        List<String> categoryGuids = vo.getCategoryGuids();

        // Only guids returned by this call get an entry in the result. Any other requested guid is
        // left out of the response without an error.
        List<String> filteredCategoryGuids = categoryService.filterOutCategoryGuidsExist(categoryGuids);

        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();

        List<GuidWithData<Long>> result = new ArrayList<>();

        // The permission choice is made once for the category owner and applies to every category
        // in the request.
        if(canViewAllShares(categoryOwnerGuid, myAccount)){
            for(String categoryGuid : filteredCategoryGuids){
                Long contactNum = contactPrivateService.getContactNumByCategoryAndContactOwner(categoryGuid, categoryOwnerGuid);
                result.add(new GuidWithData<>(categoryGuid, contactNum));
            }
        }
        else{
            for(String categoryGuid : filteredCategoryGuids){
                Long contactNum = contactPrivateService.getContactNumByCategoryAndContactOwnerAndAccountCanView(categoryGuid,categoryOwnerGuid, myAccount.getGuid());
                result.add(new GuidWithData<>(categoryGuid, contactNum));
            }
        }

        return new ListResponseResult<>(
                "Get contact number of categories success.",
                result);
    }

    /**
     * Used only when isAdmin holds. A null account means all contacts of the company. Otherwise it
     * returns every contact owned by that account, with no regard to sharing.
     */
    private PageResult<ContactSimpleInfoDto> getSharedContactsOfAccount_ALL(
            String shareAccountGuid,
            PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter,
            String companyGuid
            ){
            	
        LOG.debug("getSharedContactsOfAccount_ALL shareAccountGuid={}",shareAccountGuid);
    	if( shareAccountGuid == null){
            return contactPrivateService.getSimpleContactsByAll(pageInfo, intervalFilter,companyGuid);
        }
    	else{
            return contactPrivateService.getSimpleContactsOwnedByAccount(shareAccountGuid,pageInfo,intervalFilter);
        }
    }
    
    /**
     * Used for callers who are not isAdmin. A null account means everything the caller can view. A
     * subordinate's or the caller's own contacts are returned in full. For any other account, only
     * the contacts it shared to the caller are returned.
     */
    private PageResult<ContactSimpleInfoDto> getSharedContactsOfAccount_BY_SETTING(
            String myAccountGuid,
            String shareAccountGuid,
            PageInfo<ContactField> pageInfo,
            IntervalFilter intervalFilter
            ){
        LOG.debug("getSharedContactsOfAccount_BY_SETTING myAccountGuid = {} shareAccountGuid ={}",myAccountGuid,shareAccountGuid);
        SecurityUtils.getCurrentLoginUser();
        List<String> subordinateGuids = accountService.getAllSubordinateGuids(myAccountGuid);
        LOG.debug("getSharedContactsOfAccount_BY_SETTING subordinateGuids = {} ",subordinateGuids);
        if( shareAccountGuid == null){
            return contactPublicService.getContactsAllIcanView(myAccountGuid,pageInfo,intervalFilter);
        }

        else{
            // The subordinate check runs first. The self check only matters when the caller is not
            // in their own subordinate list.
            if(subordinateGuids.stream().anyMatch(a -> a.equals(shareAccountGuid)))
            { 
                return contactPrivateService.getSimpleContactsOwnedByAccount(shareAccountGuid,pageInfo,intervalFilter);
            }
            else
            {
                if(shareAccountGuid.equals(myAccountGuid))
                {
                    return contactPrivateService.getSimpleContactsOwnedByAccount(myAccountGuid,pageInfo,intervalFilter);
                }
            	else
            	{
                	return contactPublicService.getContactsSharedByAccount(myAccountGuid, shareAccountGuid, pageInfo,intervalFilter);
            	}
            }
        }
    }


    @RequestMapping("/get_shared_contacts_of_account")
    public PageResponseResult<ContactSimpleInfoDto> getSharedContactsOfAccount(
            @RequestBody @Valid ContactGetByAccountVo vo
            ){
        LOG.debug("get_shared_contacts_of_account vo={}",vo);
        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();
        String myAccountGuid = myAccount.getGuid();
        String shareAccountGuid = vo.getAccountGuid();

        // A null account guid is allowed here and means "all accounts", so it is verified only
        // when present.
        if(shareAccountGuid !=null){
            accountService.verifyAccountGuids(Arrays.asList(shareAccountGuid));
        }

        IntervalFilter intervalFilter = GlobalUtils.checkIntervalFilter(vo.getIntervalFilter());

        PageResult<ContactSimpleInfoDto> contactPage = new PageResult<>();

        if (isAdmin(myAccount)) {
        	contactPage = getSharedContactsOfAccount_ALL(shareAccountGuid,vo.getPageInfo(), intervalFilter,
                    myAccount.getCompanyGuid());
        } else {
            	contactPage = getSharedContactsOfAccount_BY_SETTING(myAccountGuid,shareAccountGuid,vo.getPageInfo(), intervalFilter);
        }
        LOG.debug("get_shared_contacts_of_account after getdata");

        // Download flags are set on the page's items after either branch fills the page, so both
        // paths return the same marked shape.
        contactPublicService.markDownloadStatusOfContactsByAccount(contactPage.getData(), myAccountGuid);
        LOG.debug("get_shared_contacts_of_account contactPage={}",contactPage);

        PageResponseResult<ContactSimpleInfoDto> result = new PageResponseResult<ContactSimpleInfoDto>(
                "Get shared contacts of account success.",
                contactPage.getData(),
                contactPage.getTotalCount(),
                contactPage.getTotalPage()
        );

        return result;
    }

    @ApiOperation( notes = "取得公有區裡,某帳號所擁有並且有分享給我,但卻不在他的私有區裡的名片列表.", value = "")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
    })
    @RequestMapping("/get_contacts_shared_by_account_uncategory")
    public PageResponseResult<ContactSimpleInfoDto> getSharedContactsByAccountButNotInHisPrivate(
            @RequestBody @Valid ContactGetByAccountVo vo
    ){
        String accountGuid = vo.getAccountGuid();
        // Unlike get_shared_contacts_of_account, this endpoint has no "all accounts" mode, so a
        // null guid is rejected before any query runs.
        if (accountGuid == null) {
            throw new RequestArgumentNotValidException("accountGuid is required.");
        }

        PageInfo<ContactField> pageInfo = vo.getPageInfo();
        IntervalFilter intervalFilter = GlobalUtils.checkIntervalFilter(vo.getIntervalFilter());

        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();

        PageResult<ContactSimpleInfoDto> contactPage = new PageResult<>();

        if( canViewAllShares(accountGuid, myAccount)){
            contactPage = contactPrivateService.getSimpleContactsUncategoryAndContactOwner(accountGuid, pageInfo, intervalFilter);
        }
        else{
            contactPage = contactPrivateService.getSimpleContactsUncategoryAndContactOwnerAndAccountCanView(accountGuid,myAccount.getGuid(), pageInfo, intervalFilter);
        }

        contactPublicService.markDownloadStatusOfContactsByAccount(contactPage.getData(), myAccount.getGuid());

        PageResponseResult<ContactSimpleInfoDto> result = new PageResponseResult<ContactSimpleInfoDto>(
                "Get shared contacts of category success.",
                contactPage.getData(),
                contactPage.getTotalCount(),
                contactPage.getTotalPage()
        );

        return result;
    }

    @ApiOperation( notes = "取得公有區裡,某一個類別裡的名片列表.", value = "")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Resource item not found in system. <BR>"),
            @ApiResponse(code = 422, message = "Request required parameters not valid. <BR>")
    })
    @RequestMapping("/get_contacts_shared_by_category")
    public PageResponseResult<ContactSimpleInfoDto> getSharedContactsByCategory(
            @RequestBody @Valid ContactGetByCategoryAndOwnerVo vo
            ){
        String categoryGuid = vo.getCategoryGuid();
        String categoryOwnerGuid = vo.getCategoryOwnerAccountGuid();
        PageInfo<ContactField> pageInfo = vo.getPageInfo();
        IntervalFilter intervalFilter = GlobalUtils.checkIntervalFilter(vo.getIntervalFilter());

        // The category must belong to the stated owner before permissions are checked, so a
        // mismatched pair fails before any contacts are read.
        categoryService.verifyCategoryGuidsOfAccount(Arrays.asList(categoryGuid), categoryOwnerGuid);

        AccountInfo myAccount = SecurityUtils.getCurrentLoginUser();

        PageResult<ContactSimpleInfoDto> contactPage = new PageResult<>();

        if( canViewAllShares(categoryOwnerGuid, myAccount)){
            contactPage = contactPrivateService.getSimpleContactsByCategoryAndContactOwner(categoryGuid,categoryOwnerGuid, pageInfo, intervalFilter);
        }
        else{
            contactPage = contactPrivateService.getSimpleContactsByCategoryAndContactOwnerAndAccountCanView(categoryGuid,categoryOwnerGuid,myAccount.getGuid(), pageInfo, intervalFilter);
        }

        contactPublicService.markDownloadStatusOfContactsByAccount(contactPage.getData(), myAccount.getGuid());

        PageResponseResult<ContactSimpleInfoDto> result = new PageResponseResult<ContactSimpleInfoDto>(
                "Get shared contacts of category success.",
                contactPage.getData(),
                contactPage.getTotalCount(),
                contactPage.getTotalPage()
        );

        return result;
    }

    /**
     * Returns true when the target account is the caller, is a subordinate of the caller, or when
     * isAdmin holds for the caller. accountGuid must be non-null because equals is called on it.
     * isSubordinateOf always runs, even when the caller is the target.
     */
    private boolean canViewAllShares(String accountGuid, AccountInfo myAccount) {
        String myAccountGuid = myAccount.getGuid();
        boolean isSubordinate = accountService.isSubordinateOf(accountGuid, myAccountGuid);
        AccountInfo currentLoginUser = SecurityUtils.getCurrentLoginUser();
        Globalinfocompany globalinfocompany = companyGlobalInfoService.getPropertiesByKey("SHARE_RULE", currentLoginUser.getCompanyGuid());
        globalinfocompany.getConfigValue();

        if( accountGuid.equals(myAccountGuid)
                || isSubordinate
                || isAdmin(myAccount)){
            return true;
        }
        else{
            return false;
        }
    }

    // 分享接口
    @RequestMapping(value = "/share_contacts_to_accounts", method = RequestMethod.POST)
    public MessageResponseResult shareToAccounts(@RequestBody @Valid ContactShareAccountVo vo) {
        // Both arrays are wrapped as fixed-size lists. They are only read below, never resized.
        List<String> contactGuids = Arrays.asList(vo.getContactGuids());
        List<String> accountGuids = Arrays.asList(vo.getAccountGuids());

        // Every contact and every account is verified before any sharing starts.
        contactPrivateService.verifyContactGuids(contactGuids);
        accountService.verifyAccountGuids(accountGuids);
        LOG.debug("[Jordan Debug modify time] shareToAccounts");
        List<String> failedContactGuids = new ArrayList<>();
        // Each contact is shared to all listed accounts in one call. A thrown exception is
        // swallowed, so the remaining contacts are still processed.
        for (String contactGuid : contactGuids) {
            try{
                contactPublicService.shareContactToAccounts(contactGuid, accountGuids, vo.getShareBehavior(), null);
            }catch(Exception e){
                // A contact that fails to be shared is skipped, and named in the answer.
                failedContactGuids.add(contactGuid);
            }
        }
        if (!failedContactGuids.isEmpty()) {
            // Failed guids are joined with commas. For example, failures on c1 and c3 give the
            // detail text "c1,c3" with the partial-failure message.
            return new MessageResponseResult("Some contacts fail to share.", String.join(",", failedContactGuids));
        }

        return new MessageResponseResult("Share success.", "nothing return");
    }

}
