/*
 * Creates and checks the categories that belong to an account. Every category, default or NORMAL,
 * is built and saved by newCategory, which gives it a random guid, marks it not deleted and
 * appends it to the owner's category list if that list is loaded. Both guid checks load all listed
 * categories with one findByGuidList call and keep only the live ones. filterOutCategoryGuidsExist
 * then filters the caller's list against them. verifyCategoryGuidsOfAccount also requires the
 * given owner and throws on the first guid that fails.
 */
package com.zenvetia.worldcard.team.service.impl;

import com.zenvetia.worldcard.team.Utils.UUIDGenerator;
import com.zenvetia.worldcard.team.dao.AccountDao;
import com.zenvetia.worldcard.team.dao.CategoryDao;
import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.enums.CategoryType;
import com.zenvetia.worldcard.team.exception.ItemNotFoundException;
import com.zenvetia.worldcard.team.service.CategoryService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The categories of an account's private contacts: the default ALL, FAVORITE and OTHER
 * categories, new NORMAL categories, and checks of category guids. A deleted category counts as
 * missing.
 */
@Service("categoryService")
@Transactional
public class CategoryServiceImpl implements CategoryService {
    private static final Logger LOG = LoggerFactory.getLogger(CategoryServiceImpl.class);

    @Autowired
    private CategoryDao categoryDao;

    @Autowired
    private AccountDao accountDao;

    @Override
    public void createDefaultCategoriesOfAccount(Account account) {
        // Each call saves three new categories whatever the account already has, in the order ALL,
        // FAVORITE, OTHER.
        newCategory("All", CategoryType.ALL, account);
        newCategory("Favorite", CategoryType.FAVORITE, account);
        newCategory("Other contacts", CategoryType.OTHER, account);
        LOG.debug("default categories created for account {}", account.getGuid());
    }

    /**
     * The schema has no category layers and no secretary flag, so parentCategoryGuid and
     * isSecretaryCategory are not stored; the only caller passes null and false.
     */
    @Override
    public CategoryInfo createCategory(String categoryName, String ownerAccountGuid, String parentCategoryGuid,
            boolean isSecretaryCategory) {
        // The owner is looked up first, so an unknown account guid throws before any category is
        // saved.
        Account owner = accountDao.findOne(ownerAccountGuid);
        if (owner == null) {
            throw new ItemNotFoundException(String.format("Fail to create category , account[%s] not found.", ownerAccountGuid));
        }
        return new CategoryInfo(newCategory(categoryName, CategoryType.NORMAL, owner));
    }

    @Override
    public List<String> filterOutCategoryGuidsExist(List<String> categoryGuids) {
        // Null or empty input is handed back as it came, so a null list gives null, not an empty
        // list.
        if (CollectionUtils.isEmpty(categoryGuids)) {
            return categoryGuids;
        }
        Set<String> existing = categoryDao.findByGuidList(categoryGuids).stream()
                .filter(c -> !c.isDeleted()).map(Category::getGuid).collect(Collectors.toSet());
        // The result follows the input's order and keeps its duplicates: input [a, b, a, c], with
        // b deleted and c unknown, gives [a, a].
        return categoryGuids.stream().filter(existing::contains).collect(Collectors.toList());
    }

    @Override
    public void verifyCategoryGuidsOfAccount(List<String> categoryGuids, String ownerAccountGuid) {
        if (CollectionUtils.isEmpty(categoryGuids)) {
            return;
        }
        // A category with no owner account never matches, and a null ownerAccountGuid matches
        // nothing because equals(null) is false.
        Set<String> ofOwner = categoryDao.findByGuidList(categoryGuids).stream()
                .filter(c -> !c.isDeleted())
                .filter(c -> c.getOwneraccount() != null && c.getOwneraccount().getGuid().equals(ownerAccountGuid))
                .map(Category::getGuid).collect(Collectors.toSet());
        // Every input guid, duplicates included, must be in the owner's set; the first one that is
        // not aborts the call and is named in the message.
        for (String guid : categoryGuids) {
            if (!ofOwner.contains(guid)) {
                throw new ItemNotFoundException(String.format("Category[%s] of account[%s] not found.", guid, ownerAccountGuid));
            }
        }
    }

    /**
     * Shared by the default and NORMAL paths, so every category starts with a random guid and
     * deleted set to false.
     */
    private Category newCategory(String name, CategoryType categoryType, Account owner) {
        Category category = new Category();
        category.setGuid(UUIDGenerator.getRandomUUID());
        category.setName(name);
        category.setCategoryType(categoryType);
        category.setDeleted(false);
        category.setOwneraccount(owner);
        // The instance returned by save is the one added to the owner's list and returned to the
        // caller.
        Category saved = categoryDao.save(category);
        // Keeps a loaded account's category list in step within this transaction.
        if (owner.getCategories() != null) {
            owner.getCategories().add(saved);
        }
        return saved;
    }
}
