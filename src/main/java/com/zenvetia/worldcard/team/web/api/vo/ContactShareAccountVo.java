/*
 * Request bean for a bulk share. Every contact guid goes with the whole account list, so two
 * contacts and three accounts give six pairs. No field carries validation, so null arrays must be
 * handled by the caller.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ListSetBehavior;

/**
 * Shares each listed contact with the listed accounts; shareBehavior says how the accounts are
 * combined with those the contact is already shared to.
 */
public class ContactShareAccountVo {

    private String[] contactGuids;
    private String[] accountGuids;
    /**
     * Null when the client leaves it out; nothing here picks a default.
     */
    private ListSetBehavior shareBehavior;

    public String[] getContactGuids() {
        return contactGuids;
    }

    public void setContactGuids(String[] contactGuids) {
        this.contactGuids = contactGuids;
    }

    public String[] getAccountGuids() {
        return accountGuids;
    }

    public void setAccountGuids(String[] accountGuids) {
        this.accountGuids = accountGuids;
    }

    public ListSetBehavior getShareBehavior() {
        return shareBehavior;
    }

    public void setShareBehavior(ListSetBehavior shareBehavior) {
        this.shareBehavior = shareBehavior;
    }
}
