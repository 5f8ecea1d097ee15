/*
 * Stores one setting of one company as a key and a text value, the per-company counterpart of
 * Globalinfo. The company is a plain company_guid string, so no relation or cascade is declared
 * and the same key can exist under several companies.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The persistent class for the globalinfocompany database table: a per-company setting (key and
 * text value).
 */
@Entity
public class Globalinfocompany implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    private String configkey;
    private String configvalue;
    /**
     * A plain column, not a relation; lookups must filter by it to keep one company's settings
     * apart from another's.
     */
    private String company_guid;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getConfigKey() {
        return this.configkey;
    }

    public void setConfigKey(String configKey) {
        this.configkey = configKey;
    }

    public String getConfigValue() {
        return this.configvalue;
    }

    public void setConfigValue(String configValue) {
        this.configvalue = configValue;
    }

    public String getCompanyGuid() {
        return this.company_guid;
    }

    public void setCompanyGuid(String companyGuid) {
        this.company_guid = companyGuid;
    }
}
