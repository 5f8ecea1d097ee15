/*
 * Mutable report bean with no validation. Its two DateTime bounds stay null until set, and the
 * restart flag defaults to false.
 */
package com.zenvetia.worldcard.team.web.api.vo;

import org.joda.time.DateTime;

/**
 * Details of an SSL certificate (the one in use or an uploaded one), and whether applying it
 * restarts the service.
 */
public class SSLDetailInfo {

    private String issuedTo;
    private String issuedBy;
    /**
     * Validity bounds of the certificate; null until set, and never compared with each other or
     * with the current time in this class.
     */
    private DateTime validFrom;
    private DateTime validTo;
    /**
     * The accessors keep the is prefix (getIsNeedToRestartWCT), so the property name taken from
     * them matches the field name, isNeedToRestartWCT.
     */
    private boolean isNeedToRestartWCT;

    public String getIssuedTo() {
        return issuedTo;
    }

    public void setIssuedTo(String issuedTo) {
        this.issuedTo = issuedTo;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public DateTime getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(DateTime validFrom) {
        this.validFrom = validFrom;
    }

    public DateTime getValidTo() {
        return validTo;
    }

    public void setValidTo(DateTime validTo) {
        this.validTo = validTo;
    }

    public boolean getIsNeedToRestartWCT() {
        return isNeedToRestartWCT;
    }

    public void setIsNeedToRestartWCT(boolean isNeedToRestartWCT) {
        this.isNeedToRestartWCT = isNeedToRestartWCT;
    }

    @Override
    public String toString() {
        return "SSLDetailInfo{issuedTo=" + issuedTo + ", issuedBy=" + issuedBy + ", validFrom=" + validFrom
                + ", validTo=" + validTo + ", isNeedToRestartWCT=" + isNeedToRestartWCT + "}";
    }
}
