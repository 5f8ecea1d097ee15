/*
 * Read-only snapshot of a Category entity, copied field by field in the constructor so it can be
 * returned without the entity itself. It has no setters, so the values are fixed once built.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.enums.CategoryType;

/**
 * A category of an account's private contacts.
 */
public class CategoryInfo {

    private String guid;
    private String name;
    private CategoryType categoryType;
    private String ownerAccountGuid;

    public CategoryInfo(Category category) {
        this.guid = category.getGuid();
        this.name = category.getName();
        this.categoryType = category.getCategoryType();
        // A category without an owner account gets a null owner guid rather than failing with a
        // NullPointerException.
        this.ownerAccountGuid = (category.getOwneraccount() == null) ? null : category.getOwneraccount().getGuid();
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }
}
