/*
 * Renames the categories that were created in other accounts on behalf of one account, so that
 * their "(display name)" suffix follows that account's current display name. It walks the
 * account's own categories that carry an inheritecategoryguid and loads the category each one
 * points to. It then rebuilds that category's name from the source category and saves it.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.MultiLayerCategoryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Categories that one account created in other accounts. When an account (e.g. a secretary) moves
 * contacts to another account, ContactPrivateServiceImpl.moveContactWithCategoriesOfAccountToAccount
 * creates there a category named "name(display name)" or "Other contacts(display name)" and keeps
 * its guid in the source category's inheritecategoryguid; these names follow the display name.
 */
@Service("multiLayerCategoryService")
@Transactional
public class MultiLayerCategoryServiceImpl implements MultiLayerCategoryService {
    private static final Logger LOG = LoggerFactory.getLogger(MultiLayerCategoryServiceImpl.class);

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CategoryDao categoryDao;

    @Override
    public void renameAllSecretaryCategoriesCreatedByAccount(String accountGuid) {
        Account account = accountDao.findOne(accountGuid);
        if (account == null) {
            throw new ItemNotFoundException(String.format("Fail to rename categories , account[%s] not found.", accountGuid));
        }
        String accountName = account.getDisplayName();
        // Only categories owned by this account that point at a created category are walked.
        List<Category> sourceCategories = categoryDao.findByOwneraccountGuidAndInheritecategoryguidIsNotNull(accountGuid);
        for (Category source : sourceCategories) {
            Category created = categoryDao.findOne(source.getInheritecategoryguid());
            // Skips a link to a missing category, to one without an owner, or to one the account
            // owns itself. Only categories in other accounts are renamed.
            if (created == null || created.getOwneraccount() == null
                    || accountGuid.equals(created.getOwneraccount().getGuid())) {
                continue;
            }
            // The same names as moveContactWithCategoriesOfAccountToAccount gives.
            if (CategoryType.OTHER.equals(source.getCategoryType())) {
                created.setName(String.format("Other contacts(%s)", accountName));
            } else {
                // Example: a source named "Clients" and the display name "Team A" give
                // "Clients(Team A)". An OTHER source gives "Other contacts(Team A)", whatever its
                // own name is.
                created.setName(String.format("%s(%s)", source.getName(), accountName));
            }
            categoryDao.save(created);
            LOG.debug("category {} renamed to {}", created.getGuid(), created.getName());
        }
    }
}
