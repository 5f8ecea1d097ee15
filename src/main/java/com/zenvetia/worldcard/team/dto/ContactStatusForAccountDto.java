/*
 * Converts one status row into plain values in the constructor, turning the stored comma-separated
 * category guids into a list. It has no setters.
 */
package com.zenvetia.worldcard.team.dto;

import com.google.common.base.Splitter;
import com.zenvetia.worldcard.team.entity.Contactstatusforaccount;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The state of a contact for one account: whether the account deleted it, which of the account's
 * categories hold it (with the SHA-1 of their guids) and when this last changed.
 */
public class ContactStatusForAccountDto {

    private String contactGuid;
    private String accountGuid;
    private boolean deletedFromAccount;
    private List<String> categoryGuids;
    private String categorySha1;
    private DateTime statusUpdateTime;

    public ContactStatusForAccountDto(Contactstatusforaccount status) {
        // A missing contact link or account link gives a null guid.
        this.contactGuid = (status.getContact() == null) ? null : status.getContact().getGuid();
        this.accountGuid = (status.getAccount() == null) ? null : status.getAccount().getGuid();
        this.deletedFromAccount = status.getIsdeletedfromaccount();
        String guids = status.getCategoryguids();
        // The stored string is split on commas, each part is trimmed and empty parts are dropped:
        // "a, b,,c " gives [a, b, c]. A null string gives an empty list. The result is copied into
        // an ArrayList, so callers get a list they can modify.
        this.categoryGuids = (guids == null) ? new ArrayList<>()
                : new ArrayList<>(Splitter.on(",").omitEmptyStrings().trimResults().splitToList(guids));
        this.categorySha1 = status.getCategorysha1();
        this.statusUpdateTime = status.getStatusupdatetime();
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getAccountGuid() {
        return accountGuid;
    }

    public boolean isDeletedFromAccount() {
        return deletedFromAccount;
    }

    public List<String> getCategoryGuids() {
        return categoryGuids;
    }

    public String getCategorySha1() {
        return categorySha1;
    }

    public DateTime getStatusUpdateTime() {
        return statusUpdateTime;
    }
}
