/*
 * Maps a category of one type owned by one account, with a 0/1 deleted flag and the guid of a copy
 * kept as plain text. Contacts join it through contact_category, which only Contact writes. Access
 * is by field, and the guid has no generator, so it is assigned before saving and before the
 * category goes into any hash-based collection.
 */
package com.zenvetia.worldcard.team.entity;

import com.zenvetia.worldcard.team.enums.CategoryType;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;

/**
 * The persistent class for the category database table. Equality is by guid.
 */
@Entity
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    private String name;

    @Enumerated(EnumType.STRING)
    private CategoryType categorytype;

    @Type(type = "org.hibernate.type.NumericBooleanType")
    private boolean isdeleted;

    // Owning side of Account.categories.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owneraccount_guid")
    private Account owneraccount;

    // The category of another account that this one was last copied to, as a plain guid.
    private String inheritecategoryguid;

    // Inverse side: Contact.categoriesownme owns the contact_category join table.
    @ManyToMany(mappedBy = "categoriesownme")
    private List<Contact> contacts;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryType getCategoryType() {
        return this.categorytype;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categorytype = categoryType;
    }

    public boolean isDeleted() {
        return this.isdeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isdeleted = deleted;
    }

    public Account getOwneraccount() {
        return this.owneraccount;
    }

    public void setOwneraccount(Account owneraccount) {
        this.owneraccount = owneraccount;
    }

    public String getInheritecategoryguid() {
        return this.inheritecategoryguid;
    }

    public void setInheritecategoryguid(String inheritecategoryguid) {
        this.inheritecategoryguid = inheritecategoryguid;
    }

    /**
     * Inverse side, loaded lazily. Adding or removing contacts here is not saved; change
     * Contact.categoriesownme instead.
     */
    public List<Contact> getContacts() {
        return this.contacts;
    }

    /**
     * Uses only the guid, to agree with equals; a null guid gives 31. Changing the guid after
     * adding the category to a HashSet or HashMap leaves it under its old hash, where lookups miss
     * it.
     */
    @Override
    public int hashCode() {
        return 31 + ((this.guid == null) ? 0 : this.guid.hashCode());
    }

    /**
     * Equal when the guids are equal, as in Account; instanceof lets a Hibernate proxy match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Category))
            return false;
        Category other = (Category) obj;
        // Reads the other guid through getGuid because a proxy's own fields stay empty until a
        // getter loads them. Two unsaved categories whose guids are both null count as equal.
        return this.guid == null ? other.getGuid() == null : this.guid.equals(other.getGuid());
    }
}
