/*
 * Declares contact synchronisation with clients: deciding an UpdateAction for a contact, checking
 * that a contact exists for an account, checking update state, reading a category and starting a
 * sync.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.enums.ActionType;
import com.zenvetia.worldcard.team.enums.UpdateAction;
import com.zenvetia.worldcard.team.web.api.vo.ContactCheckResultVo;
import com.zenvetia.worldcard.team.web.api.vo.ContactUpdateCheckVo;
import com.zenvetia.worldcard.team.web.api.vo.SyncInfo;
import com.zenvetia.worldcard.team.web.api.vo.SyncUpdateInfoVo;

import org.joda.time.DateTime;

/**
 * Contact synchronisation with the clients. Implemented by SyncServiceImpl.
 */
public interface SyncService {

    /**
     * Combines the client's modifyTime and the ActionType it requests, and returns an UpdateAction
     * for the contact as seen by the account.
     */
    public UpdateAction CheckContactStatus(String contactGuid, String accountGuid, DateTime modifyTime, ActionType actionType);

    public boolean CheckContactExist(String contactGuid, String accountGuid);

    public ContactCheckResultVo CheckContactUpdateStats(ContactUpdateCheckVo contactUpdateCheckVo);

    public CategoryInfo getCategory(String categoryGuid);

    /**
     * Takes a SyncInfo and returns a SyncUpdateInfoVo.
     */
    public SyncUpdateInfoVo StartSync(SyncInfo syncInfo);
}
