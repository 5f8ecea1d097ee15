/*
 * Declares the account operations other code calls: verification, lookups by company, type, status
 * and role, creation, password changes, deletion and resignation, locking and subscription state,
 * inheritance between accounts, and token invalidation. Only signatures are given, so the contract
 * is carried by parameter types, return types and declared checked exceptions. Most operations
 * identify an account by a GUID string, and many are scoped by a company GUID. Several lookups
 * declare ItemNotFoundException, which callers must catch or rethrow.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.dto.AccountInfoForDS;
import com.zenvetia.worldcard.team.dto.ResignedAcountInfo;
import com.zenvetia.worldcard.team.enums.AccountLockCase;
import com.zenvetia.worldcard.team.enums.AccountLockedIssue;
import com.zenvetia.worldcard.team.enums.AccountSubscriptionStatus;
import com.zenvetia.worldcard.team.enums.AccountType;
import com.zenvetia.worldcard.team.enums.InheritanceStatus;
import com.zenvetia.worldcard.team.enums.UserRole;
import com.zenvetia.worldcard.team.enums.UserStatus;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.exception.RequestArgumentNotValidException;
import com.zenvetia.worldcard.team.web.api.vo.AccountCreationVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountUpdateVo;

import java.util.List;

public interface AccountService {

	/**
	 * Callers must handle both a false result and the checked RequestArgumentNotValidException;
	 * the account is identified by both GUID and email.
	 */
	public boolean verifyPassword(String accountGuid, String email, String password) throws RequestArgumentNotValidException;


	/**
	 * Returns nothing and declares no checked exception, so any rejection can reach the caller
	 * only as an unchecked exception.
	 */
	public void checkPasswordValidate(String password);

	public void checkUnActiveAccountExipred();

	/**
	 * Returns nothing, so a failed verification can only surface through one of the two declared
	 * exceptions.
	 */
	public void verifyAccount(String accountGuid,String email) throws ItemNotFoundException, RequestArgumentNotValidException;

	public String getAccountLogoRelativePath(String accountGuid)
			throws ItemNotFoundException, RequestArgumentNotValidException;

	public AccountInfo getAccountInfo(String accountGuid, String email) throws RequestArgumentNotValidException, ItemNotFoundException;


	public ResignedAcountInfo getResignedAccountInfo(String accountGuid, String email)
			throws RequestArgumentNotValidException, ItemNotFoundException;

	/**
	 * Returns a single AccountInfo for the given account GUID, unlike getSubordinates, which
	 * returns a list.
	 */
	public AccountInfo getBoss(String accountGuid) throws ItemNotFoundException;

	public void UpdateAccountCompanyGuid(String accountGuid, String companyGuid);

	public List<AccountInfo> GetAccountByCompany(String companyGuid) throws ItemNotFoundException;

	public List<AccountInfo> getAccountInfos(String companyGuid) throws ItemNotFoundException ;

	public List<AccountInfoForDS> getAccountList();

	public List<AccountInfo> getAccountInfosByType(String companyGuid, AccountType accountType) throws ItemNotFoundException ;


	/**
	 * Varargs parameter: callers may pass one status, several, or an array; passing none is also
	 * legal Java.
	 */
	public List<AccountInfo> getAccountsByStatus(String companyGuid, UserStatus... userStatus)
			throws ItemNotFoundException;

	public List<ResignedAcountInfo> getResignedAccounts(boolean inherited, String companyGuid)
			throws ItemNotFoundException;

	public List<AccountInfo> getSubordinates(String accountGuid) throws ItemNotFoundException;

	/**
	 * Takes the company GUID separately from the creation value object, plus the IsNoticeBoss
	 * flag; the returned String's meaning is not fixed by the signature.
	 */
	public String createAccount(AccountCreationVo accountCreationVo, String companyGUID, boolean IsNoticeBoss);

	public void updatePassword(String accountGuid, String password);

	public void changePassword(String accountGuid, String oldPassword, String newPassword) throws ItemNotFoundException;

	/**
	 * Receives both the update value object and an already loaded AccountInfo, so callers fetch
	 * the account before calling.
	 */
	public void updateAccount(AccountUpdateVo accountVo, AccountInfo accountInfo) throws ItemNotFoundException;





	public void deleteAccount(String accountGuid) throws ItemNotFoundException;

	public void deleteAccountbyCompany(String companyGUID);

	public UserStatus getAccountStatus(String accountGuid);

	/**
	 * Deprecated batch delete that takes GUIDs and returns AccountInfo objects.
	 */
	@Deprecated
	public List<AccountInfo> deleteAccounts(List<String> accountGuids);

	/**
	 * Deprecated batch resign. setAccountStatusToResigned covers a single account and also takes a
	 * companyGuid argument.
	 */
	@Deprecated
	public List<String> setAccountsStatusToResigned(final List<String> guids);

	public void resetPassword(String accountGuid);

	public void verifyAccountGuids(List<String> accountGuids);

	public void changeDisplayName(String userGuid, String newUserDisplayName);

	public void setAccountUserStatus(String accountGuid, UserStatus userStatus);

	public List<String> getAllSubordinateGuids(String accountGuid);

	public List<String> getAllBossGuids(String accountGuid);

	/**
	 * Three counts share a long return type: one company, all companies, and one company including
	 * accounts the name marks as not valid.
	 */
	public long getAccountCount(String companyGuid);

	public long getAccountCountforAllCompany();

	public long getAccountCountIncludeNotValid(String companyGuid);

	public String getAccountPasswordMd5(String accountGuid);


/**
 * Identifies the account by email rather than GUID, unlike most methods here.
 */
public void setAccountLockissue(String accountEmail, AccountLockedIssue accountLockIssue, AccountLockCase accountLockCase) ;

	/**
	 * Declared without public, but interface methods are implicitly public, so this is as
	 * reachable as the rest.
	 */
	void setAccountStatusToResigned(String accountGuid, String companyGuid);


	public AccountInfo getAccountInfoByDisplayName(String displayName, String companyGuid);

	public List<AccountInfo> getAccountsByRole(String companyGuid, UserRole role);

    /**
     * The inheritance methods from here down take account GUIDs; the status values come from the
     * InheritanceStatus enum.
     */
    void updateInheritanceStatus(String accountGuid, InheritanceStatus inheritanceStatus);

    void updateInheritorAccountField(String accountGuid, String inheritorAccountGuid);

    void cleanInheritorAccountField(String accountGuid);

    boolean verifyInheritorStatus(String accountGuid);

    List<AccountInfo> getAccountByInheritanceStatus(InheritanceStatus inheritanceStatus);

	void resetInheriteStatus(String accountGuid);

	/**
	 * Takes no arguments, so it is not scoped to any company or account.
	 */
	void resetUnderInheritingAccountsInheritanceStatus();

	boolean verifyAccountIsInheritor(String accountGuid);

	void changeActiveDirectoryAccountMail(String accountGuid, String email);

	void publishAccountSecurityChangedEvent(AccountUpdateVo vo);

	boolean isSubordinateOf(String subordinateGuid, String bossGuid);

	void SetAllUserTokenInvalidate();
	/**
	 * Applies one subscription status and lock case to every GUID in the list under a single
	 * company GUID.
	 */
	void updateSubscriptionStatus(List<String> accountGuids, AccountSubscriptionStatus subscriptionStatus, String companyGuid, AccountLockCase accountLockCase);
	public void unLockAccount(List<String> accountGuids, String companyGuid);

	/**
	 * IsNeedToInvalidateToken and hideAccountInNotice are independent flags, and currentLoginAccount is passed as a full
	 * AccountInfo rather than a GUID.
	 */
	void UpdateAllAccountToTemplateInvalidate(boolean IsNeedToInvalidateToken, String companyGuid, AccountInfo currentLoginAccount, AccountLockCase accountLockCase, boolean hideAccountInNotice);

	/**
	 * Takes one account GUID rather than a company GUID; the company is reached through that
	 * account.
	 */
	List<String> getAllAccountGuidsInTheSameCompany(String accountGuid);
}
