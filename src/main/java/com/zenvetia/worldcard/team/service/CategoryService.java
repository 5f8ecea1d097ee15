/*
 * Declares creation of categories, both the defaults for a new Account and single named ones under
 * an owner and parent, plus checks of category GUIDs for existence and ownership.
 */
package com.zenvetia.worldcard.team.service;

import com.zenvetia.worldcard.team.dto.CategoryInfo;
import com.zenvetia.worldcard.team.entity.Account;

import java.util.List;

public interface CategoryService {

    public void createDefaultCategoriesOfAccount(Account account);

    /**
     * Returns the new category as a CategoryInfo DTO rather than an entity.
     */
    public CategoryInfo createCategory(String categoryName, String ownerAccountGuid, String parentCategoryGuid,
            boolean isSecretaryCategory);

    /**
     * Returns only those of the given GUIDs whose category exists.
     */
    public List<String> filterOutCategoryGuidsExist(List<String> categoryGuids);

    /**
     * Throws when a GUID is not a category of the given owner account.
     */
    public void verifyCategoryGuidsOfAccount(List<String> categoryGuids, String ownerAccountGuid);
}
