/*
 * Flattens a Contact entity and its associations into plain guids and values in a single
 * constructor pass, so the result holds no entity references. A missing association becomes an
 * empty list or a null rather than a failure. The getters only read the copied values.
 */
package com.zenvetia.worldcard.team.dto;

import com.zenvetia.worldcard.team.entity.Account;
import com.zenvetia.worldcard.team.entity.Category;
import com.zenvetia.worldcard.team.entity.Contact;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

/**
 * The search-index document of a contact: who owns it and may see it, the categories holding it,
 * its searchable full text and its times.
 */
public class ContactInfoForEs {

    private String contactGuid;
    private String companyGuid;
    private String ownerAccountGuid;
    /**
     * Guids of the accounts allowed to view the contact, in the entity's list order.
     */
    private List<String> accountGuidsCanView;
    private List<String> categoryGuids;
    private String textContent;
    private boolean deleted;
    private DateTime createTime;
    private DateTime modifyTime;

    public ContactInfoForEs(Contact contact) {
        this.contactGuid = contact.getGuid();
        this.companyGuid = contact.getCompanyGuid();
        this.ownerAccountGuid = (contact.getOwnerAccount() == null) ? null : contact.getOwnerAccount().getGuid();
        List<Account> viewers = contact.getAccountsCanView();
        // A null viewer list becomes an immutable empty list, so readers can iterate it without a
        // null check but must not add to it.
        this.accountGuidsCanView = (viewers == null) ? Collections.emptyList()
                : viewers.stream().map(Account::getGuid).collect(Collectors.toList());
        List<Category> categories = contact.getCategoriesOwnMe();
        // Only categories not marked deleted are indexed: live category A and deleted category B
        // give ["A"]. A null category list gives an immutable empty list.
        this.categoryGuids = (categories == null) ? Collections.emptyList()
                : categories.stream().filter(c -> !c.isDeleted()).map(Category::getGuid).collect(Collectors.toList());
        // A contact without a full-text row gets null text.
        this.textContent = (contact.getContactfulltexts() == null) ? null : contact.getContactfulltexts().getTextContent();
        this.deleted = contact.getIsDeleted();
        this.createTime = contact.getCreateTime();
        this.modifyTime = contact.getModifyTime();
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getCompanyGuid() {
        return companyGuid;
    }

    public String getOwnerAccountGuid() {
        return ownerAccountGuid;
    }

    public List<String> getAccountGuidsCanView() {
        return accountGuidsCanView;
    }

    public List<String> getCategoryGuids() {
        return categoryGuids;
    }

    public String getTextContent() {
        return textContent;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public DateTime getCreateTime() {
        return createTime;
    }

    public DateTime getModifyTime() {
        return modifyTime;
    }
}
