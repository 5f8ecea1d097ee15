/*
 * Stores one allowed-address entry of a company: a type text plus start and end addresses, all
 * strings. Nothing here parses or checks the addresses, so their format and the order of the range
 * are up to whoever writes and reads them.
 */
package com.zenvetia.worldcard.team.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The persistent class for the ipallowedinfo database table: an IP address (BY_SPECIFIC, ipstart
 * only) or an IPv4 range (BY_RANGE, ipstart to ipend) from which a company's accounts may call
 * when the company setting IP_NEED_TO_CONSTRAINT is on.
 */
@Entity
public class Ipallowedinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String guid;

    /**
     * A plain String, not an enum, so BY_SPECIFIC and BY_RANGE are matched as text and a
     * misspelling is stored without error.
     */
    private String ipconstrainttype;
    private String ipstart;
    private String ipend;
    private String company_guid;

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIpconstrainttype() {
        return this.ipconstrainttype;
    }

    public void setIpconstrainttype(String ipconstrainttype) {
        this.ipconstrainttype = ipconstrainttype;
    }

    public String getIpstart() {
        return this.ipstart;
    }

    public void setIpstart(String ipstart) {
        this.ipstart = ipstart;
    }

    public String getIpend() {
        return this.ipend;
    }

    public void setIpend(String ipend) {
        this.ipend = ipend;
    }

    public void setCompanyGuid(String companyGuid) {
        this.company_guid = companyGuid;
    }
}
