/*
 * Maps one contactcrmexport row, a record that a contact was exported to an external CRM. Apart
 * from the guid it is write-only: fields are set and persisted, with no getters and no JPA
 * associations. Contact and account are stored as raw guid strings, so deleting either leaves this
 * row untouched unless the database enforces it.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.joda.time.DateTime;

/**
 * The persistent class for the contactcrmexport database table: the CRM record that an account
 * exported a contact to, written by CRMOperationServiceImpl. Contact and account are kept as plain
 * guids.
 */
@Entity
public class Contactcrmexport implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    /**
     * Plain columns, not relations: nothing here checks that the guids exist, and loading this row
     * never loads the contact or account.
     */
    private String contact_guid;
    private String account_guid;
    private String crmrecordid;
    private String crmaccount;
    private String crmopportunityid;
    /**
     * Joda DateTime; its column mapping depends on how the persistence setup handles Joda types.
     */
    private DateTime exporttime;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setContactGuid(String contactGuid) {
        this.contact_guid = contactGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.account_guid = accountGuid;
    }

    public void setCrmrecordid(String crmrecordid) {
        this.crmrecordid = crmrecordid;
    }

    public void setCrmaccount(String crmaccount) {
        this.crmaccount = crmaccount;
    }

    public void setCrmopportunityid(String crmopportunityid) {
        this.crmopportunityid = crmopportunityid;
    }

    public void setExporttime(DateTime exporttime) {
        this.exporttime = exporttime;
    }
}
