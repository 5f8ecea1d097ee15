/*
 * Keeps the list of accounts each user shares a given kind of item with, stored as one row per
 * owner, target and item kind. Adding goes through addTarget, which checks that the target account
 * exists and skips duplicates. updateAccountShareTargetList turns the stored rows into exactly the
 * requested list by deleting rows that are not requested and adding rows that are missing. Reads
 * resolve each row's target GUID to its account for the display name.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.SecurityUtils;
import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.AccountShareTargetDao;
import com.zenvetia.worldcard.team.dto.AccountShareTargetDto;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Accountsharetargetsetting;
import com.zenvetia.worldcard.team.enums.ShareItem;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.AccountShareTargetService;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetUpdateListVo;
import com.zenvetia.worldcard.team.web.api.vo.AccountShareTargetVo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A user's share targets: the accounts that receive the user's items of one kind, one
 * accountsharetargetsetting row per owner, target and share item.
 */
@Service("accountShareTargetService")
@Transactional
public class AccountShareTargetServiceImpl implements AccountShareTargetService {
    private static final Logger LOG = LoggerFactory.getLogger(AccountShareTargetServiceImpl.class);

    @Autowired
    private AccountShareTargetDao accountShareTargetDao;

    @Autowired
    private AccountDao accountDao;

    /**
     * Targets whose account no longer exists are left out.
     */
    @Override
    public List<AccountShareTargetDto> getShareTargetsByShareItem(String userGuid, ShareItem shareItem) {
        List<AccountShareTargetDto> result = new ArrayList<>();
        // Every target row costs one account lookup, because the row holds only the target GUID
        // and the DTO needs the display name.
        for (Accountsharetargetsetting target : accountShareTargetDao.findByAccountGuidAndShareitem(userGuid, shareItem)) {
            Account targetAccount = accountDao.findOne(target.getSharedaccountguid());
            if (targetAccount != null) {
                result.add(new AccountShareTargetDto(targetAccount.getGuid(), targetAccount.getDisplayName(), shareItem));
            }
        }
        return result;
    }

    /**
     * Whether the logged-in user already shares this item with the target account.
     */
    @Override
    public boolean newShareTargetExists(String targetAccountGuid, ShareItem shareItem) {
        // The owner here is the logged-in user, not a passed GUID, unlike the other methods of
        // this service.
        String userGuid = SecurityUtils.getCurrentLoginUser().getGuid();
        return !accountShareTargetDao.findByAccountGuidAndSharedaccountguidAndShareitem(userGuid, targetAccountGuid, shareItem).isEmpty();
    }

    /**
     * Throws ItemNotFoundException when the user or the target account does not exist. Adding a
     * target that is already there changes nothing.
     */
    @Override
    public void addNewShareTarget(String userGuid, String targetAccountGuid, ShareItem shareItem) {
        Account owner = findAccount(userGuid);
        addTarget(owner, targetAccountGuid, shareItem);
    }

    @Override
    public void addNewShareTargets(String userGuid, List<AccountShareTargetVo> accountShareTargetVos) {
        // Everything runs in one transaction, and the ItemNotFoundException thrown for a missing
        // target is unchecked, so by Spring's default rule one unknown target rolls back the
        // targets already added in the batch.
        Account owner = findAccount(userGuid);
        for (AccountShareTargetVo vo : accountShareTargetVos) {
            addTarget(owner, vo.getAccountGuid(), vo.getShareItem());
        }
    }

    /**
     * The given accounts become the whole target list of the share item.
     */
    @Override
    public void updateAccountShareTargetList(String userGuid, AccountShareTargetUpdateListVo accountShareTargetUpdateListVo) {
        Account owner = findAccount(userGuid);
        ShareItem shareItem = accountShareTargetUpdateListVo.getShareItem();
        List<String> newTargetGuids = accountShareTargetUpdateListVo.getAccountGuids();
        // For example, with current targets [A, B] and requested [B, C], A is deleted, B is kept
        // and C is added.
        List<Accountsharetargetsetting> current = accountShareTargetDao.findByAccountGuidAndShareitem(userGuid, shareItem);
        List<String> kept = new ArrayList<>();
        for (Accountsharetargetsetting target : current) {
            if (newTargetGuids.contains(target.getSharedaccountguid())) {
                kept.add(target.getSharedaccountguid());
            } else {
                accountShareTargetDao.delete(target);
            }
        }
        for (String targetGuid : newTargetGuids) {
            // Adding each new GUID to kept makes a repeated GUID in the request create only one
            // row.
            if (!kept.contains(targetGuid)) {
                addTarget(owner, targetGuid, shareItem);
                kept.add(targetGuid);
            }
        }
    }

    @Override
    public void deleteShareTarget(String userGuid, String targetAccountGuid, ShareItem shareItem) {
        // Every matching row is deleted, so duplicates go too; when there is no match, nothing
        // happens.
        for (Accountsharetargetsetting target : accountShareTargetDao.findByAccountGuidAndSharedaccountguidAndShareitem(
                userGuid, targetAccountGuid, shareItem)) {
            accountShareTargetDao.delete(target);
        }
    }

    private Account findAccount(String accountGuid) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) {
            throw new ItemNotFoundException(String.format("Account[%s] not found.", accountGuid));
        }
        return account;
    }

    private void addTarget(Account owner, String targetAccountGuid, ShareItem shareItem) {
        // The returned account is not needed; the call only makes a missing target throw before
        // anything is saved.
        findAccount(targetAccountGuid);
        // Skipping an existing owner, target and item row is what lets addNewShareTarget and the
        // batch add be repeated without creating duplicates.
        if (!accountShareTargetDao.findByAccountGuidAndSharedaccountguidAndShareitem(owner.getGuid(), targetAccountGuid, shareItem).isEmpty()) {
            return;
        }
        Accountsharetargetsetting target = new Accountsharetargetsetting();
        target.setGuid(UUIDGenerator.getRandomUUID());
        target.setAccount(owner);
        target.setSharedaccountguid(targetAccountGuid);
        target.setShareItem(shareItem);
        accountShareTargetDao.save(target);
        LOG.debug("account {} shares {} to {}", owner.getGuid(), shareItem, targetAccountGuid);
    }
}
