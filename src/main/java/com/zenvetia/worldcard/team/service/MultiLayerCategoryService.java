/*
 * Declares one operation, renaming all secretary categories created by an account.
 */
package com.zenvetia.worldcard.team.service;

public interface MultiLayerCategoryService {

    public void renameAllSecretaryCategoriesCreatedByAccount(String accountGuid);
}
