/*
 * Declares how an owner account's share targets are listed, checked, added one at a time or in
 * bulk, updated from a list and deleted. Each is keyed by the owner's GUID, the target account
 * GUID and a ShareItem.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.AccountShareTargetDto;
import com.zenvetia.worldcard.team.enums.ShareItem;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetUpdateListVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetVo;

import java.util.List;

/**
 * Share targets are the accounts an owner account shares a ShareItem with.
 */
public interface AccountShareTargetService {

    public List<AccountShareTargetDto> getShareTargetsByShareItem(String userGuid, ShareItem shareItem);

    /**
     * Whether the logged-in user already shares the item with the target account.
     */
    public boolean newShareTargetExists(String targetAccountGuid, ShareItem shareItem);

    /**
     * newShareTargetExists takes no owner GUID, so pairing it with this call only matches when
     * userGuid is the logged-in user.
     */
    public void addNewShareTarget(String userGuid, String targetAccountGuid, ShareItem shareItem);

    /**
     * Bulk form that takes web-layer view objects instead of the separate target GUID and
     * ShareItem arguments of addNewShareTarget.
     */
    public void addNewShareTargets(String userGuid, List<AccountShareTargetVo> accountShareTargetVos);

    public void updateAccountShareTargetList(String userGuid, AccountShareTargetUpdateListVo accountShareTargetUpdateListVo);

    public void deleteShareTarget(String userGuid, String targetAccountGuid, ShareItem shareItem);
}
