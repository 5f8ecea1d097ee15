/*
 * Repository for AccountPrivateSetting rows, read one per account.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.AccountPrivateSetting;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AccountPrivateSettingDao extends JpaRepository<AccountPrivateSetting, String> {

    /**
     * Returns null when the account has no setting row.
     */
    AccountPrivateSetting findByAccountGuid(String accountGuid);
}
