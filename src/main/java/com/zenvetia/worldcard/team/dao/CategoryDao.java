/*
 * Repository for Category rows: it finds an account's category of a type, categories by guid, and
 * the categories that hold a given contact through the contacts association.
 */
package com.zenvetia.worldcard.team.dao;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.enums.CategoryType;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CategoryDao extends JpaRepository<Category, String> {

    /**
     * Derived query returning one category of the owner with that type, or null; with several
     * matches and no ordering, which one comes back is not fixed.
     */
    Category findFirstByOwneraccountAndCategorytype(Account owneraccount, CategoryType categorytype);

    /**
     * Guids that match no category are left out, and the result order need not follow the input
     * list.
     */
    @Query("select c from Category c where c.guid in :guids")
    List<Category> findByGuidList(@Param("guids") List<String> guids);

    /**
     * The categories of the owner that hold the contact, deleted ones included.
     */
    @Query("select c from Category c join c.contacts ct where c.owneraccount = :owner and ct.guid = :contactGuid")
    List<Category> findByOwnerAndContactGuid(@Param("owner") Account owner, @Param("contactGuid") String contactGuid);

    /**
     * The categories of every account that hold the contact, deleted ones included.
     */
    @Query("select c from Category c join c.contacts ct where ct.guid = :contactGuid")
    List<Category> findByContactGuid(@Param("contactGuid") String contactGuid);

    /**
     * The account's categories whose contacts were once moved into a category of another account
     * (inheritecategoryguid set).
     */
    List<Category> findByOwneraccountGuidAndInheritecategoryguidIsNotNull(String ownerGuid);
}
