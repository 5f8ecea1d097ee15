/*
 * Converts accounts to AccountInfo and back as a Spring component. The account-to-dto direction
 * copies each field in turn and builds a new object on every call; it touches the database only
 * where a lazy getter, such as the boss, needs loading. The dto-to-account direction ignores every
 * dto field except the guid and fetches the row through AccountDao, so the result reflects the
 * database, not the dto.
 */
package com.zenvetia.worldcard.team.dto.mapper;

import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dto.AccountInfo;
import com.zenvetia.worldcard.team.entity.Account;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maps an Account to the AccountInfo the services and clients use (never the password). The way
 * back looks the account up by guid, so callers get the stored entity rather than a partial copy
 * that would wipe the fields AccountInfo does not carry if it were saved.
 */
@Component("accountInfoDtoMapper")
public class AccountInfoDtoMapper implements DtoMapper<Account, AccountInfo> {

    /**
     * Spring fills this field, so the mapper works only as a bean. An instance made with new has a
     * null dao, and transformToEntity then throws NullPointerException for any dto that has a
     * guid.
     */
    @Autowired
    private AccountDao accountDao;

    /**
     * Gives null for a null account. Reading the boss guid may load the lazy boss, so this runs
     * inside a transaction.
     */
    @Override
    public AccountInfo transformToDto(Account account) {
        if (account == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.setGuid(account.getGuid());
        info.setEmail(account.getEmail());
        info.setName(account.getDisplayName());
        info.setCompanyGuid(account.getCompanyGuid());
        // The boss is flattened to its guid. An account with no boss gives a null boss field
        // rather than an empty string.
        info.setBoss(account.getBoss() == null ? null : account.getBoss().getGuid());
        info.setLogo(account.getLogoFilepath());
        info.setRole(account.getRole());
        info.setStatus(account.getStatus());
        info.setAccountType(account.getAccounttype());
        info.setAccountSubscriptionStatus(account.getAccountSubscriptionStatus());
        info.setLockedIssue(account.getLockIssue());
        info.setExportAbility(account.isExportAbility());
        info.setPrintAbility(account.isPrintability());
        info.setSecretary(account.isSecretary());
        info.setAdServer(account.getActivedirectoryserver());
        info.setAdServerBaseDn(account.getActivedirectorybasedn());
        info.setAdAccountMail(account.getActivedirectoryaccountmail());
        info.setCreateTime(account.getCreateTime());
        info.setLastPasswordChangeTime(account.getLastPasswordChangeTime());
        return info;
    }

    /**
     * The stored account with the dto's guid, or null when the dto, its guid or the account is
     * missing.
     */
    @Override
    public Account transformToEntity(AccountInfo accountInfo) {
        if (accountInfo == null || accountInfo.getGuid() == null) {
            return null;
        }
        // Edits made on the dto are not carried over. A caller that wants them saved copies them
        // onto the returned entity first.
        return accountDao.findOne(accountInfo.getGuid());
    }
}
