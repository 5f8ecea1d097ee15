/*
 * Repository for Accountsharetargetsetting rows, which pair an account with a shared account for
 * one share item.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountsharetargetsetting;
import com.zenvetia.worldcard.team.enums.ShareItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

public interface AccountShareTargetDao extends JpaRepository<Accountsharetargetsetting, String> {

    /**
     * Removes the settings of other accounts that share to this account.
     */
    @Transactional
    void deleteBySharedaccountguid(String sharedaccountguid);

    /**
     * Every setting row of the account for one share item.
     */
    List<Accountsharetargetsetting> findByAccountGuidAndShareitem(String accountGuid, ShareItem shareitem);

    /**
     * Narrows the previous lookup to one shared account; an empty list means no such setting
     * exists.
     */
    List<Accountsharetargetsetting> findByAccountGuidAndSharedaccountguidAndShareitem(String accountGuid,
            String sharedaccountguid, ShareItem shareitem);
}
