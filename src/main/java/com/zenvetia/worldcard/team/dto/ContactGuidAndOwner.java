/*
 * Value pair whose equals and hashCode both tolerate null. That lets rows go into a HashSet or
 * serve as map keys so repeats collapse into one. Both guids take part in equality.
 */
package com.zenvetia.worldcard.team.dto;

/**
 * A contact guid with its owner's guid, one row of ContactDao.findCanViewByAccounts (a JPQL
 * constructor expression). Rows may repeat, so equality covers both guids.
 */
public class ContactGuidAndOwner {

    private String contactGuid;
    private String ownerGuid;

    public ContactGuidAndOwner(String contactGuid, String ownerGuid) {
        this.contactGuid = contactGuid;
        this.ownerGuid = ownerGuid;
    }

    public String getContactGuid() {
        return contactGuid;
    }

    public String getOwnerGuid() {
        return ownerGuid;
    }

    @Override
    public int hashCode() {
        // Standard 31-based hash in which a null guid counts as 0, so equal pairs, nulls included,
        // always hash alike.
        int result = (contactGuid == null) ? 0 : contactGuid.hashCode();
        return 31 * result + ((ownerGuid == null) ? 0 : ownerGuid.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ContactGuidAndOwner))
            return false;
        ContactGuidAndOwner other = (ContactGuidAndOwner) obj;
        // Two pairs are equal only when both guids match, with null matching null.
        return (contactGuid == null ? other.contactGuid == null : contactGuid.equals(other.contactGuid))
                && (ownerGuid == null ? other.ownerGuid == null : ownerGuid.equals(other.ownerGuid));
    }
}
