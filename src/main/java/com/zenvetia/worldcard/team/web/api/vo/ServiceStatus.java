/*
 * Gathers three status parts into one reply; each starts null and is set on its own. The
 * accessors' spellings (getopenPortList, getSSLDetailInfo) differ from the usual pattern, so a
 * serializer that reads getters takes its property names from these spellings rather than from the
 * fields.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import com.zenvetia.worldcard.team.enums.ContactImageTransferStatus;

import java.util.List;

/**
 * State of the running service: its open ports, its SSL certificate and the progress of moving
 * card images into the database.
 */
public class ServiceStatus {

    /**
     * Null, not an empty list, until set.
     */
    private List<ServicePort> openPortList;
    private SSLDetailInfo sslDetailInfo;
    /**
     * Enum state of the image move; null until set.
     */
    private ContactImageTransferStatus contactImageTransferStatus;

    public List<ServicePort> getopenPortList() {
        return openPortList;
    }

    public void setopenPortList(List<ServicePort> openPortList) {
        this.openPortList = openPortList;
    }

    public SSLDetailInfo getSSLDetailInfo() {
        return sslDetailInfo;
    }

    public void setSSLDetailInfo(SSLDetailInfo sslDetailInfo) {
        this.sslDetailInfo = sslDetailInfo;
    }

    public ContactImageTransferStatus getContactImageTransferStatus() {
        return contactImageTransferStatus;
    }

    public void setContactImageTransferStatus(ContactImageTransferStatus contactImageTransferStatus) {
        this.contactImageTransferStatus = contactImageTransferStatus;
    }
}
