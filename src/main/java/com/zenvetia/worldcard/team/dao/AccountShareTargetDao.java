package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Accountsharetargetsetting;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

public interface AccountShareTargetDao extends JpaRepository<Accountsharetargetsetting, String> {

    /**
     * Removes the settings of other accounts that share to this account.
     */
    @Transactional
    void deleteBySharedaccountguid(String sharedaccountguid);
}
